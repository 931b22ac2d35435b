/*
 * Tests the Playlist tab together with the add and delete buttons on video rows. It covers adding
 * from Music, long-press delete, a rebuilt tab view, the popup shown when logging is on,
 * selection-mode delete, swipe and drag reordering, and play being blocked when offline. seed
 * stores an active playlist before launch, and stored reads the active playlist's ids. touch feeds
 * synthetic motion events and advances the main looper. Config.loggingEnabled is static, so it is
 * reset after each test.
 */
package info.dalrelix.music.playlist.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    MainActivity activity;

    @After
    public void reset() {
        // The flag is static and would otherwise carry into later tests.
        Config.loggingEnabled = false;
    }

    @Test
    public void addTwoFromACategorySeeThemInThePlaylistTabRemoveOne() {
        activity = Host.launch().get();
        // With nothing stored, launch creates an active "My playlist".
        assertEquals("My playlist", PlaylistStore.getActive().getName());
        // Records each insertion's start position in the tab's adapter.
        final StringBuilder inserted = new StringBuilder();
        ((RecyclerView) activity.findViewById(R.id.rv_playlist_with_tracks)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    public void onItemRangeInserted(int start, int count) {
                        inserted.append(start).append(' ');
                    }
                });
        RecyclerView music = openMusic();
        click(music, 0, R.id.iv_add_to_playlist);
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        click(music, 1, R.id.iv_add_to_playlist);
        Host.idle();
        // Visibilities are 0 for VISIBLE and 8 for GONE: rows 0 and 1 now show delete instead of
        // add, row 2 is unchanged.
        assertEquals("[8, 0, 8, 0, 0, 8]", "[" + buttons(music, 0) + ", " + buttons(music, 1) + ", " + buttons(music, 2) + "]");
        String first = text(music, 0), second = text(music, 1);
        // Two adds notify the tab at positions 0 then 1, appending in order.
        assertEquals("0 1 ", inserted.toString());

        activity.findViewById(R.id.iv_back_arrow).performClick();
        Host.idle();
        activity.findViewById(R.id.tab_playlist).performClick();
        Host.idle();
        assertEquals("My playlist", ((TextView) activity.findViewById(R.id.tv_playlist_title)).getText().toString());
        RecyclerView tab = (RecyclerView) activity.findViewById(R.id.rv_playlist_with_tracks);
        assertEquals(first + "|" + second + "|", texts(tab));
        assertEquals("musVid00001 musVid00002 ", stored());

        // Long press: popup_delete removes the track from the tab and the store.
        tab.getChildAt(0).findViewById(R.id.track_main_content).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.m_delete));
        Host.idle();
        assertEquals(second + "|", texts(tab));
        assertEquals("musVid00002 ", stored());

    }

    @Test
    public void aVideoRowShowsTheStoredStateAndItsDeleteButtonRemovesTheTrack() {
        seed("My playlist", "musVid00002");
        activity = Host.launch().get();
        // The Playlist tab's view made again (as on returning from the back stack) shows the track once.
        FragmentManager manager = activity.getSupportFragmentManager();
        // Container 257 holds the Playlist tab; detach then attach rebuilds its view, which must
        // still hold one item, not two.
        Fragment playlist = manager.findFragmentById(257);
        manager.beginTransaction().detach(playlist).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(playlist).commit();
        manager.executePendingTransactions();
        RecyclerView tab = (RecyclerView) activity.findViewById(R.id.rv_playlist_with_tracks);
        assertEquals(1, tab.getAdapter().getItemCount());
        RecyclerView music = openMusic();
        // musVid00002 is already stored, so row 1 shows delete (8, 0) while row 0 shows add.
        assertEquals("0, 8 8, 0", buttons(music, 0) + " " + buttons(music, 1));
        click(music, 1, R.id.iv_delete_track);
        Host.idle();
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast());
        // After the delete, row 1 flips back to showing add.
        assertEquals("0, 8", buttons(music, 1));
        assertEquals("", stored());
        assertEquals(0, tab.getAdapter().getItemCount());
    }

    @Test
    public void withLoggingOnTheAddButtonOpensTheMenu() {
        // With logging on, add opens a menu and stores nothing until m_add_to_playlist is chosen.
        Config.loggingEnabled = true;
        activity = Host.launch().get();
        RecyclerView music = openMusic();
        click(music, 0, R.id.iv_add_to_playlist);
        assertEquals("", stored());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.m_add_to_playlist));
        Host.idle();
        assertEquals("musVid00001 ", stored());
        assertEquals("8, 0", buttons(music, 0));
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistTabSelectionSwipeDragAndPlay() {
        seed("Road", "a", "b", "c", "d", "e");
        activity = Host.launch().get();
        activity.findViewById(R.id.tab_playlist).performClick();
        Host.idle();
        RecyclerView tab = (RecyclerView) activity.findViewById(R.id.rv_playlist_with_tracks);
        assertEquals("a|b|c|d|e|", texts(tab));

        View right = activity.findViewById(R.id.iv_playlist_actionbar_right_btn);
        View done = activity.findViewById(R.id.iv_track_delete_done);
        // The right button enters delete mode: it hides, done shows, and each row's delete button
        // removes a track.
        right.performClick();
        Host.idle();
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        click(tab, 0, R.id.iv_del_from_playlist);
        Host.idle();
        assertEquals("b|c|d|e|", texts(tab));
        assertEquals("b c d e ", stored());
        done.performClick();
        Host.idle();
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, done.getVisibility());

        // Swipe the second row away, then drag the first row down past the next two.
        touch(tab, MotionEvent.ACTION_DOWN, 20, 108, 0);
        for (int x = 40; x <= 300; x += 20) {
            touch(tab, MotionEvent.ACTION_MOVE, x, 108, 10);
        }
        touch(tab, MotionEvent.ACTION_UP, 300, 108, 1000);
        assertEquals("b|d|e|", texts(tab));
        // The 800 ms held after touching down starts a drag of b; moving down to 190 carries it
        // past d and e.
        touch(tab, MotionEvent.ACTION_DOWN, 20, 36, 800);
        for (int y = 46; y <= 190; y += 10) {
            touch(tab, MotionEvent.ACTION_MOVE, 20, y, 20);
        }
        touch(tab, MotionEvent.ACTION_UP, 20, 190, 1000);
        assertEquals("d|e|b|", texts(tab));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, play only toasts and starts no activity; online again, row 1 is e and its id is
        // passed as ARG_STRING.
        tab.getChildAt(1).findViewById(R.id.track_main_content).performClick();
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tab.getChildAt(1).findViewById(R.id.track_main_content).performClick();
        assertEquals("e", shadowOf(activity).getNextStartedActivity().getStringExtra("ARG_STRING"));
    }

    /** An active playlist with these videos, stored before the app starts. */
    static void seed(String name, String... ids) {
        // Saved active before launch, so each addVideo below lands in it without activation.
        PlaylistStore.save(new Playlist(name, "0", true), false);
        for (String id : ids) {
            Video video = new Video();
            video.setVideoId(id);
            video.setTitle(id);
            PlaylistStore.addVideo(video);
        }
    }

    RecyclerView openMusic() {
        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_video_categories);
        // More than one child is needed because child 1 is Music.
        Host.waitUntil("categories", () -> categories.getChildCount() > 1);
        categories.getChildAt(1).performClick();
        Host.idle();
        final RecyclerView music = (RecyclerView) activity.findViewById(R.id.rv_tracks);
        // Waits for three rows so the button checks on rows 0 to 2 can read them.
        Host.waitUntil("Music's videos", () -> music.getChildCount() > 2);
        return music;
    }

    static void click(RecyclerView list, int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
    }

    static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.track_name)).getText().toString();
    }

    static String texts(RecyclerView list) {
        Host.idle();
        String all = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            all += text(list, i) + "|";
        }
        return all;
    }

    /** The visibility of a video row's add and delete buttons. */
    static String buttons(RecyclerView list, int row) {
        View view = list.getChildAt(row);
        return view.findViewById(R.id.iv_add_to_playlist).getVisibility() + ", " + view.findViewById(R.id.iv_delete_track).getVisibility();
    }

    static String stored() {
        String ids = "";
        for (PlaylistItem item : PlaylistStore.getItems(PlaylistStore.getActive())) {
            ids += item.getVideoId() + " ";
        }
        return ids;
    }

    /**
     * The down time of the current gesture, shared by its move and up events.
     */
    private long down;

    /** A touch on the list at (x, y), then ms of the main looper's time. */
    void touch(RecyclerView list, int action, float x, float y, int ms) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN starts a new gesture; moves and up keep the earlier down time.
        down = action == MotionEvent.ACTION_DOWN ? now : down;
        MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // Advancing the looper's clock gives moves real spacing and lets a held press become a
        // long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
