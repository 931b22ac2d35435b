package info.dalrelix.music.playlist.data.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import info.dalrelix.music.playlist.data.PlaylistStore;

/**
 * A named playlist; exactly one is meant to be active.
 */
@Table(name = "Playlists")
public class Playlist extends Model {

    @Column(name = "name")
    private String name;
    /**
     * The count is kept as text. Once the row is saved, getVideoCount ignores it.
     */
    @Column(name = "video_count")
    private String count;
    @Column(name = "active_status")
    private boolean active;

    public Playlist() {
    }

    public Playlist(String name, String count, boolean active) {
        this.name = name;
        this.count = count;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The number of stored tracks once saved, else the count given at creation.
     */
    public String getVideoCount() {
        // An unsaved playlist (null id) returns the constructor's count. A saved one counts its
        // stored items on each call, so 3 stored items give "3" whatever count holds.
        return getId() != null ? String.valueOf(PlaylistStore.countItems(getId())) : count;
    }

    /**
     * The first stored track's image, or null.
     */
    public String getPlaylistImageUrl() {
        // An unsaved playlist has no image.
        return getId() != null ? PlaylistStore.getFirstImageUrl(getId()) : null;
    }
}
