package info.dalrelix.music.playlist.adapter.listener;

import info.dalrelix.music.playlist.data.model.Playlist;

public interface OnItemRemoveListener {

    /**
     * Receives the playlist that should be removed.
     */
    void onRemove(Playlist playlist);
}
