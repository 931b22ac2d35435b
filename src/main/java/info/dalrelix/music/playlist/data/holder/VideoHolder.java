/*
 * Wraps one video for the bus; SearchFragment posts it after adding a track.
 */
package info.dalrelix.music.playlist.data.holder;

import info.dalrelix.music.playlist.data.model.Video;

/**
 * Event posted on the bus.
 */
public class VideoHolder {

    private final Video video;

    public VideoHolder(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }
}
