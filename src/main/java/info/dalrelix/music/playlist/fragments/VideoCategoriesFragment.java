/*
 * Shows a tab's list of video categories and the search bar that starts a search. Each time the
 * view is created, refreshIfNewDay may drop the stored categories, the rest are copied from
 * PlaylistStore, and an empty list triggers a network load whose result VideoCategoriesCallback
 * appends. Tapping a category opens TracksFragment, and submitting text opens SearchFragment, both
 * on the tab held in currentTab. The search bar is rebuilt by onResume and by onReady, and each
 * rebuild clears searchStarted.
 */
package info.dalrelix.music.playlist.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.activity.PlayerCallbacks;
import info.dalrelix.music.playlist.activity.SettingsActivity;
import info.dalrelix.music.playlist.actionbar.ActionBarView;
import info.dalrelix.music.playlist.actionbar.SearchActionBar;
import info.dalrelix.music.playlist.adapter.VideoCategoryAdapter;
import info.dalrelix.music.playlist.adapter.listener.OnCategoryClickListener;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.holder.DownloadsEvent;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.data.network.requests.CategoriesRequest;
import info.dalrelix.music.playlist.navigation.NavigationBuilder;
import info.dalrelix.music.playlist.navigation.Tab;
import info.dalrelix.music.playlist.playlist.NetworkUtils;
import info.dalrelix.music.playlist.utils.Prefs;
import info.dalrelix.music.playlist.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class VideoCategoriesFragment extends ControllerFragment implements PlayerCallbacks {

    private static final String ARG_TYPE = "current tab";
    private View progressView;

    private RecyclerView recyclerView;
    ArrayList<VideoCategory> categories;
    VideoCategoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set once a search begins from this bar; it blocks further taps on the search icon until
     * createSearchView builds a new bar.
     */
    boolean searchStarted;
    SearchActionBar searchView;
    /**
     * Index of the tab this fragment sits on, passed to Tab.fromIndex when navigating.
     */
    int currentTab;

    public static VideoCategoriesFragment newInstance(int type) {
        VideoCategoriesFragment fragment = new VideoCategoriesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentTab = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_categories, container, false);
        progressView = view.findViewById(R.id.view_progress);
        // Stays shown until initViews finds cached categories or VideoCategoriesCallback delivers
        // new ones.
        setProgressVisible(true);

        // Runs before the copy below, so a cache dropped for a new day leaves the list empty and a
        // fresh load starts.
        refreshIfNewDay();
        categories = new ArrayList<>();
        categories.addAll(PlaylistStore.getCategories());
        setupAdapter();
        initViews(view);
        if (getMainController() != null) {
            getMainController().setTabsVisible(true);
        }
        if (getMainController() != null) {
            // Re-enables the pager swiping and the tabs that TracksFragment turns off.
            getMainController().getViewPager().setEnableViewPager(true);
        }
        if (categories.size() == 0) {
            loadCategories();
        }
        return view;
    }

    // Drops the cached categories once a new day has begun since they were stored
    private void refreshIfNewDay() {
        Calendar instance = Calendar.getInstance();
        int currentDay = instance.get(Calendar.DAY_OF_YEAR);
        Prefs.setContext(getContext());
        int lastDay = Prefs.getInt("PREFS_LAST_RECORDED_DAY");
        // Example: a stored 45 and today 46 deletes the cache, while a stored 46 today keeps it. A
        // stored 0 never deletes, so nothing is dropped before the first successful load writes a
        // day.
        if (currentDay != lastDay && lastDay != 0) {
            PlaylistStore.deleteCategories();
        }
    }

    private void setupAdapter() {
        adapter = new VideoCategoryAdapter(getContext(), categories);
        adapter.setListener(new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View v, VideoCategory category) {
                // Navigates only when checkNetworkAvailable returns true.
                if (checkNetworkAvailable()) {
                    navigate(new NavigationBuilder().setTab(Tab.fromIndex(currentTab)).setFragment(TracksFragment.newInstance(category, currentTab)).build());
                }
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
        // The search bar is installed only while the main controller reports the DISCOVER tab, so
        // this fragment does not replace the bar while another tab is current.
        if(getMainController() != null && getMainController().getCurrentTab() == Tab.DISCOVER.getIndex()) {
            getMainController().setActionBarView(createSearchView());
        }
    }

    public void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_video_categories);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // With categories already cached the progress view is hidden at once; otherwise it stays
        // until VideoCategoriesCallback hides it.
        if (!categories.isEmpty()) {
            setProgressVisible(false);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onReady() {
        if (getMainController() != null) {
            // Called through PlayerCallbacks; unlike onResume, it installs the search bar without
            // checking the current tab.
            getMainController().setActionBarView(createSearchView());
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onClose() {
    }


    void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public ActionBarView createSearchView() {
        // Each new bar starts with searchStarted cleared, so its search icon works again.
        searchStarted = false;
        searchView = new SearchActionBar(getContext());
        searchView.getSearchEdit().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter and D-pad center are handled only on key down. The event is consumed
                // whether or not a search starts, and these keys do not check searchStarted.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER: {
                            if (!NetworkUtils.isOnline(getContext())) {
                                UiUtils.showNoInternetToast(getContext());
                            } else {
                                searchStarted = true;
                                startSearch(searchView.getSearchEdit().getText().toString());
                            }
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        searchView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon ignores taps once a search has started from this bar.
                if (!searchStarted) {
                    if (!NetworkUtils.isOnline(getContext())) {
                        UiUtils.showNoInternetToast(getContext());
                    } else {
                        searchStarted = true;
                        startSearch(searchView.getSearchEdit().getText().toString());
                    }
                }
            }
        });

        // With caching off the downloads and settings icons are hidden, though their handlers are
        // still attached below.
        if(!Config.cacheEnabled) {
            searchView.getDownloadedIcon().setVisibility(View.GONE);
            searchView.getSettingsIcon().setVisibility(View.GONE);
        }

        searchView.getSettingsIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });

        searchView.getDownloadedIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts on the default bus directly, since this fragment keeps no eventBus field.
                EventBus.getDefault().post(new DownloadsEvent());
            }
        });

        return searchView;
    }

    private void loadCategories() {

        final CategoriesRequest request = new CategoriesRequest(getActivity());
        if (getMainController() != null) {
            getMainController().getSpiceManager().execute(request, new VideoCategoriesCallback(this));
        }
    }

    private void startSearch(String query) {
        // Hides the keyboard before leaving; the query is passed as typed, even when it is empty.
        UiUtils.hideKeyboard(getContext(), searchView.getSearchEdit());
        navigate(new NavigationBuilder().setTab(Tab.fromIndex(currentTab)).setFragment(SearchFragment.newInstance(query)).build());
    }
}
