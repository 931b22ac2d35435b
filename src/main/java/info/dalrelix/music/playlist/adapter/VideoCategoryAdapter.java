/*
 * Lists video categories in a RecyclerView, one item_video_category row for each entry of the
 * given list. Rows are created and bound through createHolder and bindHolder, which the
 * RecyclerView callbacks forward to. The listener set on the adapter is read by each
 * VideoCategoryViewHolder when a row is clicked.
 */
package info.dalrelix.music.playlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.adapter.listener.OnCategoryClickListener;
import info.dalrelix.music.playlist.data.CategoryIconCache;
import info.dalrelix.music.playlist.data.model.VideoCategory;

import java.util.ArrayList;

public class VideoCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VideoCategory> categories;
    private LayoutInflater inflater;

    /**
     * Package-private so that VideoCategoryViewHolder can read it when a row is clicked.
     */
    OnCategoryClickListener listener;

    public VideoCategoryAdapter(Context context, ArrayList<VideoCategory> data) {
        this.context = context;
        this.categories = data;
        inflater = LayoutInflater.from(context);
        // Asks the shared icon cache to load its icons when the adapter is built, since the
        // holders read icons from it by title.
        CategoryIconCache.getInstance(this.context).loadIcons();
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the same layout for every viewType.
     */
    public VideoCategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_category, parent, false);
        return new VideoCategoryViewHolder(this, view);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so bindHolder is never reached with it.
        return categories != null ? categories.size() : 0;
    }

    public void bindHolder(VideoCategoryViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoCategoryViewHolder.
        bindHolder((VideoCategoryViewHolder) holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
