/*
 * Runs MainActivity's Discover flow: fetching video categories, opening Music's popular videos,
 * paging by token and going back. It also checks the day-based category cache and that an empty
 * page stops paging. Requests are checked through Host.server().requests(), filtered by prefix.
 * Counts taken before launch let each test look only at its own requests. The fragment in
 * container 256 is read directly for its lists and loading flags.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.utils.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Discover's categories and a category's popular videos, from MainActivity against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void openMusicAndScrollToNextPage() {
        // The log may already hold requests, so sent is the index this test's first videos request
        // will have.
        int sent = requests("/youtube/v3/videos?").size();
        final MainActivity a = Host.launch().get();
        final RecyclerView cats = (RecyclerView) a.findViewById(R.id.rv_video_categories);
        Host.waitUntil("categories", () -> cats.getChildCount() > 0);
        assertTrue(Host.server().requests().contains(
                "/youtube/v3/videoCategories?part=snippet&regionCode=" + MainActivity.getCountryCode(a)));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.view_progress).getVisibility());
        // The adapter and PlaylistStore both hold 7 categories, so the fetched list was also
        // stored.
        assertEquals(7, cats.getAdapter().getItemCount());
        assertEquals(7, PlaylistStore.getCategories().size());
        View music = cats.getChildAt(1);
        assertEquals("Music", text(music, R.id.tv_category_title));
        assertEquals(R.drawable.img_music, shadowOf(((ImageView) music.findViewById(R.id.img_category_avatar))
                .getDrawable()).getCreatedFromResId());

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Null network info means offline: the click only toasts and the tracks list is never
        // created, then the saved info is restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        music.performClick();
        Host.idle();
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(a.findViewById(R.id.rv_tracks));
        shadowOf(cm).setActiveNetworkInfo(online);

        music.performClick();
        Host.idle();
        assertEquals("Music", text(a.findViewById(R.id.action_bar_container), R.id.tv_current_genre));
        // While a category is open the tabs are gone and pager swiping is off.
        assertEquals(View.GONE, a.findViewById(R.id.tabs).getVisibility());
        assertFalse(a.getViewPager().isViewPagerEnabled());
        final TracksFragment tracks = (TracksFragment) a.getSupportFragmentManager().findFragmentById(256);
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_tracks);
        Host.waitUntil("first page", () -> list.getChildCount() > 0);
        String first = requests("/youtube/v3/videos?").get(sent);
        // The first page asks the popular chart for 20 videos of category 10, with no pageToken.
        assertTrue(first, first.contains("maxResults=20&videoCategoryId=10&") && first.contains("chart=mostPopular"));
        assertFalse(first, first.contains("pageToken"));
        assertEquals(20, tracks.tracks.size());
        assertEquals("musVid00001", tracks.tracks.get(0).getVideoId());
        assertEquals("musVid00020", tracks.tracks.get(19).getVideoId());
        final View row = list.getChildAt(0);
        assertEquals(tracks.tracks.get(0).getTitle(), text(row, R.id.track_name));
        assertEquals(tracks.tracks.get(0).getDescription(), text(row, R.id.track_author));
        // The thumbnail loads asynchronously, so wait until the drawable is no longer the
        // placeholder.
        Host.waitUntil("thumbnail", () -> shadowOf(((ImageView) row.findViewById(R.id.track_pic)).getDrawable())
                .getCreatedFromResId() != R.drawable.im_image_placeholder_small);

        // Scrolling to the end starts the next page; a fresh holder bound at position 19 shows the
        // footer progress while it loads.
        list.scrollBy(0, 9999);
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(last, 19);
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.bottom_progress_container).getVisibility());
        Host.waitUntil("second page", () -> tracks.tracks.size() == 40);
        // The second request carries the first page's token p20, bringing the total to 40.
        assertTrue(requests("/youtube/v3/videos?").get(sent + 1).contains("videoCategoryId=10&part=snippet&pageToken=p20"));
        assertEquals("musVid00040", tracks.tracks.get(39).getVideoId());

        View shown = list.getChildAt(0);
        shown.findViewById(R.id.track_main_content).performClick();
        // After the scroll child 0 is not item 0, so its adapter position picks the expected video
        // id passed as ARG_STRING.
        assertEquals(tracks.tracks.get(list.getChildAdapterPosition(shown)).getVideoId(),
                shadowOf(a).getNextStartedActivity().getStringExtra("ARG_STRING"));

        // Back restores the tabs, pager swiping, search bar and the 7 categories.
        a.findViewById(R.id.iv_back_arrow).performClick();
        Host.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabs).getVisibility());
        assertTrue(a.getViewPager().isViewPagerEnabled());
        assertTrue(a.findViewById(R.id.et_search_toolbar).isShown());
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.rv_video_categories)).getAdapter().getItemCount());
    }

    /**
     * A second start the same day lists the stored categories without asking; on a new day the stored
     * ones are dropped and fetched again.
     */
    @Test
    public void storedCategoriesLastTheDay() {
        int asked = requests("/youtube/v3/videoCategories").size();
        ActivityController<MainActivity> first = Host.launch();
        Host.waitUntil("fetched", () -> listed(first.get()).size() == 7);
        // The first activity is destroyed before the next launch reads stored categories.
        first.pause().stop().destroy();
        PlaylistStore.saveCategory(new VideoCategory("99", "Stale"), false);

        ActivityController<MainActivity> second = Host.launch();
        // The second launch lists the stored eight, "Stale" included at index 7, with no fetch and
        // the progress hidden.
        assertEquals("Stale", listed(second.get()).get(7).getTitle());
        assertEquals(View.INVISIBLE, second.get().findViewById(R.id.view_progress).getVisibility());
        second.pause().stop().destroy();

        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // today % 365 + 1 always differs from today (100 gives 101, 365 gives 1, 366 gives 2), so
        // the stored day looks stale.
        Prefs.putInt("PREFS_LAST_RECORDED_DAY", today % 365 + 1);
        final MainActivity third = Host.launch().get();
        Host.waitUntil("fetched again", () -> listed(third).size() == 7);
        assertEquals(7, PlaylistStore.getCategories().size());
        assertEquals(today, Prefs.getInt("PREFS_LAST_RECORDED_DAY"));
        // Only the first and third launches fetched, hence two new requests.
        assertEquals(asked + 2, requests("/youtube/v3/videoCategories").size());
    }

    /**
     * Music pages 20, 20, 5, then an empty page; after it, reaching the end again asks nothing.
     */
    @Test
    public void emptyPageEndsPaging() {
        MainActivity a = Host.launch().get();
        final RecyclerView cats = (RecyclerView) a.findViewById(R.id.rv_video_categories);
        Host.waitUntil("categories", () -> cats.getChildCount() > 0);
        cats.getChildAt(1).performClick();
        Host.idle();
        final TracksFragment f = (TracksFragment) a.getSupportFragmentManager().findFragmentById(256);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_tracks);
        // Totals 20, 40, 45 are waited for, each with loading finished, before scrolling on.
        for (final int size : new int[] {20, 40, 45}) {
            Host.waitUntil(size + " rows", () -> f.tracks.size() == size && !f.loadingMore);
            list.scrollBy(0, 9999);
        }
        // The scroll after 45 asks with p45 and gets an empty page, which sets endReached.
        Host.waitUntil("empty page", () -> f.endReached && !f.loadingMore);
        List<String> asked = requests("/youtube/v3/videos?");
        assertTrue(asked.get(asked.size() - 1).contains("pageToken=p45"));
        // Reaching the end again neither starts loading nor adds rows.
        list.scrollBy(0, -500);
        list.scrollBy(0, 9999);
        assertFalse(f.loadingMore);
        Host.idle();
        assertEquals(45, f.tracks.size());
    }

    static List<VideoCategory> listed(MainActivity a) {
        return ((VideoCategoriesFragment) a.getSupportFragmentManager().findFragmentById(256)).categories;
    }

    static List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        for (String r : Host.server().requests()) {
            // The "?" in "/youtube/v3/videos?" keeps videoCategories requests out of the match.
            if (r.startsWith(prefix)) {
                found.add(r);
            }
        }
        return found;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
