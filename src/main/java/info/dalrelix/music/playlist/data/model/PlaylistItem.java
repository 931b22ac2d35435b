/*
 * A VideoItem row in PlaylistItems. It also records in playlist_id which playlist it belongs to,
 * and it inherits every video column.
 */
package info.dalrelix.music.playlist.data.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A track stored in a playlist.
 */
@Table(name = "PlaylistItems")
public class PlaylistItem extends VideoItem {

    @Column(name = "playlist_id")
    private long playlistId;

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
