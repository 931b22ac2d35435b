/*
 * Receives the result of the video details lookup that TracksFragment.loadDetails starts. Either
 * outcome closes the loading dialog that call opened; on success the Video is converted by
 * ModelConverter into the model that showDownloadDialog takes.
 */
package info.dalrelix.music.playlist.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.utils.ModelConverter;

/**
 * Handles the VideoDetailsRequest sent by loadDetails and closes the loading dialog opened there.
 */
public class TrackSearchCallback implements RequestListener<Video> {

    final TracksFragment fragment;

    public TrackSearchCallback(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Clears the static key on MainActivity, the same reset the list and category callbacks
        // perform when their requests fail.
        MainActivity.currentApiKey = null;
        Logger.log("Request_Result: ", "failed");
        fragment.setProgressVisible(false);
        // Closing with an empty message and false mirrors the showProgressDialog(loading, true)
        // call in loadDetails.
        fragment.getMainController().showProgressDialog("", false);
    }

    @Override
    public void onRequestSuccess(Video video) {
        fragment.getMainController().showProgressDialog("", false);
        Logger.log("Request_Result: ", "success");
        // A null result only closes the dialog; no download dialog is shown.
        if (video != null) {
            fragment.showDownloadDialog(ModelConverter.createVideoModel(video));
        }
    }
}
