/*
 * Drives MainActivity and YoutubePlayerActivity under Robolectric against the local server that
 * Host sets up. The first test checks that tapping a track row while online starts the player with
 * that row's video id, and that tapping it offline shows the no-internet toast and starts nothing.
 * The second test checks the player's saved-position rules: the start time written on create, back
 * presses refused or accepted based on that time, and the saved position resumed only for the same
 * video.
 */
package info.dalrelix.music.playlist.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.StandInYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.utils.Prefs;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Preference keys that the player activity reads and writes; the tests use them to seed and
     * check its state.
     */
    static final String POS = "PREFS_LAST_PLAYER_POSITION", START = "PREFS_TIME_START_PLAYER_ACTIVITY",
            VIDEO = "PREFS_LAST_PLAYER_VIDEO";

    /** Tapping a row (Music list, then Playlist tab) opens the player with that row's video; offline a toast. */
    @Test
    public void tappedRowOpensPlayerWithItsVideo() {
        final MainActivity main = Host.launch().get();
        final RecyclerView cats = (RecyclerView) main.findViewById(R.id.rv_video_categories);
        Host.waitUntil("categories", () -> cats.getChildCount() > 0);
        for (int i = 0; i < cats.getChildCount(); i++) {
            // Only the bound rows are searched, so the Music category must be among them.
            if ("Music".contentEquals(((TextView) cats.getChildAt(i).findViewById(R.id.tv_category_title)).getText())) {
                cats.getChildAt(i).performClick();
            }
        }
        final RecyclerView[] list = new RecyclerView[1];
        Host.waitUntil("Music videos", () -> (list[0] = (RecyclerView) main.findViewById(R.id.rv_tracks)) != null
                && list[0].getChildCount() > 1);
        // Uses the second row, so the video opened from the list differs from the one that is
        // later added to the playlist from the first row.
        View row = list[0].getChildAt(1).findViewById(R.id.track_main_content);

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the row click fails its connectivity check.
        shadowOf(cm).setActiveNetworkInfo(null);
        row.performClick();
        // Shows the toast and leaves no started activity behind.
        assertEquals(main.getString(R.string.error_internet_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        row.performClick();
        assertStarted(main, "musVid00002");

        // Adds the first row's video to the playlist before switching tabs, so the playlist list
        // has a row to tap.
        list[0].getChildAt(0).findViewById(R.id.iv_add_to_playlist).performClick();
        main.findViewById(R.id.tab_playlist).performClick();
        Host.waitUntil("playlist row", () -> (list[0] = (RecyclerView) main.findViewById(R.id.rv_playlist_with_tracks))
                .getChildCount() > 0);
        list[0].getChildAt(0).findViewById(R.id.track_main_content).performClick();
        assertStarted(main, "musVid00001");
    }

    static void assertStarted(MainActivity main, String videoId) {
        // getNextStartedActivity consumes the intent, so each call checks the next start in order.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoId, intent.getStringExtra("ARG_STRING"));
    }

    /**
     * Start time written by onCreate; back is ignored before the whole-second rule and saves
     * nothing, later it saves the position and finishes; another video then starts from its
     * beginning. Calendar runs on the real wall clock (not Robolectric's), so the test sets the
     * start a minute either side of now.
     */
    @Test
    public void backAfterWholeSecondRuleSavesPosition() {
        MainActivity main = Host.launch().get();
        // Seeds a saved position of 7000 ms for the same video the player is about to open, so the
        // player should resume from that position.
        Prefs.putInt(POS, 7000);
        Prefs.putString(VIDEO, "musVid00007");
        YoutubePlayerActivity.start(main, "musVid00007");
        Intent intent = shadowOf(main).getNextStartedActivity();
        long before = Calendar.getInstance().getTimeInMillis();
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        long after = Calendar.getInstance().getTimeInMillis();
        Host.idle();
        assertTrue(Prefs.getLong(START) >= before && Prefs.getLong(START) <= after);
        assertEquals("musVid00007", ((StandInYouTubePlayer) player.player).getVideoId());
        // 7050 is the saved 7000 plus the 50 ms that Host.idle let pass during playback.
        assertEquals(7050, player.player.c());

        // Three more seconds of looper time pass, which moves the position to 10050.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A start time a minute in the future fails the elapsed-time rule, so back is ignored and
        // the saved position stays 7000.
        Prefs.putLong(START, Calendar.getInstance().getTimeInMillis() + 60000);
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals(7000, Prefs.getInt(POS));

        // A start time a minute in the past passes the rule, so back saves the current 7050 + 3000
        // = 10050 and finishes the activity.
        Prefs.putLong(START, Calendar.getInstance().getTimeInMillis() - 60000);
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(10050, Prefs.getInt(POS));

        YoutubePlayerActivity.start(main, "musVid00001");
        YoutubePlayerActivity other = Robolectric.buildActivity(YoutubePlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.idle();
        // A video other than the saved one starts from 0, and the 50 is Host.idle's 50 ms of
        // playback.
        assertEquals(50, other.player.c());
    }
}
