/*
 * Drives VideoDownloadDialog through MainActivity the way a user would, with Host's server and
 * YoutubeStandIn supplying the pages and media. Background fetches are awaited with
 * Host.waitUntil. Posted main-thread work runs only when Host.idle() is called. The helpers open
 * the settings screen from its button, show a dialog for a bare VideoModel, and read the dialog's
 * format labels and duration. Config is static, so values a test sets outlive it unless they are
 * reset.
 */
package info.dalrelix.music.playlist.playlist.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.activity.SettingsActivity;
import info.dalrelix.music.playlist.playlist.DownloadStore;
import info.dalrelix.music.playlist.playlist.QualityModel;
import info.dalrelix.music.playlist.playlist.VideoModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.YoutubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadDialogTest {

    @After
    public void tearDown() {
        // Config.cacheEnabled is static, so without this reset the next test would start with the
        // cache that downloadButtonWritesTheChosenFormat turned on.
        Config.cacheEnabled = false;
    }

    /**
     * The job as a user does it: a folder chosen in the settings, a Music row's download button,
     * the "MP4 - 720P" row, then the "MP4 - 360P" row; each file ends equal to the stand-in's media.
     */
    @Test
    public void downloadButtonWritesTheChosenFormat() throws Exception {
        // Set before the launch, so the activity is created with the cache on.
        Config.cacheEnabled = true;
        final MainActivity activity = Host.launch().get();
        File folder = new File(activity.getFilesDir(), "chosen");
        // The folder is saved through the settings screen before any download, so both files are
        // expected under "chosen".
        SettingsActivity settings = openSettings(activity);
        ((EditText) settings.findViewById(R.id.et_download_location)).setText(folder.getPath());
        settings.findViewById(R.id.btn_save_settings).performClick();

        final RecyclerView categories = (RecyclerView) activity.findViewById(R.id.rv_video_categories);
        // More than one child is needed because row 1 is the one expected to be Music.
        Host.waitUntil("the categories", () -> categories.getChildCount() > 1);
        assertEquals("Music", text(categories.getChildAt(1), R.id.tv_category_title));
        categories.getChildAt(1).performClick();
        // The track list exists only after the Music category opens, so it is checked for null
        // before its rows are counted.
        Host.waitUntil("the Music videos", () -> activity.findViewById(R.id.rv_tracks) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_tracks)).getChildCount() > 0);
        ((RecyclerView) activity.findViewById(R.id.rv_tracks)).getChildAt(0).findViewById(R.id.iv_download).performClick();
        Host.waitUntil("the download dialog", () -> ShadowDialog.getLatestDialog() instanceof VideoDownloadDialog);
        // Every dialog shown so far must be either the download dialog or a ProgressDialog that is
        // already hidden; a progress dialog left showing fails here.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof VideoDownloadDialog || shown instanceof ProgressDialog && !shown.isShowing());
        }
        final VideoDownloadDialog dialog = (VideoDownloadDialog) ShadowDialog.getLatestDialog();
        final RecyclerView list = list(dialog);
        // Sizes arrive from a background fetch after the rows are laid out, so the test waits for
        // the first and last size texts as well as for the four rows.
        Host.waitUntil("the sizes", () -> list.getChildCount() == 4
                && !text(list.getChildAt(0), R.id.size).isEmpty() && !text(list.getChildAt(3), R.id.size).isEmpty());
        assertEquals("Acoustic Guitar Lesson for Beginners", text(dialog.getWindow().getDecorView(), R.id.video_title));
        assertEquals("Size: 1.5 MB", text(list.getChildAt(0), R.id.size));
        // Row 3 is the MP3 row, which for musVid00001 is appended after three links and shows the
        // duration (150 s, the 02:30 of rowLabelsAndMp3Placement) instead of a size.
        assertEquals("Duration: 2 m. 30 s.", text(list.getChildAt(3), R.id.size));

        // Row 0 is "MP4 - 720P"; clicking it shows the toast, closes the dialog and starts the
        // download.
        list.getChildAt(0).performClick();
        Host.waitUntil("the toast", () -> "Video added to downloads".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        Host.waitUntil("the finished download", () -> {
            // The record id is the video id followed by the format label without its spaces:
            // "musVid00001" + "MP4-720P".
            VideoModel record = DownloadStore.findByNewId("musVid00001MP4-720P");
            return record != null && record.getDownloadProgress() == 100;
        });
        // The file name is the title with spaces as underscores, then "_MP4-720P.mp4"; itag 22 is
        // the 720p stream, as LinkExtractorTest lists.
        assertArrayEquals(YoutubeStandIn.media("musVid00001", "22"),
                Files.readAllBytes(new File(folder, "Acoustic_Guitar_Lesson_for_Beginners_MP4-720P.mp4").toPath()));

        // Another format of the same video is written to a file of its own.
        ((RecyclerView) activity.findViewById(R.id.rv_tracks)).getChildAt(0).findViewById(R.id.iv_download).performClick();
        // The first dialog stays the latest one until the new dialog shows, so the test waits for
        // a different instance.
        Host.waitUntil("a second download dialog", () -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog() instanceof VideoDownloadDialog);
        final RecyclerView second = list((VideoDownloadDialog) ShadowDialog.getLatestDialog());
        Host.waitUntil("its rows", () -> second.getChildCount() == 4);
        // Row 1 is "MP4 - 360P", which is itag 18.
        second.getChildAt(1).performClick();
        Host.waitUntil("the 360p download", () -> {
            VideoModel record = DownloadStore.findByNewId("musVid00001MP4-360P");
            return record != null && record.getDownloadProgress() == 100;
        });
        assertArrayEquals(YoutubeStandIn.media("musVid00001", "18"),
                Files.readAllBytes(new File(folder, "Acoustic_Guitar_Lesson_for_Beginners_MP4-360P.mp4").toPath()));
        // The 720P file is read again to show that the second format went to its own file and left
        // the first one untouched.
        assertArrayEquals(YoutubeStandIn.media("musVid00001", "22"),
                Files.readAllBytes(new File(folder, "Acoustic_Guitar_Lesson_for_Beginners_MP4-720P.mp4").toPath()));
    }

    /**
     * Labels from format and quality (a 3gpp link without one is 144P); the MP3 row is appended to
     * three links and replaces the last of four or six; the duration comes from get_video_info.
     */
    @Test
    public void rowLabelsAndMp3Placement() {
        MainActivity activity = Host.launch().get();
        // musVid00001 has three links, so MP3 is appended as a fourth row; its 3gpp link has no
        // quality and is labelled 144P.
        assertEquals("[MP4 - 720P, MP4 - 360P, 3GPP - 144P, MP3] 02:30", formats(activity, "musVid00001"));
        // musVid00002 has four links, and its fourth row is replaced by MP3.
        assertEquals("[MP4 - 720P, MP4 - 360P, X-FLV - 240P, MP3] 03:07", formats(activity, "musVid00002"));
        // musVid00003 has the six links of LinkExtractorTest; the last, 3gpp itag 17 with no
        // quality, is replaced by MP3.
        assertEquals("[MP4 - 1080P, MP4 - 720P, MP4 - 360P, X-FLV - 240P, 3GPP - 240P, MP3] 03:44",
                formats(activity, "musVid00003"));
    }

    /**
     * Offline the dialog fetches and lists nothing; Wi-Fi only on a mobile network refuses the
     * download and stays; a failed get_video_info hides the progress on the main thread and closes.
     */
    @Test
    public void offlineWifiOnlyAndFailedVideoInfo() throws Exception {
        MainActivity activity = Host.launch().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the dialog treats as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoDownloadDialog offline = show(activity, "musVid00007");
        Host.idle();
        assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
        // With no adapter set and no request naming musVid00007 at the server, nothing was fetched
        // while offline.
        assertNull(list(offline).getAdapter());
        assertFalse(Host.server().requests().toString().contains("musVid00007"));
        offline.dismiss();

        // A connected mobile network passes the connectivity check but is refused once Wi-Fi only
        // is saved.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        SettingsActivity settings = openSettings(activity);
        ((CheckBox) settings.findViewById(R.id.cb_wifi_only)).setChecked(true);
        settings.findViewById(R.id.btn_save_settings).performClick();
        final VideoDownloadDialog dialog = show(activity, "musVid00002");
        Host.waitUntil("the rows", () -> list(dialog).getChildCount() > 0);
        list(dialog).getChildAt(0).performClick();
        Host.idle();
        // The refusal is an alert with err_wifi_enable. The dialog stays open, and no record
        // exists under the id the first row would have used.
        assertEquals(activity.getString(R.string.err_wifi_enable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertNull(DownloadStore.findByNewId("musVid00002MP4-720P"));

        // Points the site at loopback port 1, so the video info request fails.
        Config.siteBaseUrl = "http://127.0.0.1:1";
        dialog.setProgressVisible(true);
        dialog.fetchQualities();
        // fetchQualities runs the request on a thread named "VideoInfoLoader"; joining it waits
        // until the failure has been handled.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("VideoInfoLoader")) {
                thread.join(20000);
            }
        }
        View progress = dialog.findViewById(R.id.view_progress);
        // Still visible after the thread has ended, because hiding is posted to the main thread
        // and runs only in Host.idle() below.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Host.idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(dialog.isShowing());
    }

    private static SettingsActivity openSettings(MainActivity activity) {
        activity.findViewById(R.id.iv_settings).performClick();
        // The settings click only records the started intent; building SettingsActivity from that
        // intent and calling setup() brings it up so its views can be used.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    private static VideoDownloadDialog show(MainActivity activity, String videoId) {
        VideoModel video = new VideoModel();
        video.setVideoId(videoId);
        // The callback overrides nothing.
        VideoDownloadDialog dialog = new VideoDownloadDialog(activity, video, new DialogCallback() {
        });
        dialog.show();
        return dialog;
    }

    private static String formats(MainActivity activity, String videoId) {
        final VideoDownloadDialog dialog = show(activity, videoId);
        // An adapter on the list means the qualities have loaded. The dialog is then dismissed
        // before its package-visible qualities and timeView fields are read.
        Host.waitUntil("the formats of " + videoId, () -> list(dialog).getAdapter() != null);
        dialog.dismiss();
        List<String> formats = new ArrayList<>();
        for (QualityModel quality : dialog.qualities) {
            formats.add(quality.getFormat());
        }
        // Gives, for musVid00001, "[MP4 - 720P, MP4 - 360P, 3GPP - 144P, MP3] 02:30".
        return formats + " " + dialog.timeView.getText();
    }

    private static RecyclerView list(Dialog dialog) {
        return (RecyclerView) dialog.findViewById(R.id.quality_choose_list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
