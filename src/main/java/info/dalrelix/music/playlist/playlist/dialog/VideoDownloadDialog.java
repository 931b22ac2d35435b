/*
 * Shows a dialog for one video that lists its downloadable formats and starts a download of the
 * format the user taps. The constructor builds the views and, when the device is online, starts
 * loading. LinkExtractor supplies the links, which become QualityModel entries plus one MP3 entry.
 * VideoInfoLoader then fetches the info response that yields the duration, after which the list is
 * shown and the first entry's URL is opened ahead of time. A tap checks the Wi-Fi preference,
 * records the download in DownloadStore and hands it to the event bus or the downloader before the
 * dialog closes.
 */
package info.dalrelix.music.playlist.playlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.loopj.android.http.AsyncHttpResponseHandler;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.holder.DownloadEvent;
import info.dalrelix.music.playlist.utils.Prefs;
import info.dalrelix.music.playlist.playlist.DownloadStore;
import info.dalrelix.music.playlist.playlist.ErrorDialog;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.playlist.MediaUtils;
import info.dalrelix.music.playlist.playlist.NetworkUtils;
import info.dalrelix.music.playlist.playlist.QualityAdapter;
import info.dalrelix.music.playlist.playlist.QualityClickListener;
import info.dalrelix.music.playlist.playlist.QualityModel;
import info.dalrelix.music.playlist.playlist.VideoInfoLoader;
import info.dalrelix.music.playlist.playlist.VideoModel;
import info.dalrelix.music.playlist.playlist.youtubetools.Link;
import info.dalrelix.music.playlist.playlist.youtubetools.LinkCallback;
import info.dalrelix.music.playlist.playlist.youtubetools.LinkExtractor;
import info.dalrelix.music.playlist.playlist.youtubetools.LinkList;
import info.dalrelix.music.playlist.playlist.youtubetools.VideoInfo;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class VideoDownloadDialog extends Dialog implements QualityClickListener {

    public static String VIDEO_ID_KEY = "BUNDLE_VID_ID";
    static final String TAG = VideoDownloadDialog.class.getCanonicalName();
    private View progressView;
    VideoModel video;
    private AQuery aq;
    private AQuery aqView;

    private DialogCallback callback;
    private RecyclerView qualityList;
    private QualityAdapter qualityAdapter;
    private VideoInfoLoader resolver;
    /**
     * Built in the link callback and read by fetchQualities and the adapter; it is null until the
     * links arrive.
     */
    List<QualityModel> qualities;
    TextView timeView;
    private TextView errorView;
    private ImageView thumbnailImage;
    private ImageView thumbnailPlayIcon;
    private VideoView previewVideo;
    MainActivity activity;
    private View rootView;
    private TextView titleView;

    /**
     * Builds the views and starts loading at once, before show is called.
     */
    public VideoDownloadDialog(MainActivity activity, VideoModel video, DialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.video = video;
        this.callback = callback;
        initViews(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The context must be a MainActivity, because it is cast. requestWindowFeature must run before
     * setContentView, which is why it comes first. When the device is offline, the activity shows
     * its notice and nothing is fetched.
     */
    public void initViews(Context context) {
        this.activity = (MainActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootView = inflater.inflate(R.layout.y_dialog_download_video, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rootView.findViewById(R.id.root);

        resolver = new VideoInfoLoader();
        qualityAdapter  = new QualityAdapter(activity);
        aq = new AQuery(activity);
        aqView = aq.recycle(rootView);
        qualityList = (RecyclerView) rootView.findViewById(R.id.quality_choose_list);
        thumbnailImage = (ImageView) rootView.findViewById(R.id.video_thumbnail_image);
        previewVideo = (VideoView) rootView.findViewById(R.id.testvid);
        timeView = (TextView) rootView.findViewById(R.id.video_title_time);
        titleView = (TextView) rootView.findViewById(R.id.video_title);
        thumbnailPlayIcon = (ImageView) rootView.findViewById(R.id.video_thumbnail_fakeplay);
        errorView = (TextView) rootView.findViewById(R.id.url_resolve_err);
        progressView = rootView.findViewById(R.id.view_progress);

        titleView.setText(video.getName());
        timeView.setText(VideoModel.formatDuration(video.getDuration()));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        qualityList.setLayoutManager(layoutManager);

        if (!NetworkUtils.isOnline(activity)) {
            activity.showNoConnection();
        } else {
            loadVideoInfo();
        }

        // Skips a missing thumbnail, including the literal text "null"; otherwise AQuery loads the
        // image into the view.
        if (video.getImage() != null && !video.getImage().equals("") && !video.getImage().equals("null")) {
            try {
                aqView.id(thumbnailImage).image(video.getImage());
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Registering this dialog as the callback routes row taps to onClick.
     */
    private void bindAdapter() {
        qualityList.setAdapter(qualityAdapter);
        qualityAdapter.setItems(qualities);
        qualityAdapter.setCallback(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Resets the adapter whenever the dialog leaves the screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (qualityAdapter != null) {
            qualityAdapter.reset();
        }
    }

    /**
     * fetchLinks is given the video's watch URL, built from Config.siteBaseUrl. The callback fills
     * qualities and then calls fetchQualities, so the info request starts only once the links are
     * in.
     */
    private void loadVideoInfo() {
        setProgressVisible(true);
        LinkExtractor extractor = new LinkExtractor();
        extractor.fetchLinks(new VideoInfo(video), Config.siteBaseUrl + "/watch?v=" + video.getVideoId());
        extractor.setListener(new LinkCallback() {
            @Override
            public void onLinksReady(VideoInfo videoInfo, LinkList links) {
                Log.i(TAG, "getInfoRemoteNew :: :: ::");
                for (Link l: links) {
                    Log.i(TAG, "getInfoRemoteNew :: link url[" + l.url + "] q[" + l.quality + "] title[" + l.title + "]");
                }
                Log.i(TAG, "getInfoRemoteNew :: :: ::");
                qualities = new ArrayList<>();
                for (int i = 0; i < links.size(); i++) {
                    Link link = links.get(i);
                    String quality = link.title;
                    // A title that is null, empty, or the text "null" on a 3gpp link falls back to
                    // "144p".
                    if (quality == null || quality.equals("") || (quality.equals("null") && link.format.equals("3gpp"))) {
                        quality = "144p";
                    }
                    // The label is the format and the quality in upper case, so "mp4" and "720p"
                    // give "MP4 - 720P". The label is stored as the format, and the name passed to
                    // the constructor is replaced by link.name just below.
                    String qualityLabel = link.format + " - " + quality;
                    qualityLabel = qualityLabel.toUpperCase();
                    QualityModel qm = new QualityModel(video.getVideoId(), link.url, link.quality, qualityLabel);
                    qm.setName(link.name);
                    qualities.add(qm);
                }
                // The request URL is a base string decoded by decodeReversedBase64, followed by a
                // JSON fetch query that names the video's watch page.
                String jsonUrl = new StringBuilder(decodeReversedBase64("==wLt92YuMDct5WalJWd0V3b55yd3d3LvoDc0RHa")).append("fetch/?format=JSON&video=").append("https://www.youtube.com/watch?v=").append(video.getVideoId()).toString();
                Log.i(TAG, "add to list [" + jsonUrl + "]");
                QualityModel qm = new QualityModel("", jsonUrl, "", "MP3");
                // The MP3 entry is appended while there are fewer than four entries. Otherwise it
                // takes the last slot, so with five links the fifth link's entry is dropped and
                // the list stays at five.
                if (qualities.size() < 4) {
                    qualities.add(qm);
                } else {
                    qualities.set(qualities.size() - 1, qm);
                }
                fetchQualities();
            }
        });
    }

    // Decodes a Base64 string that is stored in reverse character order.
    public static String decodeReversedBase64(String base64){
        // Reverses the characters before decoding, and the decoded bytes become a String in the
        // platform default charset.
        return new String(Base64.decode(new StringBuilder(base64).reverse().toString(), Base64.DEFAULT));
    }

    /**
     * The info response only supplies the duration here, because the quality list was already
     * built from the links.
     */
    final void fetchQualities() {
        resolver.loadVideoInfo(video.getVideoId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                // The duration is stored before the UI work is posted, so the posted code shows
                // the parsed value. View changes go through the activity's handler.
                int duration = QualityModel.parseLengthSeconds(response);
                video.setDuration(duration);
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(false);
                        updateQualityVisibility();
                        timeView.setText(VideoModel.formatDuration(video.getDuration()));
                        timeView.setVisibility(View.VISIBLE);
                    }
                });

                // Opens the first entry's URL ahead of any tap.
                if (qualities != null && qualities.size() > 0) {
                    prefetchUrl(qualities.get(0));
                }
            }

            @Override
            public void onFailure(Throwable error, String response) {
                // On failure the list is never bound, and the dialog closes.
                super.onFailure(error, response);
                setProgressVisible(false);

                dismiss();
            }
        });
    }

    final void updateQualityVisibility() {
        // Shows the error text instead of the list when there are no entries; otherwise it binds
        // the adapter.
        if (qualities == null || qualities.size() == 0) {
            qualityList.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            qualityList.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            bindAdapter();
        }
    }

    @Override
    public void onClick(final QualityModel qualityModel, final int position) {
        boolean onWifi = NetworkUtils.isWifi(activity);
        Log.d(TAG, "onClick :: position[" + position + "] [" + qualityModel.getName() + "] url[" + qualityModel.getUrl() + "]");
        // When the PREF_WIFI_SIGN preference is on and the device is not on Wi-Fi, an error dialog
        // is shown and nothing is downloaded.
        if (Prefs.getBoolean("PREF_WIFI_SIGN") && !onWifi) {
            ErrorDialog.create(activity)
                    .setNegativeButton(android.R.string.ok)
                    .setMessage(R.string.err_wifi_enable)
                    .show();
            return;
        }

        startDownload(qualityModel);
    }

    private void startDownload(final QualityModel quality) {
        // Strips spaces, colons and bars from the label, so "MP4 - 720P" becomes "MP4-720P", and a
        // video id of abc gives the downloadId "abcMP4-720P".
        String format = quality.getFormat().replace(" ", "").replace(":", "").replace("|", "");
        final String downloadId = video.getVideoId() + format;
        File localDest = new File(Prefs.getString("PREF_DOWNLOAD_LOCATION"));
        // Creates the download folder, with any missing parents, before the target path is built
        // inside it.
        if (!localDest.exists()) {
            localDest.mkdirs();
        }
        String extension = MediaUtils.extensionFor(quality.getFormat());
        // The file name is the entry name and the format part of the download id (the whole id when
        // the name is empty), so each format has a file of its own: "Song" and "MP4 - 720P" give
        // "Song_MP4-720P.mp4". Spaces become underscores, and the name passes through toFileName
        // so it stays inside the folder.
        String name = quality.getName().isEmpty() ? downloadId : quality.getName() + "_" + format;
        final File target = new File(localDest, toFileName(name.replace(" ", "_") + extension));
        // The download is recorded in the store, with the same id and absolute path, before it is
        // dispatched.
        DownloadStore.add(activity, video, downloadId, quality.getUrl(), target.getAbsolutePath());
        // Dispatch runs 150 ms later on the activity's handler. With Config.cacheEnabled the
        // request goes out as a DownloadEvent on the EventBus; otherwise it goes straight to the
        // activity's downloader. A failure is only logged, and the toast still shows and the
        // dialog still closes.
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Config.cacheEnabled) {
                        EventBus.getDefault().post(new DownloadEvent(quality.getUrl(), downloadId, target.getAbsolutePath()));
                    } else {
                        activity.getDownloader().download(quality.getUrl(), downloadId, target.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                Toast.makeText(activity, R.string.alert_video_added_to_download, Toast.LENGTH_SHORT).show();
                VideoDownloadDialog.this.dismiss();
            }
        }, 150);
    }

    // Keeps a download name to a single entry inside the download folder.
    private static String toFileName(String name) {
        // Slashes of either kind become underscores, so "a/b" gives "a_b", and a name that is just
        // "." or ".." becomes "_" or "__".
        String fileName = name.replace('/', '_').replace('\\', '_');
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    // Opens a connection to the URL in the background and closes it without reading the body.
    final void prefetchUrl(final QualityModel q) {
        // Runs on its own thread because Android does not allow network calls on the main thread;
        // any failure to open the URL is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(q.getUrl());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    // Redirects are followed, so the connection ends at the final location.
                    urlConnection.setInstanceFollowRedirects(true);
                    urlConnection.connect();
                    InputStream stream = urlConnection.getInputStream();
                    try {
                        stream.close();
                        urlConnection.disconnect();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    activity.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 250);
                } catch (Exception e) {
                }
            }
        }).start();
    }

}
