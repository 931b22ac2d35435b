/*
 * Drives PlaylistDialog from MainActivity's Playlist tab: listing playlists with track counts,
 * switching the active one, creating one through the input row, and deleting. Fixtures go into
 * PlaylistStore before launch. Each step is then checked both in the store (stored) and on screen
 * (rows and shown). Host.idle follows each click so posted work runs before asserting.
 */
package info.dalrelix.music.playlist.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogTest {

    MainActivity activity;
    /**
     * Reassigned by every open(), since each open shows a new dialog.
     */
    PlaylistDialog dialog;

    @Test
    public void switchCreateAndDeletePlaylists() {
        store("Jazz", false, "j1", "j2");
        // Rock is activated last, so it starts as the active playlist and Jazz does not.
        store("Rock", true, "r1");
        activity = Host.launch().get();
        activity.findViewById(R.id.tab_playlist).performClick();
        Host.idle();
        RecyclerView tab = (RecyclerView) activity.findViewById(R.id.rv_playlist_with_tracks);

        // Every playlist with its track count; tapping one makes it the only active one.
        open();
        // Counts come from each row's tv_playlist_item_count, in dialog.playlists order.
        assertEquals("Jazz 2|Rock 1|", rows());
        row("Jazz").performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        // After the tap Jazz is starred and Rock is not, so exactly one playlist is active.
        assertEquals("Jazz*[j1 j2] Rock[r1] ", stored());
        // The tab shows the new active playlist's title, then its tracks.
        assertEquals("Jazz j1|j2|", shown(tab));

        // Close drops an unsaved input row; a name and Done store a new active playlist.
        open();
        dialog.findViewById(R.id.iv_playlist_dialog_add).performClick();
        Host.idle();
        // The add button inserts one input row, so two playlists make three items.
        assertEquals(3, dialog.adapter.getItemCount());
        dialog.findViewById(R.id.iv_playlist_dialog_close).performClick();
        Host.idle();
        assertEquals(2, dialog.adapter.getItemCount());
        open();
        dialog.findViewById(R.id.iv_playlist_dialog_add).performClick();
        Host.idle();
        // The input row is child 0, the topmost row on screen.
        EditText name = (EditText) dialog.recyclerView.getChildAt(0).findViewById(R.id.et_future_playlist_name);
        name.setText("Road");
        // IME_ACTION_DONE submits the name: the dialog closes and Road is stored as the only
        // active playlist, last in getAll order.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Jazz[j1 j2] Rock[r1] Road*[] ", stored());
        // Road has no tracks, so only the title and its space are shown.
        assertEquals("Road ", shown(tab));

        // The active playlist is refused while others exist; the others go with their items.
        open();
        delete("Road");
        // Road is active while others exist, so the delete is refused with one toast.
        assertEquals("The active playlist can't be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        delete("Rock");
        delete("Jazz");
        assertEquals("Road*[] ", stored());
        // Deleting Rock and Jazz also removed their items, leaving the PlaylistItem table empty.
        assertEquals(0, new com.activeandroid.query.Select().from(PlaylistItem.class).execute().size());
        // Road is now the only playlist: no new toast (count stays 1), the dialog closes, and a
        // single active "My playlist" is stored in its place.
        delete("Road");
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(dialog.isShowing());
        assertEquals("My playlist*[] ", stored());
        assertEquals("My playlist ", shown(tab));
    }

    /**
     * Saves inactive, then activates around each addVideo, because addVideo targets the active
     * playlist; only the active flag decides the final state.
     */
    static void store(String name, boolean active, String... ids) {
        Playlist playlist = new Playlist(name, "0", false);
        PlaylistStore.save(playlist, false);
        for (String id : ids) {
            Video video = new Video();
            video.setVideoId(id);
            video.setTitle(id);
            PlaylistStore.activate(playlist);
            PlaylistStore.addVideo(video);
            PlaylistStore.deactivate(playlist);
        }
        if (active) {
            PlaylistStore.activate(playlist);
        }
    }

    void open() {
        activity.findViewById(R.id.iv_playlist_actionbar_left_btn).performClick();
        Host.idle();
        dialog = (PlaylistDialog) ShadowDialog.getLatestDialog();
    }

    /** The row of that playlist, scrolled into view. */
    View row(String name) {
        for (int i = 0; i < dialog.playlists.size(); i++) {
            if (name.equals(dialog.playlists.get(i).getName())) {
                // Scrolls first because findViewByPosition returns only laid-out rows.
                dialog.recyclerView.scrollToPosition(i);
                Host.idle();
                return dialog.recyclerView.getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    String rows() {
        String all = "";
        for (Playlist playlist : dialog.playlists) {
            View row = row(playlist.getName());
            all += playlist.getName() + " " + ((TextView) row.findViewById(R.id.tv_playlist_item_count)).getText() + "|";
        }
        return all;
    }

    void delete(String name) {
        row(name).findViewById(R.id.iv_playlist_item_more_icon).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the m_delete item instead of tapping the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.m_delete));
        Host.idle();
    }

    /** Every stored playlist, the active one starred, with its tracks. */
    static String stored() {
        String all = "";
        for (Playlist playlist : PlaylistStore.getAll()) {
            all += playlist.getName() + (playlist.isActive() ? "*[" : "[");
            for (PlaylistItem item : PlaylistStore.getItems(playlist)) {
                // No space goes before the first id in a bracket, so Jazz with j1, j2 reads
                // "Jazz[j1 j2] ".
                all += (all.endsWith("[") ? "" : " ") + item.getVideoId();
            }
            all += "] ";
        }
        return all;
    }

    /** The Playlist tab's title and tracks. */
    String shown(RecyclerView tab) {
        // Idles so the tab rebinds before its attached children are read.
        Host.idle();
        String all = ((TextView) activity.findViewById(R.id.tv_playlist_title)).getText() + " ";
        for (int i = 0; i < tab.getChildCount(); i++) {
            all += ((TextView) tab.getChildAt(i).findViewById(R.id.track_name)).getText() + "|";
        }
        return all;
    }
}
