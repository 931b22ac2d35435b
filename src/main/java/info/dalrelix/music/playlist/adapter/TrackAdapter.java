/*
 * Shows a reorderable list of playlist tracks as item_track rows in TrackHolder. Display flags are
 * passed to each holder at bind time, and holders read the listener fields when a row is clicked.
 * As an ItemMoveSwipeListener, it changes the backing list in place on each drag and swipe. It
 * notifies the RecyclerView every time, so the rows stay in step with the list.
 */
package info.dalrelix.music.playlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.adapter.listener.OnItemActionListener;
import info.dalrelix.music.playlist.adapter.listener.OnItemSelectListener;
import info.dalrelix.music.playlist.interfaces.TrackListener;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.views.itemtouch.ItemDragStarter;
import info.dalrelix.music.playlist.views.itemtouch.ItemMoveSwipeListener;

import java.util.ArrayList;
import java.util.Collections;

public class TrackAdapter extends RecyclerView.Adapter implements ItemMoveSwipeListener {
    private ArrayList<PlaylistItem> tracks;
    private boolean showDelete;
    private boolean showAddButton;
    private boolean showProgress;
    private LayoutInflater inflater;
    private ItemDragStarter dragCallback;
    Context context;
    OnItemSelectListener deleteClickListener;
    OnItemActionListener longClickListener;
    TrackListener trackClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createTrackHolder builds no other type, so every holder here is a TrackHolder.
        bindTrack((TrackHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackHolder(parent, viewType);
    }

    public TrackAdapter(Context context, ArrayList<PlaylistItem> tracks) {
        this.context = context;
        this.tracks = tracks;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws all rows so the new delete visibility applies at once.
     */
    public void setShowDelete(boolean show) {
        this.showDelete = show;
        notifyDataSetChanged();
    }

    /**
     * Unlike the delete and progress flags, this does not notify, so it applies from the next
     * bind.
     */
    public void setShowAddButton(boolean show) {
        this.showAddButton = show;
    }

    public void setDeleteClickListener(OnItemSelectListener listener) {
        this.deleteClickListener = listener;
    }

    public void setTrackClickListener(TrackListener trackClickListener) {
        this.trackClickListener = trackClickListener;
    }

    public void setDragCallback(ItemDragStarter dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setLongClickListener(OnItemActionListener listener) {
        this.longClickListener = listener;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        this.notifyDataSetChanged();
    }

    public TrackHolder createTrackHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(this, inflater.inflate(R.layout.item_track, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tracks != null ? tracks.size() : 0;
    }

    public void bindTrack(TrackHolder holder, int position) {
        holder.bind(tracks.get(position), showDelete, showAddButton, showProgress);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Collections.swap exchanges only the two elements and does not shift the ones between them,
     * so moving 0 to 2 in [A, B, C] gives [C, B, A]. The list changes before notifyItemMoved so
     * that the animation matches the data.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(tracks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        if (dragCallback != null) {
            // Called after every move, with null in place of a holder.
            dragCallback.startDrag(null);
        }

        // Returning true reports the move as accepted.
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes the track from the list passed to the constructor, since that same list is held
        // here, so the caller's list shrinks too.
        tracks.remove(position);
        notifyItemRemoved(position);
    }
}
