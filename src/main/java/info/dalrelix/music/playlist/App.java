/*
 * Initialises the Facebook SDK, the ActiveAndroid database layer and the Prefs context once per
 * process, then switches the shared network flag in Config off.
 */
package info.dalrelix.music.playlist;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.facebook.FacebookSdk;

import info.dalrelix.music.playlist.utils.Prefs;

public class App extends Application {
	
	@Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        ActiveAndroid.initialize(this);
        Prefs.setContext(this);
        Config.networkEnabled = false;
    }
}
