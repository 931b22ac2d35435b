/*
 * Keeps a static list of the video ids in the active playlist. loadIds rebuilds the list from
 * PlaylistStore and needs an active playlist. Until loadIds runs, getIds returns null and addId
 * only logs. addId does not check for duplicates, and removeId drops only the first match.
 */
package info.dalrelix.music.playlist.data;

import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.playlist.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoIdCache {

    private VideoIdCache() {
    }

    private static ArrayList<String> ids;
    private static VideoIdCache instance;

    public static VideoIdCache getInstance() {
        if (instance == null) {
            instance = new VideoIdCache();
        }
        return instance;
    }

    public ArrayList<String> loadIds() {
        ids = new ArrayList<>();
        List<PlaylistItem> items = PlaylistStore.getItems(PlaylistStore.getActive());
        for (PlaylistItem item : items) {
            ids.add(item.getVideoId());
        }
        return ids;
    }

    public static ArrayList<String> getIds() {
        return ids;
    }

    public static void addId(String vid) {
        if (ids != null) {
            ids.add(vid);
        }
        Logger.log("add ID: ", vid);
    }

    public static void removeId(String vid) {
        if (ids != null && ids.contains(vid)) {
            ids.remove(vid);
        }
    }
}
