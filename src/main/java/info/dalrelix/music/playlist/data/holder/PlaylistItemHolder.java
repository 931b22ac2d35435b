/*
 * Carries one stored playlist track from its poster to the bus subscribers.
 */
package info.dalrelix.music.playlist.data.holder;

import info.dalrelix.music.playlist.data.model.PlaylistItem;

/**
 * Event posted on the bus.
 */
public class PlaylistItemHolder {

    private final PlaylistItem item;

    public PlaylistItemHolder(PlaylistItem item) {
        this.item = item;
    }

    public PlaylistItem getItem() {
        return item;
    }
}
