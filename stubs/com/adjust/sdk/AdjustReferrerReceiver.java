// Stand-in for the Adjust attribution SDK's AdjustReferrerReceiver: there is no attribution service
// here, so report does nothing.
package com.adjust.sdk;

import android.app.Activity;

public final class AdjustReferrerReceiver {

    private AdjustReferrerReceiver() {
    }

    public static void report(Activity activity) {
    }
}
