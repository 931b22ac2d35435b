/*
 * Hosts the app's two tabs in a swipe pager and acts as the controller that their fragments call
 * back into. onCreate sets a default download folder, builds the handler and the download manager,
 * wires up the pager and registers on the event bus. onStart and onStop tie the request manager to
 * the time the activity is visible. Fragments reach it through IMainController for the action bar,
 * tabs, pager lock, dialogs and requests. They also post DownloadEvents, which it passes to the
 * DownloadManager, and start playback, which always opens YoutubePlayerActivity with just the
 * video id. Tab pages and pushed screens share one container rule: tab index plus 256.
 */
package info.dalrelix.music.playlist.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.SpiceRequest;

import de.greenrobot.event.EventBus;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.actionbar.ActionBarSwitcher;
import info.dalrelix.music.playlist.actionbar.ActionBarView;
import info.dalrelix.music.playlist.adapter.PageListener;
import info.dalrelix.music.playlist.adapter.PlayerPagerAdapter;
import info.dalrelix.music.playlist.data.holder.DownloadEvent;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.network.YoutubeSpiceService;
import info.dalrelix.music.playlist.fragments.PlaylistFragment;
import info.dalrelix.music.playlist.fragments.VideoCategoriesFragment;
import info.dalrelix.music.playlist.interfaces.IMainController;
import info.dalrelix.music.playlist.interfaces.ISecondaryController;
import info.dalrelix.music.playlist.navigation.NavigationBuilder;
import info.dalrelix.music.playlist.navigation.Tab;
import info.dalrelix.music.playlist.playlist.DownloadManager;
import info.dalrelix.music.playlist.utils.Prefs;
import info.dalrelix.music.playlist.views.LockableViewPager;

import java.io.File;
import java.util.Locale;

/**
 * The main screen: an action bar that each tab's screen puts up, the Discover and Playlist tabs in a
 * pager, the request manager, the player start and the downloads.
 */
public class MainActivity extends FragmentActivity implements IMainController, ISecondaryController {

    /**
     * Cache of the API key resource; failed requests clear it.
     */
    public static String currentApiKey;
    /**
     * The search request in flight; a failure clears it.
     */
    public static SpiceRequest<?> currentRequest;

    /**
     * Created with the activity, but it runs requests only between start in onStart and shouldStop
     * in onStop. Fragments reach it through getSpiceManager.
     */
    private final SpiceManager spiceManager = new SpiceManager(YoutubeSpiceService.class);
    private final ActionBarSwitcher actionBarSwitcher = new ActionBarSwitcher();
    /**
     * Posts to the main thread. It is built in onCreate, so it is null before then.
     */
    private Handler handler;
    private DownloadManager downloadManager;
    private LockableViewPager viewPager;
    private View tabs;
    private ProgressDialog progressDialog;

    /**
     * Reads the string resource only while the cache is null, so after something sets
     * currentApiKey to null the next call loads it again. Until then every caller shares one
     * string.
     */
    public static String getApiKey(Context context) {
        if (currentApiKey == null) {
            currentApiKey = context.getString(R.string.youtube_api_key);
        }
        return currentApiKey;
    }

    public static String getCountryCode(Activity activity) {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? "US" : country;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Prefs needs its context before the reads and writes that follow.
        Prefs.setContext(this);
        // A default is filled in only when no folder is stored, so a folder saved in
        // SettingsActivity is kept. getExternalFilesDir returns null when shared storage is
        // unavailable, and then the internal files dir is used; a base of /x gives /x/downloads.
        if (Prefs.getString("PREF_DOWNLOAD_LOCATION").isEmpty()) {
            File base = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
            Prefs.putString("PREF_DOWNLOAD_LOCATION", new File(base, "downloads").getAbsolutePath());
        }
        handler = new Handler(Looper.getMainLooper());
        downloadManager = new DownloadManager(getApplicationContext());
        actionBarSwitcher.setContainer(findViewById(R.id.action_bar_container));
        tabs = findViewById(R.id.tabs);
        setupPager();
        // Registration makes onEvent(DownloadEvent) receive posted events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void setupPager() {
        viewPager = (LockableViewPager) findViewById(R.id.view_pager);
        PlayerPagerAdapter adapter = new PlayerPagerAdapter();
        adapter.setPageListener(new PageListener() {
            @Override
            public void onPageCreated(int position, int id) {
                // The page's container already holds a fragment when the page is rebuilt, as after
                // scrolling back or restoring state. Adding another would stack a second fragment
                // in it.
                if (getSupportFragmentManager().findFragmentById(id) != null) {
                    return;
                }
                Fragment fragment = null;
                // Only the Discover and Playlist indexes get a fragment; any other position is
                // left empty.
                if (position == Tab.DISCOVER.getIndex()) {
                    fragment = VideoCategoriesFragment.newInstance(position);
                } else if (position == Tab.PLAYLIST.getIndex()) {
                    fragment = PlaylistFragment.newInstance(position);
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().add(id, fragment).commit();
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Discover's screen puts its bar up when ready, the Playlist's through onError.
                Fragment fragment = getSupportFragmentManager().findFragmentById(position + 256);
                // The fragment is found by position plus 256, the same container id that navigate
                // replaces into, so a pushed screen also receives the call. Fragments that don't
                // implement PlayerCallbacks are skipped.
                if (fragment instanceof PlayerCallbacks) {
                    if (position == Tab.DISCOVER.getIndex()) {
                        ((PlayerCallbacks) fragment).onReady();
                    } else {
                        ((PlayerCallbacks) fragment).onError();
                    }
                }
            }
        });
        // The tab buttons only move the pager. When the page changes, onPageSelected lets the
        // shown fragment put up its bar.
        findViewById(R.id.tab_discover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Tab.DISCOVER.getIndex());
            }
        });
        findViewById(R.id.tab_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(Tab.PLAYLIST.getIndex());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        // Pairs with start in onStart, so the request service is used only while the activity is
        // visible.
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate. Staying registered would keep the destroyed activity
        // reachable from the bus.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the fragment in its tab's page, or takes the tab back to its first screen.
     */
    public void navigate(NavigationBuilder navigation) {
        // Each tab's back-stack entries share one name, "tab" plus the index; index 1 gives tab1
        // in container 257. Going back pops through the tab1 entries inclusively and returns that
        // container to its first fragment. A push replaces whatever the container shows and
        // records it under the name. A builder with neither back nor a fragment does nothing.
        FragmentManager manager = getSupportFragmentManager();
        String name = "tab" + navigation.getTab().getIndex();
        if (navigation.isBack()) {
            manager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (navigation.getFragment() != null) {
            manager.beginTransaction()
                    .replace(navigation.getTab().getIndex() + 256, navigation.getFragment())
                    .addToBackStack(name)
                    .commit();
        }
    }

    public void onEvent(DownloadEvent event) {
        // Runs on the posting thread, as EventBus onEvent methods do, and hands all three fields
        // to the download manager.
        getDownloader().download(event.getUrl(), event.getId(), event.getPath());
    }

    public Handler getHandler() {
        return handler;
    }

    public void showNoConnection() {
        Toast.makeText(this, R.string.error_internet_not_available, Toast.LENGTH_SHORT).show();
    }

    public DownloadManager getDownloader() {
        return downloadManager;
    }

    /**
     * Returns the same instance as getDownloader.
     */
    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * The player is a separate activity, so this screen shows no player or loading state.
     */
    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setActionBarView(ActionBarView bar) {
        // ActionBarSwitcher swaps the bar shown inside action_bar_container.
        actionBarSwitcher.showBar(bar);
    }

    @Override
    public LockableViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void setTabsVisible(boolean visible) {
        // GONE removes the tab strip from the layout. SearchFragment hides it while its results
        // show.
        tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgressDialog(String message, boolean show) {
        // Any open dialog is closed first, so at most one shows, and a call with show false only
        // closes it. The new dialog is indeterminate.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (show) {
            progressDialog = ProgressDialog.show(this, null, message, true);
        }
    }

    @Override
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public int getCurrentTab() {
        // Equals the tab index, because the tab buttons select pages by index.
        return viewPager.getCurrentItem();
    }

    /**
     * Empty, like setLoading.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onItemSelected(PlaylistItem item) {
        // Both play paths start the separate player activity with only the video id;
        // setPlayerVisible does nothing.
        YoutubePlayerActivity.start(this, item.getVideoId());
    }

    @Override
    public void setPlayerVisible(boolean visible) {
    }

    @Override
    public void playVideo(Video video) {
        YoutubePlayerActivity.start(this, video.getVideoId());
    }
}
