/*
 * Runs a Data API search for the query in its arguments and lists the results page by page.
 * onCreateView builds the list, puts up a result bar, locks pager swiping, hides the tabs and asks
 * for the first page. Scrolling to the last row asks for the next page, while fetching and
 * endReached stop repeat requests. Row actions add a track to the stored playlist and announce it
 * on the bus, start playback through the secondary controller, or load details that open the
 * download dialog.
 */
package info.dalrelix.music.playlist.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import de.greenrobot.event.EventBus;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.actionbar.TracksActionBar;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.adapter.MixedAdapter;
import info.dalrelix.music.playlist.adapter.listener.OnTrackActionListener;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.holder.TextHolder;
import info.dalrelix.music.playlist.data.holder.VideoHolder;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.model.VideoItem;
import info.dalrelix.music.playlist.data.network.requests.SearchRequest;
import info.dalrelix.music.playlist.data.network.requests.VideoDetailsRequest;
import info.dalrelix.music.playlist.navigation.NavigationBuilder;
import info.dalrelix.music.playlist.navigation.Tab;
import info.dalrelix.music.playlist.playlist.NetworkUtils;
import info.dalrelix.music.playlist.playlist.VideoModel;
import info.dalrelix.music.playlist.playlist.dialog.DialogCallback;
import info.dalrelix.music.playlist.playlist.dialog.VideoDownloadDialog;
import info.dalrelix.music.playlist.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Search results for one query, shown as a paged list like a category's videos. SearchCallback and
 * VideoDetailsCallback fill it.
 */
public class SearchFragment extends ControllerFragment {

    private static final String ARG_QUERY = "QUERY";

    /**
     * MixedAdapter is given this same list object, so its rows show whatever is put into it.
     */
    ArrayList<Video> tracks = new ArrayList<>();
    MixedAdapter adapter;
    /**
     * fetching turns true when a request starts and blocks a second page request; endReached stops
     * paging once set. In this class only onCreateView resets them.
     */
    boolean fetching, endReached;
    /**
     * lastQuery records the query of the most recent request.
     */
    String nextPageToken, lastQuery;

    private String query;
    private View progressView;
    private LinearLayoutManager layoutManager;

    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave an empty query, which is still sent as q.
        query = getArguments() != null ? getArguments().getString(ARG_QUERY) : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks, container, false);
        progressView = view.findViewById(R.id.view_progress);
        setupAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_tracks);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The fragment can outlive its view, for example when it returns from the back stack, so
        // the paging flags are reset for each new list.
        fetching = false;
        endReached = false;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last row shows.
                int index = layoutManager.findLastVisibleItemPosition();
                // With 20 rows loaded the item count is 20, so showing index 19 marks that row as
                // loading and requests the next page. Nothing happens while a request runs or
                // after the end is reached.
                if (!fetching && !endReached && index == layoutManager.getItemCount() - 1) {
                    adapter.setAddButtonState(true, index);
                    search(false);
                }
            }
        });
        // With no controller attached, the bar and pager are left as they are, and search below
        // also returns early.
        if (getMainController() != null) {
            getMainController().setActionBarView(createResultView());
            getMainController().getViewPager().setEnableViewPager(false);
            getMainController().setTabsVisible(false);
        }
        // The spinner shows before the first request, which starts a fresh result set.
        setLoading(true);
        search(true);
        return view;
    }

    private TracksActionBar createResultView() {
        TracksActionBar bar = new TracksActionBar(getContext(), query);
        bar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host to go back on the Discover tab, popping this screen from that
                // tab's stack.
                navigate(new NavigationBuilder().back().setTab(Tab.DISCOVER).buildBack());
            }
        });
        bar.getDownloadedIcon().setVisibility(View.GONE);
        return bar;
    }

    private void setupAdapter() {
        adapter = new MixedAdapter(getActivity(), tracks);
        adapter.setShowDelete(true);
        adapter.setAdLoaded(Config.loggingEnabled);
        adapter.setListener(new OnTrackActionListener() {
            @Override
            public void onTrackAction(Video video, View view) {
                // The popup menu appears only when logging is enabled and caching is disabled; in
                // every other case the action adds the track at once.
                if (Config.loggingEnabled && !Config.cacheEnabled) {
                    showTrackMenu(video, view);
                } else {
                    addTrack(video);
                }
            }

            @Override
            public void onTrackClick(Video video) {
                // Posts the video id as a TextHolder for bus subscribers, then shows the removed
                // toast.
                EventBus.getDefault().post(new TextHolder(video.getVideoId()));
                UiUtils.showTrackRemovedToast(getContext());
            }

            @Override
            public void onPlayClick(VideoItem item) {
                // Without a secondary controller the tap is ignored. When offline, only a toast
                // shows and nothing plays.
                if (getSecondaryController() == null) {
                    return;
                }
                if (!NetworkUtils.isOnline(getContext())) {
                    UiUtils.showNoInternetToast(getContext());
                } else {
                    getSecondaryController().setPlayerVisible(true);
                    getSecondaryController().playVideo((Video) item);
                }
            }

            @Override
            public void onDownloadClick(VideoItem item) {
                loadDetails(item.getVideoId());
            }
        });
    }

    private void showTrackMenu(final Video video, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenuInflater().inflate(R.menu.search_popup_menu, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.m_add_to_playlist) {
                    // indexOf gives -1 when this video object is no longer in tracks.
                    adapter.updateTrack(video.getVideoId(), tracks.indexOf(video));
                    addTrack(video);
                } else if (item.getItemId() == R.id.m_download_video) {
                    loadDetails(video.getVideoId());
                }
                // Returning true marks every menu click as handled, including items that neither
                // branch matches.
                return true;
            }
        });
        menu.show();
    }

    /**
     * Stores the video, posts it in a VideoHolder so subscribers can refresh, then confirms with a
     * toast.
     */
    private void addTrack(Video video) {
        PlaylistStore.addVideo(video);
        EventBus.getDefault().post(new VideoHolder(video));
        UiUtils.showTrackAddedToast(getContext());
    }

    /**
     * VideoDetailsCallback closes the loading dialog and opens the download dialog.
     */
    private void loadDetails(String videoId) {
        // With no controller, neither the dialog nor the request appears.
        if (getMainController() != null) {
            getMainController().showProgressDialog(getString(R.string.loading), true);
            getMainController().getSpiceManager().execute(new VideoDetailsRequest(getActivity(), videoId), new VideoDetailsCallback(this));
        }
    }

    /**
     * clear starts the query afresh; otherwise the page after nextPageToken is appended.
     */
    private void search(boolean clear) {
        if (getMainController() == null) {
            return;
        }
        // The /search query asks for the snippet part, video results only and 20 per page, using
        // the cached API key.
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("q", query);
        params.put("type", "video");
        params.put("maxResults", "20");
        params.put("key", MainActivity.getApiKey(getActivity()));
        if (!clear) {
            // Later pages send the token kept from the previous page, and the first page omits it.
            // Page one goes out without pageToken; if its reply carried token T, the next scroll
            // sends pageToken=T.
            params.put("pageToken", nextPageToken);
        }
        // Set before execute, so scroll events during the request can't start another.
        fetching = true;
        lastQuery = query;
        SearchRequest request = new SearchRequest(params);
        // Published on MainActivity so failure handling can clear it.
        MainActivity.currentRequest = request;
        SearchCallback callback = new SearchCallback(this);
        // The flag travels with the callback because the reply arrives after this method returns.
        callback.setClearResults(clear);
        getMainController().getSpiceManager().execute(request, callback);
    }

    void setLoading(boolean loading) {
        // Before onCreateView the view is null and nothing happens. INVISIBLE keeps the view's
        // layout space.
        if (progressView != null) {
            progressView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getSearchQuery() {
        return query;
    }

    /**
     * Opens the download dialog for the video's details.
     */
    public void onEvent(VideoModel video) {
        // While this fragment is registered, EventBus calls this for each posted VideoModel. Under
        // any host other than MainActivity nothing opens.
        if (getActivity() instanceof MainActivity) {
            new VideoDownloadDialog((MainActivity) getActivity(), video, new DialogCallback() {
            }).show();
        }
    }
}
