// Stand-in for the YouTube Android Player API's YouTubePlayerView: an empty FrameLayout usable from
// layout XML. initialize(...) always succeeds: it posts onInitializationSuccess(this, new
// StandInYouTubePlayer(), false) to the main looper (asynchronously, like the real view), so under
// Robolectric the callback runs when the main looper is idled (ActivityController does that after
// each lifecycle step).
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new StandInYouTubePlayer(), false);
            }
        });
    }
}
