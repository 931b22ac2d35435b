/*
 * Tests the search bar on Discover: an Enter search with paging, a no-result toast, offline
 * behaviour and icon search, and retrying after a failed page. The @Before step launches, waits
 * for categories and records the request count, so searches sees only later search requests. type
 * returns whichever fragment container 256 holds after the key press.
 */
package info.dalrelix.music.playlist.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    MainActivity a;
    EditText bar;
    int seen;

    @Before
    public void discover() {
        a = Host.launch().get();
        final RecyclerView categories = (RecyclerView) a.findViewById(R.id.rv_video_categories);
        Host.waitUntil("Discover", () -> categories.getChildCount() > 0);
        bar = (EditText) a.findViewById(R.id.et_search_toolbar);
        // Later request lists start from this index.
        seen = Host.server().requests().size();
    }

    /** Types the words and presses the key; returns the fragment then in Discover's page. */
    Object type(String words, int key) {
        bar.setText(words);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        Host.idle();
        return a.getSupportFragmentManager().findFragmentById(256);
    }

    void online(boolean on) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
    }

    List<String> searches() {
        List<String> all = Host.server().requests();
        // Copies the tail so removeIf leaves the server's own list unchanged.
        all = new ArrayList<>(all.subList(seen, all.size()));
        all.removeIf(r -> !r.startsWith("/youtube/v3/search?"));
        return all;
    }

    @Test
    public void enterListsFirstPageThenNextOnScroll() {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(bar, 0);
        final SearchFragment f = (SearchFragment) type("Guitar", KeyEvent.KEYCODE_ENTER);
        // Searching hides the soft keyboard shown just before.
        assertFalse(shadowOf(imm).isSoftInputVisible());
        final RecyclerView rows = (RecyclerView) a.findViewById(R.id.rv_tracks);
        Host.waitUntil("first page", () -> rows.getChildCount() > 0);
        assertEquals(20, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Acoustic Guitar Lesson for Beginners", ((TextView) row.findViewById(R.id.track_name)).getText());
        assertTrue(((TextView) row.findViewById(R.id.track_author)).getText().toString().contains("guitar"));
        Host.waitUntil("thumbnail", () -> Host.server().requests().contains("/vi/musVid00001/default.png"));
        String first = searches().get(0);
        for (String p : new String[] {"part=snippet", "q=Guitar", "maxResults=20", "key=" + MainActivity.getApiKey(a)}) {
            assertTrue(first, first.contains(p));
        }

        rows.scrollToPosition(19);
        // Scrolling to position 19 fetches the next page with token p20, adding 3 for 23 in all.
        Host.waitUntil("second page", () -> f.tracks.size() == 23);
        assertTrue(searches().get(1).contains("pageToken=p20"));

        a.findViewById(R.id.iv_back_arrow).performClick();
        Host.idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(256) instanceof VideoCategoriesFragment);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void noMatchToastsTheQueryAndEndsPaging() {
        final SearchFragment f = (SearchFragment) type("submarine", KeyEvent.KEYCODE_ENTER);
        Host.waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast quotes the query through no_search_result, and endReached stops further
        // paging.
        assertEquals(a.getString(R.string.no_search_result, "submarine"), ShadowToast.getTextOfLatestToast());
        assertTrue(f.endReached);
    }

    @Test
    public void offlineBarStaysAndIconSearchesOncePerBar() {
        online(false);
        // DPAD_CENTER also starts a search; offline, Discover stays and the no-internet toast
        // shows.
        assertTrue(type("blues guitar", KeyEvent.KEYCODE_DPAD_CENTER) instanceof VideoCategoriesFragment);
        assertEquals(a.getString(R.string.error_internet_not_available), ShadowToast.getTextOfLatestToast());
        View icon = a.findViewById(R.id.img_right);
        icon.performClick();
        Host.idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(256) instanceof VideoCategoriesFragment);

        online(true);
        // Two clicks leave one back stack entry, so the icon searches once per bar.
        icon.performClick();
        icon.performClick();
        Host.idle();
        final SearchFragment f = (SearchFragment) a.getSupportFragmentManager().findFragmentById(256);
        Host.waitUntil("result", () -> f.tracks.size() == 1);
        assertEquals("musVid00003", f.tracks.get(0).getVideoId());
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void failedPageClearsRequestAndLoadingMarks() {
        final SearchFragment f = (SearchFragment) type("guitar", KeyEvent.KEYCODE_ENTER);
        final RecyclerView rows = (RecyclerView) a.findViewById(R.id.rv_tracks);
        Host.waitUntil("first page", () -> rows.getChildCount() > 0);
        online(false);
        rows.scrollToPosition(19);
        // Offline, the page request fails; waiting for MainActivity.currentRequest to clear shows
        // the failure was handled.
        Host.waitUntil("failure", () -> MainActivity.currentRequest == null);
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder last = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(last, 19);
        // The footer progress is hidden once the failed load clears its loading mark.
        assertEquals(View.GONE, last.itemView.findViewById(R.id.bottom_progress_container).getVisibility());

        online(true);
        // A small scroll after coming back online retries the page, reaching 23.
        rows.scrollBy(0, -1);
        Host.waitUntil("retried page", () -> f.tracks.size() == 23);
    }
}
