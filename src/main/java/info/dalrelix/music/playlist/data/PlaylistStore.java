/*
 * Static data-access helpers over ActiveAndroid tables for playlists, their items, video
 * categories and videos. One playlist is marked active through the active_status column. addVideo,
 * removeItem and findItemByVideoId work on that playlist through getActive, so an active playlist
 * must exist. Lookups are by id, so a Playlist must already be saved before it is passed to
 * activate, deactivate, isActive, delete or getItems.
 */
package info.dalrelix.music.playlist.data;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.model.VideoCategory;

import java.util.List;

public class PlaylistStore {

    /**
     * When isList is true the save runs in its own ActiveAndroid transaction, which is marked
     * successful and ended at once, so it commits. With false it saves directly. A null playlist
     * is ignored.
     */
    public static void save(Playlist playlist, boolean isList) {
        if (playlist != null) {
            if (isList) {
                ActiveAndroid.beginTransaction();
            }
            playlist.save();
            if (isList) {
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static List<Playlist> getAll() {
        return new Select().from(Playlist.class).execute();
    }

    public static Playlist getActive() {
        // executeSingle yields one row, so if several rows are flagged active, which one comes
        // back depends on database order.
        return new Select().from(Playlist.class).where("active_status = ?", true).executeSingle();
    }

    public static void deactivate(Playlist playlist) {
        // Looks the playlist up by id and saves the loaded copy, so only the argument's id
        // matters.
        Playlist activePlaylist = new Select().from(Playlist.class).where("id = ?", playlist.getId()).executeSingle();
        activePlaylist.setActive(false);
        activePlaylist.save();
    }

    public static void activate(Playlist playlist) {
        Playlist activePlaylist = new Select().from(Playlist.class).where("id = ?", playlist.getId()).executeSingle();
        activePlaylist.setActive(true);
        activePlaylist.save();
    }

    public static void delete(Playlist playlist) {
        Playlist playlistToDelete = new Select().from(Playlist.class).where("id = ?", playlist.getId()).executeSingle();
        playlistToDelete.delete();
    }

    public static void addVideo(Video video) {
        // The new item copies the video's fields and belongs to whichever playlist is active at
        // call time.
        Playlist activePlaylist = getActive();
        PlaylistItem item = new PlaylistItem();
        item.setTitle(video.getTitle());
        item.setDescription(video.getDescription());
        item.setPlaylistId(activePlaylist.getId());
        item.setImageUrl(video.getImageUrl());
        item.setVideoUrl(video.getVideoUrl());
        item.setVideoId(video.getVideoId());
        item.save();
    }

    public static boolean isActive(Playlist playlist) {
        Playlist activePlaylist = new Select().from(Playlist.class).where("id = ?", playlist.getId()).executeSingle();
        return activePlaylist.isActive();
    }

    public static List<PlaylistItem> getItems(Playlist playlist) {
        Playlist active = new Select().from(Playlist.class).where("id = ?", playlist.getId()).executeSingle();
        // Items are matched on the playlist_id column against the id of the reloaded row.
        return new Select().from(PlaylistItem.class).where("playlist_id = ?", active.getId()).execute();
    }

    public static void removeItem(PlaylistItem item) {
        Playlist playlist = getActive();
        // Matches by video id inside the active playlist rather than the item's own row, so the
        // same video in another playlist is left alone.
        PlaylistItem videoItem = new Select().from(PlaylistItem.class).where("video_id = ?", item.getVideoId()).where("playlist_id = ?", playlist.getId()).executeSingle();
        videoItem.delete();
    }

    public static void clearItems(Playlist playlist) {
        // Deletes matching rows one at a time; an empty result does nothing.
        List<PlaylistItem> items = new Select().from(PlaylistItem.class).where("playlist_id = ?", playlist.getId()).execute();
        for (PlaylistItem item : items) {
            item.delete();
        }
    }

    public static int countItems(long playlistId) {
        int count = 0;
        // The count is taken by loading the matching rows, so it equals the list size; for
        // example, three items with playlist_id 7 give countItems(7) = 3.
        List<PlaylistItem> items = new Select().from(PlaylistItem.class).where("playlist_id = ?", playlistId).execute();
        for (int i = 0; i < items.size(); i++) {
            count++;
        }
        return count;
    }

    public static String getFirstImageUrl(long playlistId) {
        List<PlaylistItem> items = new Select().from(PlaylistItem.class).where("playlist_id = ?", playlistId).execute();
        // With no ORDER BY, "first" is whatever row the database returns first. The result is null
        // when the playlist has no items.
        return items.isEmpty() ? null : items.get(0).getImageUrl();
    }

    public static PlaylistItem findItemByVideoId(String videoId) {
        Playlist active = getActive();
        return new Select().from(PlaylistItem.class).where("video_id = ?", videoId).where("playlist_id = ?", active.getId()).executeSingle();
    }

    /**
     * Same transaction handling as save, applied to a category.
     */
    public static void saveCategory(VideoCategory category, boolean isList) {
        if (category != null) {
            if (isList) {
                ActiveAndroid.beginTransaction();
            }
            category.save();
            if (isList) {
                ActiveAndroid.setTransactionSuccessful();
                ActiveAndroid.endTransaction();
            }
        }
    }

    public static List<VideoCategory> getCategories() {
        return new Select().from(VideoCategory.class).execute();
    }

    public static void deleteCategories() {
        List<VideoCategory> videoCategories = new Select().from(VideoCategory.class).execute();
        for (VideoCategory videoCategory : videoCategories) {
            videoCategory.delete();
        }

    }

    public static void saveVideo(Video video) {
        video.save();
    }

}
