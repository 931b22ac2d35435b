// Stand-in for a second billing-style purchase check shipped under com.adjust.sdk (obfuscated name
// a_2): execute() answers whether the product was bought. Here nothing is ever bought: a(false) is
// posted to the main looper, as ResultTask does.
package com.adjust.sdk;

import android.app.Activity;

public class a_2 extends ResultTask {

    public a_2(String productId, Activity activity, int timeoutMillis) {
        super(productId, activity, timeoutMillis);
    }

    @Override
    protected void onResult(Boolean purchased) {
        a(purchased);
    }

    /** Called on the main thread with the answer; subclasses override and call super. Does nothing. */
    protected void a(Boolean purchased) {
    }
}
