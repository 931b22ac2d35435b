/*
 * Callback for a click on a view that stands for a playlist.
 */
package info.dalrelix.music.playlist.adapter.listener;

import android.view.View;

import info.dalrelix.music.playlist.data.model.Playlist;

public interface OnViewItemClickListener {

    void onClick(View view, Playlist playlist);
}
