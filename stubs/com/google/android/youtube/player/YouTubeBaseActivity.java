// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: a plain android.app.Activity that
// hosts a YouTubePlayerView. Adds nothing.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
