package info.dalrelix.music.playlist.adapter.listener;

import info.dalrelix.music.playlist.data.model.Playlist;

/**
 * Single-method callback, so it can be given as an anonymous class.
 */
public interface OnPlaylistClickListener {

    /**
     * Receives the playlist whose row was tapped.
     */
    void onPlaylistClick(Playlist playlist);
}
