// Stand-in for the YouTube Android Player API's YouTubePlayer interface (with the obfuscated member
// names the app calls) and its nested Provider and OnInitializedListener. The only implementation is
// StandInYouTubePlayer, handed out by YouTubePlayerView.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** A player option; the stand-in ignores it. */
    void a(boolean enabled);

    /** A player option; the stand-in ignores it. */
    void b(boolean enabled);

    /** Loads the video and starts playing at startMillis. */
    void a(String videoId, int startMillis);

    /** The current playback position in milliseconds. */
    int c();

    /** What initializes players: YouTubePlayerView. */
    interface Provider {
        void initialize(String apiKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
