package info.dalrelix.music.playlist.interfaces;

import info.dalrelix.music.playlist.data.model.VideoItem;

/**
 * A track row's main content (onAdded: play) and its second action (onRemoved).
 */
public interface TrackListener {

    void onAdded(VideoItem item);

    void onRemoved(VideoItem item);
}
