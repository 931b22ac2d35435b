/*
 * Holds one playlist row. bind shows the playlist's name, count and image, and wires the row and
 * its more icon to the adapter's listeners.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.network.ImageLoader;

public class PlaylistHolder extends RecyclerView.ViewHolder {

    protected ImageView image;
    protected TextView name;
    protected TextView count;
    protected ImageView moreIcon;

    final PlaylistAdapter adapter;
    public PlaylistHolder(PlaylistAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.iv_playlist_image);
        name = (TextView) itemView.findViewById(R.id.tv_playlist_item_name);
        count = (TextView) itemView.findViewById(R.id.tv_playlist_item_count);
        moreIcon = (ImageView) itemView.findViewById(R.id.iv_playlist_item_more_icon);

    }

    /**
     * Each bind installs new click listeners that capture this playlist, so a reused holder
     * reports the playlist it now shows.
     */
    public void bind(final Playlist playlist) {
        name.setText(playlist.getName());
        count.setText(playlist.getVideoCount());

        String url = playlist.getPlaylistImageUrl();
        // A null URL falls back to the small placeholder; otherwise ImageLoader loads the image
        // with the adapter's context.
        if (url != null) {
            ImageLoader.load(adapter.context, url, image);
        } else {
            image.setImageResource(R.drawable.im_image_placeholder_small);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read from the adapter at click time, so one set after binding is
                // still used; with none set, the click is ignored.
                if (adapter.itemClickListener != null) {
                    adapter.itemClickListener.onPlaylistClick(playlist);
                }
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.moreClickListener != null) {
                    // The clicked icon view is passed along with the playlist.
                    adapter.moreClickListener.onClick(v, playlist);
                }
            }
        });
    }
}
