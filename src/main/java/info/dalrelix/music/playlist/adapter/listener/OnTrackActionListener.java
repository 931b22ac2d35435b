package info.dalrelix.music.playlist.adapter.listener;

import android.view.View;

import info.dalrelix.music.playlist.interfaces.TrackListener;
import info.dalrelix.music.playlist.data.model.Video;

/**
 * Listener responsible for actions with track in playlist.
 *
 */
public interface OnTrackActionListener extends TrackListener {

    /**
     * TrackViewHolder calls this from the add button and passes that button.
     */
    void onTrackAction(Video video, View view);

    /**
     * TrackViewHolder calls this from the delete button, before removing the id.
     */
    void onTrackClick(Video video);
}
