/*
 * Callback for an action on a playlist item, passing the view and the item.
 */
package info.dalrelix.music.playlist.adapter.listener;

import android.view.View;

import info.dalrelix.music.playlist.data.model.PlaylistItem;

public interface OnItemActionListener {

    void onAction(View view, PlaylistItem item);
}
