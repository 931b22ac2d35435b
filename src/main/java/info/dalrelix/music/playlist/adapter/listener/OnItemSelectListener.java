/*
 * Callback for selecting a single playlist item.
 */
package info.dalrelix.music.playlist.adapter.listener;

import info.dalrelix.music.playlist.data.model.PlaylistItem;

public interface OnItemSelectListener {

    void onSelect(PlaylistItem item);
}
