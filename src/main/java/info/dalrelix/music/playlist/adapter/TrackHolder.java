/*
 * Holds one playlist track row. bind fills the title, description and cover, and attaches click,
 * long-click and delete handlers that report this track to the adapter's listeners. It also sets
 * the visibility of the add, delete, progress and download controls. As an ItemTouchStateListener,
 * it switches the row background between the selected and unselected colors.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.network.ImageLoader;
import info.dalrelix.music.playlist.views.itemtouch.ItemTouchStateListener;

public class TrackHolder extends RecyclerView.ViewHolder implements ItemTouchStateListener {
    private PlaylistItem track;
    protected ImageView cover;
    protected TextView author;
    protected TextView title;
    protected ImageButton addButton;
    protected ImageButton deleteButton;
    protected ImageButton downloadButton;
    private RelativeLayout progressContainer;
    final TrackAdapter adapter;

    public TrackHolder(TrackAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        cover = (ImageView) itemView.findViewById(R.id.track_pic);
        title = (TextView) itemView.findViewById(R.id.track_name);
        author = (TextView) itemView.findViewById(R.id.track_author);
        deleteButton = (ImageButton) itemView.findViewById(R.id.iv_del_from_playlist);
        addButton = (ImageButton) itemView.findViewById(R.id.iv_add_to_playlist);
        downloadButton = (ImageButton) itemView.findViewById(R.id.iv_download);
        progressContainer = (RelativeLayout) itemView.findViewById(R.id.bottom_progress_container);
    }

    public void bind(final PlaylistItem track, boolean showDelete, boolean showAddButton, boolean showProgress) {
        // Stores the bound track; the listeners below capture the parameter, which is the same
        // object.
        this.track = track;
        title.setText(track.getTitle());
        author.setText(track.getDescription());
        // The cover goes through ImageLoader with the adapter's context and the small placeholder
        // drawable.
        ImageLoader.loadWithPlaceholder(adapter.context, track.getThumbnailUrl(), cover, R.drawable.im_image_placeholder_small);

        // Tapping the main content reports the track through onPlayClick, but only when a listener
        // is set.
        itemView.findViewById(R.id.track_main_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (adapter.trackClickListener != null) {
                    adapter.trackClickListener.onPlayClick(track);
                }
            }
        });

        // Hands the whole row view and the track to the adapter's longClickListener and always
        // consumes the press by returning true. That listener is called without a null check, so
        // it must be set before any long press.
        itemView.findViewById(R.id.track_main_content).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                adapter.longClickListener.onAction(itemView, track);
                return true;
            }
        });

        // The delete button reports the track through deleteClickListener.onSelect.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.deleteClickListener != null) {
                    adapter.deleteClickListener.onSelect(track);
                }
            }
        });

        // This only hides the button; a true flag leaves whatever visibility the view already has.
        if (!showAddButton) {
            addButton.setVisibility(View.GONE);
        }

        // Both branches set visibility, so a reused row always matches the current flag.
        if (showDelete) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        if (showProgress) {
            progressContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        // The download button is hidden on every row.
        downloadButton.setVisibility(View.GONE);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onItemSelected() {
        // Applies track_selected, and onItemCleared below puts back track_unselected; both read
        // the colors through the adapter's context.
        itemView.setBackgroundColor(adapter.context.getResources().getColor(R.color.track_selected));
    }

    @Override
    public void onItemCleared() {
        itemView.setBackgroundColor(adapter.context.getResources().getColor(R.color.track_unselected));
    }
}
