/*
 * The calls made on the player side of the main screen: loading changes, a chosen playlist item,
 * showing or hiding the player, and playing a fetched video.
 */
package info.dalrelix.music.playlist.interfaces;

import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;

/**
 * The player side of the main screen.
 */
public interface ISecondaryController {

    void onLoadingChanged(boolean loading);

    void onItemSelected(PlaylistItem item);

    void setPlayerVisible(boolean visible);

    void playVideo(Video video);
}
