/*
 * Receives the result of a video details request for a SearchFragment: it closes the progress
 * dialog, and on success passes the video, converted to a model, into the fragment's event
 * handler.
 */
package info.dalrelix.music.playlist.fragments;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.utils.ModelConverter;

public class VideoDetailsCallback implements RequestListener<Video> {

    final SearchFragment fragment;


    public VideoDetailsCallback(SearchFragment fragment){
        this.fragment = fragment;
    }



    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Logger.log("Request_Result: ", "failed");

        MainActivity.currentRequest = null;

        // Both outcomes close the loading dialog. Only failure also resets loading
        // and the current request.
        fragment.setLoading(false);
        fragment.getMainController().showProgressDialog("", false);
    }

    @Override
    public void onRequestSuccess(Video result) {


        fragment.getMainController().showProgressDialog("", false);
        Logger.log("Request_Result: ", "success");

        // A null result, which VideoDetailsRequest returns for a body it cannot parse, is dropped
        // with no message. Any other result follows the same onEvent path as events from the bus.
        if (result != null) {
            fragment.onEvent(ModelConverter.createVideoModel(result));
        }
    }


}
