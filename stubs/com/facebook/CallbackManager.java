// Stand-in for the Facebook SDK's CallbackManager: receives activity results meant for Facebook
// dialogs. The app never creates one, so there is no implementation.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
