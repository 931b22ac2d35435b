// Stand-in for the YouTube Android Player API's YouTubeInitializationResult. The stand-in player never
// fails to initialize, so no value is ever reported; the type exists for OnInitializedListener.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * Only INTERNAL_ERROR exists in this stub; the real enum also has values such as
     * SERVICE_MISSING and NETWORK_ERROR.
     */
    INTERNAL_ERROR
}
