package info.dalrelix.music.playlist.interfaces;

import info.dalrelix.music.playlist.data.model.VideoItem;

/**
 * A track row's main content (onPlayClick) and its download action (onDownloadClick).
 */
public interface TrackListener {

    void onPlayClick(VideoItem item);

    void onDownloadClick(VideoItem item);
}
