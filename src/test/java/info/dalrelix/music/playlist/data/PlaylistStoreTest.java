/*
 * Tests that PlaylistStore adds, finds and removes items only within whichever playlist is
 * currently active, while counts and first image URLs are read per playlist id. Two playlists are
 * saved. Videos are added while each in turn is active, and every effect is read back through
 * getItems. The helpers build a Video whose image URL comes from its id, and flatten a playlist's
 * items into a space-separated id string.
 */
package info.dalrelix.music.playlist.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {

    @Test
    public void activePlaylistItemsAndRemoveItem() {
        Playlist first = new Playlist("First", "0", true);
        Playlist second = new Playlist("Second", "0", false);
        PlaylistStore.save(first, false);
        PlaylistStore.save(second, true);
        // first was built with the third constructor argument true and second with false, so first
        // is the active playlist before any switch.
        assertEquals(first.getId(), PlaylistStore.getActive().getId());

        // addVideo goes to whichever playlist is active.
        PlaylistStore.addVideo(video("v1"));
        PlaylistStore.addVideo(video("v2"));
        PlaylistStore.deactivate(first);
        PlaylistStore.activate(second);
        assertEquals(second.getId(), PlaylistStore.getActive().getId());
        // v2 is added a second time, now to second; the same video id in two playlists gives each
        // its own item.
        PlaylistStore.addVideo(video("v2"));
        assertEquals("v1 v2 ", ids(first));
        assertEquals("v2 ", ids(second));
        assertEquals(2, PlaylistStore.countItems(first.getId()));
        assertEquals("http://img/v1", PlaylistStore.getFirstImageUrl(first.getId()));

        // removeItem and findItemByVideoId work inside the active playlist only.
        PlaylistStore.removeItem(PlaylistStore.getItems(first).get(1));
        assertEquals("v1 v2 ", ids(first));
        assertEquals("", ids(second));
        assertNull(PlaylistStore.getFirstImageUrl(second.getId()));
        // v1 exists only in first, and second is active, so the lookup returns null.
        assertNull(PlaylistStore.findItemByVideoId("v1"));
        PlaylistStore.deactivate(second);
        PlaylistStore.activate(first);
        assertEquals((long) first.getId(), PlaylistStore.findItemByVideoId("v2").getPlaylistId());
    }

    static Video video(String id) {
        Video video = new Video();
        video.setVideoId(id);
        video.setImageUrl("http://img/" + id);
        return video;
    }

    static String ids(Playlist playlist) {
        String ids = "";
        for (PlaylistItem item : PlaylistStore.getItems(playlist)) {
            // Each id gets a trailing space, so an empty playlist gives "" and items v1, v2 give
            // "v1 v2 ".
            ids += item.getVideoId() + " ";
        }
        return ids;
    }
}
