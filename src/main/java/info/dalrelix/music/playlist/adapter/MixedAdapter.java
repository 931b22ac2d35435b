/*
 * Draws a list of Video items as a RecyclerView, all in one item_track row wrapped in
 * TrackViewHolder. The delete, add-button and progress flags are passed to each holder at bind
 * time. Setters that call notifyDataSetChanged apply at once, while setShowDelete waits for the
 * next redraw. The constructor loads VideoIdCache ids up front, and updateTrack adds an id to that
 * cache before redrawing a single row.
 */
package info.dalrelix.music.playlist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.adapter.listener.OnTrackActionListener;
import info.dalrelix.music.playlist.data.VideoIdCache;
import info.dalrelix.music.playlist.data.model.Video;

import java.util.ArrayList;

public class MixedAdapter extends RecyclerView.Adapter {

    int adIndex;
    boolean adLoaded;
    Activity activity;
    NativeAd nativeAd;
    OnTrackActionListener listener;
    ArrayList<Video> items;

    private boolean showDelete;
    private boolean showAddButton;
    private boolean showProgress;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createHolder builds no other holder type, so this cast holds for every row.
        bindItem((TrackViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, so changes the caller makes show up after a notify call.
     */
    public MixedAdapter(Activity activity, ArrayList<Video> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(this.activity);
        VideoIdCache.getInstance().loadIds();
    }

    public void setShowDelete(boolean show) {
        this.showDelete = show;
    }

    /**
     * Stores the index alongside the flag, then redraws all rows.
     */
    public void setAddButtonState(boolean show, int adIndex) {
        this.showAddButton = show;
        this.adIndex = adIndex;
        notifyDataSetChanged();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        this.notifyDataSetChanged();
    }

    public void setListener(OnTrackActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the flag; no redraw is triggered.
     */
    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public TrackViewHolder createHolder(ViewGroup parent, int viewType) {
        return new TrackViewHolder(this, inflater.inflate(R.layout.item_track, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return items != null ? items.size() : 0;
    }

    public void bindItem(TrackViewHolder holder, int position) {
        holder.bind(items.get(position), showDelete, showAddButton, showProgress);
    }

    /**
     * Records the id in the cache before redrawing only row i.
     */
    public void updateTrack(String videoId, int i) {
        VideoIdCache.addId(videoId);
        notifyItemChanged(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
