// Part of the stand-in for the YouTube Android Player API (not an API class): the player that
// YouTubePlayerView hands out. It renders nothing; it remembers the loaded video and reports a position
// that advances with android.os.SystemClock.uptimeMillis(), so Robolectric's clock drives it.
package com.google.android.youtube.player;

import android.os.SystemClock;

public final class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private int startMillis;
    private long loadedAtUptime;

    StandInYouTubePlayer() {
    }

    @Override
    public void a(boolean enabled) {
    }

    @Override
    public void b(boolean enabled) {
    }

    @Override
    public void a(String videoId, int startMillis) {
        this.videoId = videoId;
        this.startMillis = startMillis;
        this.loadedAtUptime = SystemClock.uptimeMillis();
    }

    /** The start position plus the uptime elapsed since loading; 0 before any video is loaded. */
    @Override
    public int c() {
        if (videoId == null) {
            return 0;
        }
        return (int) (startMillis + (SystemClock.uptimeMillis() - loadedAtUptime));
    }

    /** For tests: the id of the loaded video, or null before a(String, int) is called. */
    public String getVideoId() {
        return videoId;
    }
}
