/*
 * Shows the most popular videos of one category as a paged list and lets the user play, add or
 * download them. onCreateView builds the adapter over the tracks list, attaches it to the
 * RecyclerView and requests the first page. The scroll listener requests each later page once the
 * last row shows, and TracksCallback fills tracks, nextPageToken and the endReached and
 * loadingMore flags that gate further loads. Downloads go through loadDetails to
 * TrackSearchCallback, which calls back into showDownloadDialog. Added and removed tracks are
 * announced by posting holders on the default EventBus.
 */
package info.dalrelix.music.playlist.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import de.greenrobot.event.EventBus;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.actionbar.ActionBarView;
import info.dalrelix.music.playlist.actionbar.TracksActionBar;
import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.adapter.MixedAdapter;
import info.dalrelix.music.playlist.adapter.listener.OnTrackActionListener;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.holder.DownloadsEvent;
import info.dalrelix.music.playlist.data.holder.TextHolder;
import info.dalrelix.music.playlist.data.holder.VideoHolder;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.data.model.VideoItem;
import info.dalrelix.music.playlist.data.network.requests.CategoryVideosRequest;
import info.dalrelix.music.playlist.data.network.requests.VideoDetailsRequest;
import info.dalrelix.music.playlist.navigation.NavigationBuilder;
import info.dalrelix.music.playlist.navigation.Tab;
import info.dalrelix.music.playlist.utils.UiUtils;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.playlist.NetworkUtils;
import info.dalrelix.music.playlist.playlist.VideoModel;
import info.dalrelix.music.playlist.playlist.dialog.DialogCallback;
import info.dalrelix.music.playlist.playlist.dialog.VideoDownloadDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TracksFragment extends ControllerFragment {

    private static final String ARG_CATEGORY = "CATEGORY";
    private VideoCategory category;

    private View progressView;
    private RecyclerView recyclerView;

    /**
     * TracksCallback appends each page to this list, the one passed to MixedAdapter in
     * setupAdapter.
     */
    ArrayList<Video> tracks = new ArrayList<>();
    MixedAdapter tracksAdapter;

    LinearLayoutManager layoutManager;
    /**
     * Token from the last reply; buildQueryParams sends it only for paged loads, not for a reload.
     */
    String nextPageToken;
    /**
     * endReached stops scroll-triggered loads after an empty page, and loadingMore blocks a second
     * request while one is pending. Both are reset in initViews and written by TracksCallback.
     */
    boolean endReached, loadingMore;
    EventBus eventBus;

    /**
     * Passes the category through the arguments bundle, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static TracksFragment newInstance(VideoCategory category, int type) {
        TracksFragment fragment = new TracksFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getParcelable(ARG_CATEGORY);
        }
        eventBus = EventBus.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracks, container, false);
        progressView = view.findViewById(R.id.view_progress);
        // setupAdapter runs before initViews because initViews attaches tracksAdapter to the
        // RecyclerView.
        setupAdapter();
        initViews(view);
        if (getMainController() != null) {
            getMainController().setActionBarView(createSearchResultView(category.getTitle()));
        }
        if (getMainController() != null) {
            // Pager swiping and the tab strip are turned off while this list is shown;
            // VideoCategoriesFragment turns both back on.
            getMainController().getViewPager().setEnableViewPager(false);
        }
        if (getMainController() != null) {
            getMainController().setTabsVisible(false);
        }
        // Passing true shows the progress view and omits pageToken, so the first page is
        // requested.
        loadTracks(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row when the fragment returns to the foreground, but only once the adapter
        // is attached.
        if(tracksAdapter != null && recyclerView != null && recyclerView.getAdapter() != null) {
            tracksAdapter.notifyDataSetChanged();
        }
    }

    private void setupAdapter() {
        tracksAdapter = new MixedAdapter(getActivity(), tracks);
        tracksAdapter.setShowDelete(true);
        tracksAdapter.setShowProgress(false);
        tracksAdapter.setAdLoaded(Config.loggingEnabled);
        tracksAdapter.setListener(new OnTrackActionListener() {
            @Override
            public void onTrackAction(final Video video, View view) {
                // With logging on and caching off, the action button opens a menu offering add or
                // download; in every other configuration it adds the track directly.
                if (Config.loggingEnabled && !Config.cacheEnabled) {
                    showTrackMenu(video, view);
                } else {
                    addTrack(video);
                }
            }

            @Override
            public void onTrackClick(Video trackModel) {
                // Posts the video id in a TextHolder on the event bus and shows the removed toast;
                // the tracks list itself is not changed here.
                TextHolder holder = new TextHolder(trackModel.getVideoId());
                if (eventBus != null) {
                    eventBus.post(holder);
                }
                UiUtils.showTrackRemovedToast(getContext());
            }

            @Override
            public void onPlayClick(VideoItem item) {
                // Casts to Video, the element type of tracks, which playSearchResult searches by
                // id.
                playSearchResult((Video) item);
            }

            @Override
            public void onDownloadClick(VideoItem item) {
                loadDetails(item.getVideoId());
            }
        });
    }

    private void showTrackMenu(final Video video, View view) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.search_popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.m_add_to_playlist: {
                        // Updates the adapter row at the video's index in tracks, found with
                        // equals, before storing the track.
                        tracksAdapter.updateTrack(video.getVideoId(), tracks.indexOf(video));
                        addTrack(video);
                        break;
                    }
                    case R.id.m_download_video: {
                        loadDetails(video.getVideoId());
                        break;
                    }
                }
                // Returning true marks every menu click as handled, including ids that match
                // neither case.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Does nothing without a main controller; otherwise it shows a loading dialog that
     * TrackSearchCallback closes on success or on failure.
     */
    private void loadDetails(String videoId) {
        if (getMainController() != null) {
            getMainController().showProgressDialog(getString(R.string.loading), true);
            VideoDetailsRequest request = new VideoDetailsRequest(getActivity(), videoId);
            getMainController().getSpiceManager().execute(request, new TrackSearchCallback(this));
        }
    }

    private void addTrack(Video video) {
        // Stores the video first, then tells other screens through a VideoHolder on the event bus.
        PlaylistStore.addVideo(video);
        VideoHolder holder = new VideoHolder(video);
        if (eventBus != null) {
            eventBus.post(holder);
        }
        UiUtils.showTrackAddedToast(getContext());
    }


    void setProgressVisible(boolean visible) {
        if (progressView != null) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_tracks);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tracksAdapter);
        // Reset for each new view, so paging starts over with the fresh RecyclerView.
        loadingMore = false;
        endReached = false;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Load the next page once the last item becomes visible
                int totalItemCount = layoutManager.getItemCount();
                int index = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows loaded totalItemCount is 20, so the request fires when
                // position 19 becomes the last visible row. loadingMore then blocks the many
                // further onScrolled calls until TracksCallback clears it.
                if (!loadingMore && index == totalItemCount - 1) {
                    if(!endReached) {
                        loadingMore = true;
                        Log.i("index last: ", String.valueOf(index));
                        // Sets the add button state at the last row for the pending load;
                        // TracksCallback sets it back with (false, 0).
                        tracksAdapter.setAddButtonState(true, index);
                        loadTracks(false);
                    }
                }
            }
        });
    }

    private void loadTracks(boolean reload) {
        // Only the first load shows the full progress view; later pages are signalled through the
        // adapter instead.
        if(reload) {
            setProgressVisible(true);
        }
        CategoryVideosRequest request = new CategoryVideosRequest(buildQueryParams(reload));
        if (getMainController() != null) {
            getMainController().getSpiceManager().execute(request, new TracksCallback(this));
        }
    }

    private Map<String, String> buildQueryParams(boolean reload) {
        // The key is read for every request rather than kept in the fragment.
        String apiKey = MainActivity.getApiKey(getActivity());

        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        // Asks for the mostPopular chart in this category, 20 items per page. The fields filter
        // limits the reply to the page token plus each item's id, title, description and two
        // thumbnail urls.
        params.put("maxResults", "20");
        params.put("videoCategoryId", category.getCategoryId());
        params.put("key", apiKey);
        params.put("regionCode", null);
        params.put("chart", "mostPopular");
        params.put("fields", "nextPageToken,items(id,snippet/title,snippet/description,snippet/thumbnails/default/url,snippet/thumbnails/standard/url)");
        // A reload sends no pageToken and so fetches the first page; a paged load sends the token
        // from the previous reply.
        if(!reload)
            params.put("pageToken", nextPageToken);

        return params;
    }

    protected ActionBarView createSearchResultView(String title) {
        TracksActionBar searchResultView = new TracksActionBar(getContext(), title);
        searchResultView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow returns to the DISCOVER tab.
                navigate(new NavigationBuilder().back().setTab(Tab.DISCOVER).buildBack());
            }
        });
        // With caching off the downloads icon is hidden, though its click handler is still set
        // below.
        if(!Config.cacheEnabled) {
            searchResultView.getDownloadedIcon().setVisibility(View.GONE);
        }
        searchResultView.getDownloadedIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logDebug("event", "onEvent DownloadsEvent posted");
                DownloadsEvent event = new DownloadsEvent();
                if (eventBus != null) {
                    // The DownloadsEvent goes to the subscribers on the default bus.
                    eventBus.post(event);
                }
            }
        });
        return searchResultView;
    }

    private void playSearchResult(Video video) {
        if (getSecondaryController() != null) {
            // Looks the video up by id, so the element stored in tracks is the one played.
            int index = indexOfTrack(tracks, video);

            // Playback needs both a secondary controller and a network connection; offline, only a
            // toast is shown.
            if (!NetworkUtils.isOnline(getContext())) {
                UiUtils.showNoInternetToast(getContext());
            } else {
                getSecondaryController().setPlayerVisible(true);
                getSecondaryController().playVideo(tracks.get(index));
            }
        }
    }

    /**
     * Compares the hash codes of the video ids and returns the first match. When no id matches it
     * returns 0, so the first track is played.
     */
    private int indexOfTrack(List<Video> items, Video video) {
        for (int c = 0; c < items.size(); c++) {
            if (video.getVideoId().hashCode() == items.get(c).getVideoId().hashCode()) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    void showDownloadDialog(VideoModel video) {
        FragmentActivity activity = getActivity();
        // Only a MainActivity host shows the dialog; with any other activity, or none, the result
        // is dropped.
        if (activity != null && activity instanceof MainActivity) {
            final MainActivity context = (MainActivity) activity;

            // The callback overrides nothing, so it adds no handling of its own to the dialog.
            final DialogCallback callback = new DialogCallback() {

            };

            VideoDownloadDialog dialog = new VideoDownloadDialog(context, video, callback);
            dialog.show();
        }
    }
}
