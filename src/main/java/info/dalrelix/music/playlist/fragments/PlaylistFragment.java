/*
 * Shows the tracks of the active playlist in a reorderable RecyclerView and keeps that list in
 * step with PlaylistStore. Tracks enter through onCreateView and playlist switches, which read the
 * store, and through EventBus events, which append or remove items. Every change to the tracks
 * list shared with the adapter is followed by a notify call. The action bar built in
 * createOptionsMenu switches playlists and toggles delete mode, and playTrack hands a chosen track
 * to the secondary controller.
 */
package info.dalrelix.music.playlist.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import de.greenrobot.event.EventBus;

import info.dalrelix.music.playlist.Config;
import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.actionbar.ActionBarView;
import info.dalrelix.music.playlist.actionbar.PlaylistActionBar;
import info.dalrelix.music.playlist.activity.PlayerCallbacks;
import info.dalrelix.music.playlist.adapter.TrackAdapter;
import info.dalrelix.music.playlist.adapter.listener.OnItemActionListener;
import info.dalrelix.music.playlist.adapter.listener.OnItemSelectListener;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.holder.DownloadsEvent;
import info.dalrelix.music.playlist.data.holder.PlaylistItemHolder;
import info.dalrelix.music.playlist.data.holder.TextHolder;
import info.dalrelix.music.playlist.data.holder.VideoHolder;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.VideoItem;
import info.dalrelix.music.playlist.dialog.OnPlaylistSelectedListener;
import info.dalrelix.music.playlist.dialog.PlaylistDialog;
import info.dalrelix.music.playlist.interfaces.TrackListener;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.utils.ModelConverter;
import info.dalrelix.music.playlist.playlist.NetworkUtils;
import info.dalrelix.music.playlist.utils.UiUtils;
import info.dalrelix.music.playlist.views.itemtouch.ItemDragStarter;
import info.dalrelix.music.playlist.views.itemtouch.ItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment which shows the user's added tracks
 */
public class PlaylistFragment extends ControllerFragment implements PlayerCallbacks, ItemDragStarter {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The same list instance the adapter renders. It is only ever changed in place, so the adapter
     * sees a change only after the matching notify call.
     */
    ArrayList<PlaylistItem> tracks = new ArrayList<>();
    TrackAdapter adapter;

    private EventBus eventBus;
    /**
     * The playlist being shown. Tracks made from VideoHolder events are created for it, and a
     * playlist chosen in the dialog replaces it.
     */
    Playlist playlist;
    /**
     * Created on first use in createOptionsMenu and reused afterwards.
     */
    PlaylistActionBar optionsMenu;

    private ItemTouchHelper itemTouchHelper;
    /**
     * The last popup shown on a long press, kept so startDrag can dismiss it.
     */
    private PopupMenu popupMenu;

    /**
     * Factory method for a new instance of this fragment.
     *
     * @return A new instance of fragment PlaylistFragment.
     */
    public static PlaylistFragment newInstance(int position) {
        PlaylistFragment fragment = new PlaylistFragment();
        return fragment;
    }

    public PlaylistFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, so the onEvent methods can run
        // whether or not the view currently exists.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        // The RecyclerView must exist before setupAdapter attaches the adapter to it, and the
        // adapter must exist before loadPlaylistTracks notifies it.
        setupRecyclerView(view);
        setupAdapter();

        playlist = PlaylistStore.getActive();

        // With no active playlist, a new one is created and saved, and there are no tracks to
        // load.
        if (playlist == null) {
            playlist = new Playlist(getString(R.string.my_playlist), "0", true);
            PlaylistStore.save(playlist, false);

        }else{
            loadPlaylistTracks();
        }

        if (getMainController() != null) {
            getMainController().setLoading(true);
        }


        // Drag gestures on the list go through the callback, which wraps the adapter.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);

        itemTouchHelper = new ItemTouchHelper(callback);


        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }


    public void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_playlist_with_tracks);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    private void setupAdapter() {

        // The adapter is built on the shared tracks list, and its add button and progress
        // indicator are switched off for this list.
        adapter = new TrackAdapter(getContext(), tracks);
        adapter.setDragCallback(this);

        adapter.setShowAddButton(false);
        adapter.setShowProgress(false);

        recyclerView.setAdapter(adapter);


        adapter.setTrackClickListener(new TrackListener() {

            @Override
            public void onPlayClick(VideoItem item) {
                // The cast holds because every item the adapter shows comes from tracks.
                playTrack((PlaylistItem)item);
            }

            @Override
            public void onDownloadClick(VideoItem item) {
                // A download click here only writes an empty debug log.
                Logger.logDebug("", "");
            }

        });


        adapter.setLongClickListener(new OnItemActionListener() {
            @Override
            public void onAction(View view, final PlaylistItem track) {

                showPopupMenu(view, track);

            }
        });

    }


    /**
     * Any item of the popup menu removes the track. The popup is stored so a drag can close it.
     */
    private void showPopupMenu(View view, final PlaylistItem track){

        popupMenu= new PopupMenu(getContext(), view);

        popupMenu.getMenuInflater().inflate(R.menu.popup_delete, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                removeTrack(track);
                return true;
            }
        });
        popupMenu.show();

    }


    /**
     * Load the tracks for current chosen playlist
     */
    public void loadPlaylistTracks() {
        // The list is refilled from the store for a new adapter, so a recreated view shows each
        // track once and the inserted range starts at 0: 5 stored items report positions 0 to 4.
        if(playlist != null){
            List<PlaylistItem> result = PlaylistStore.getItems(playlist);

            tracks.clear();
            tracks.addAll(result);
            adapter.notifyItemRangeInserted(0, tracks.size());

            // After a reload the list always returns to the top.
            recyclerView.scrollToPosition(0);
        }
    }



    /**
     * Appends the converted video to the end of the current playlist's list. With 3 tracks the new
     * one lands at index 3 and notifyItemInserted(3) is sent. If the conversion throws, the list
     * stays unchanged and only a log is written.
     */
    public void onEvent(VideoHolder holder) {

        try {
            PlaylistItem track = ModelConverter.createTrack(holder.getVideo(), playlist);
            tracks.add(tracks.size(), track);
            adapter.notifyItemInserted(tracks.size() - 1);
        } catch (Exception e) {
            Logger.log("EventBus catch onEvent Exception", e.getMessage());
        }


    }

    /**
     * The text is treated as a video id. The matching item is removed from the store, then the
     * whole list is reloaded from the store and fully refreshed.
     */
    public void onEvent(TextHolder holder) {

        try {
            PlaylistStore.removeItem(PlaylistStore.findItemByVideoId(holder.getText()));

            tracks.clear();
            List<PlaylistItem> result = PlaylistStore.getItems(playlist);
            tracks.addAll(result);

            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            Logger.log("EventBus catch onEvent Exception", e.getMessage());
        }


    }

    /**
     * Appends the received item as it is, with no write to the store here.
     */
    public void onEvent(PlaylistItemHolder holder) {

        try {

            tracks.add(tracks.size(), holder.getItem());
            adapter.notifyItemInserted(tracks.size() - 1);

        } catch (Exception e) {
            Logger.log("EventBus catch onEvent Exception", e.getMessage());
        }
    }


    @Override
    public void onReady() {

    }

    /**
     * An error installs this fragment's action bar; onReady and onClose do nothing.
     */
    @Override
    public void onError() {
        if (getMainController() != null) {
            getMainController().setActionBarView(createOptionsMenu());
        }
    }

    @Override
    public void onClose() {

    }

    /**
     * Needs playlist to be set already, which onCreateView ensures. Every call re-attaches all
     * listeners to the reused bar and refreshes its title.
     */
    public ActionBarView createOptionsMenu() {

        if (optionsMenu == null) {
            optionsMenu = new PlaylistActionBar(getContext());
        }
        String title = playlist.getName();
        optionsMenu.setTitle(title);

        optionsMenu.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistDialog();
            }
        });


        // Turns on delete mode: the adapter shows delete controls and each item selected there is
        // removed through removeTrack.
        optionsMenu.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adapter.setShowDelete(true);
                optionsMenu.setSelectionMode(true);

                adapter.setDeleteClickListener(new OnItemSelectListener() {
                    @Override
                    public void onSelect(PlaylistItem track) {
                        removeTrack(track);
                    }
                });

            }
        });

        // Leaving delete mode hides the controls but leaves the delete listener in place.
        optionsMenu.setDeleteDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                optionsMenu.setSelectionMode(false);
                adapter.setShowDelete(false);


            }
        });

        // When caching is off the downloaded button is hidden, but its listener is still attached.
        if(!Config.cacheEnabled){
            optionsMenu.setDownloadedVisible(false);
        }

        optionsMenu.setDownloadedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new DownloadsEvent());
            }
        });


        return optionsMenu;
    }


    /**
     * Remove track from current playlist
     *
     * @param track - the track to be removed
     */
    public void removeTrack(PlaylistItem track) {

        // The index is taken before removal so the adapter gets the old position: removing the
        // third of five tracks notifies position 2. The store is updated after the list.
        int pos = tracks.indexOf(track);

        tracks.remove(track);
        adapter.notifyItemRemoved(pos);
        PlaylistStore.removeItem(track);
    }


    /**
     * Show a dialog for choosing a playlist from all the saved playlists
     */
    public void showPlaylistDialog() {

        PlaylistDialog dialog = new PlaylistDialog(getContext());
        dialog.setActivePlaylist(playlist);

        dialog.setListener(new OnPlaylistSelectedListener() {
            @Override
            public void onPlaylistSelected(final Playlist playlist) {

                // Switching replaces the list with the chosen playlist's stored items. Because the
                // field is reassigned, later VideoHolder events create tracks for the new
                // playlist.
                tracks.clear();
                PlaylistFragment.this.playlist = playlist;

                List<PlaylistItem> result = PlaylistStore.getItems(PlaylistFragment.this.playlist);
                tracks.addAll(result);

                adapter.notifyDataSetChanged();

                optionsMenu.setTitle(playlist.getName());
            }
        });

        dialog.show();
    }


    /**
     * Start playing the selected track
     *
     * @param track
     */
    final void playTrack(PlaylistItem track) {
        // Nothing happens without a secondary controller. When offline, only a toast is shown and
        // loading is not changed.
        if (getSecondaryController() != null) {

            // The position is found by video id rather than by object identity.
            int index = indexOfTrack(tracks, track);


            if (!NetworkUtils.isOnline(getContext())) {
                UiUtils.showNoInternetToast(getContext());

            } else {

                getSecondaryController().onLoadingChanged(true);
                getSecondaryController().onItemSelected(tracks.get(index));
            }

        }
    }


    /**
     * Compares the hash codes of the video ids and returns the first match. When nothing matches
     * it returns 0, so the first track is played.
     */
    private int indexOfTrack(List<PlaylistItem> tracks, PlaylistItem track) {
        for (int i = 0; i < tracks.size(); i++) {
            if (track.getVideoId().hashCode() == tracks.get(i).getVideoId().hashCode()) {
                return i;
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

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {

        // Starting a drag dismisses any open long-press popup and forgets it.
        if(popupMenu!=null){
            popupMenu.dismiss();
            popupMenu = null;
        }

        Logger.log("drag", "onStartDrag");
    }
}
