// Stand-in for ActiveAndroid's Application base class: an android.app.Application that opens the
// ActiveAndroid database in onCreate. Subclasses may call ActiveAndroid.initialize again; that is harmless.
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
