/*
 * Callback for a click on a category row, passing the clicked view and its category.
 */
package info.dalrelix.music.playlist.adapter.listener;

import android.view.View;

import info.dalrelix.music.playlist.data.model.VideoCategory;

public interface OnCategoryClickListener {

    void onCategoryClick(View view, VideoCategory category);
}
