/*
 * Shows one category as a title and an avatar icon and sends row clicks to the listener of its
 * VideoCategoryAdapter. The icon comes from CategoryIconCache by category title.
 */
package info.dalrelix.music.playlist.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.dalrelix.music.playlist.R;
import info.dalrelix.music.playlist.data.CategoryIconCache;
import info.dalrelix.music.playlist.data.model.VideoCategory;

public class VideoCategoryViewHolder extends RecyclerView.ViewHolder {

    protected ImageView avatarView;
    protected TextView titleView;

    final VideoCategoryAdapter adapter;

    public VideoCategoryViewHolder(final VideoCategoryAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        avatarView = (ImageView) itemView.findViewById(R.id.img_category_avatar);
        titleView = (TextView) itemView.findViewById(R.id.tv_category_title);
    }

    public void bind(final VideoCategory category) {
        titleView.setText(category.getTitle());
        // Icons are keyed by category title. With no icon for the title, the avatar shows the
        // placeholder.
        if (CategoryIconCache.getIcons().containsKey(category.getTitle())) {
            avatarView.setImageDrawable(CategoryIconCache.getIcons().get(category.getTitle()));
        } else {
            avatarView.setImageResource(R.drawable.im_image_placeholder_small);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives the
                // click, but one must be set before any row is clicked.
                adapter.listener.onCategoryClick(v, category);
            }
        });
    }
}
