/*
 * Callback the playlist dialog fires when a playlist is chosen or created.
 */
package info.dalrelix.music.playlist.dialog;

import info.dalrelix.music.playlist.data.model.Playlist;

public interface OnPlaylistSelectedListener {

    void onPlaylistSelected(Playlist playlist);

}
