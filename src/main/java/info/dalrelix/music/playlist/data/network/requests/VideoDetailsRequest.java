/*
 * Loads the details of one video for the user's region as a RoboSpice request and parses them into
 * a Video. A body that fails to parse gives null instead of an error.
 */
package info.dalrelix.music.playlist.data.network.requests;

import android.app.Activity;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.network.JsonParser;
import info.dalrelix.music.playlist.data.network.YoutubeApi;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class VideoDetailsRequest extends RetrofitSpiceRequest<Video, YoutubeApi> {


    private Activity activity;
    private String videoId;

    /**
     * This constructor leaves both activity and videoId null.
     */
    public VideoDetailsRequest(){
        super(Video.class, YoutubeApi.class);
    }

    public VideoDetailsRequest(Activity activity, String videoId){
        super(Video.class, YoutubeApi.class);
        this.videoId = videoId;
        this.activity = activity;
    }


    @Override
    public Video loadDataFromNetwork() throws Exception {
        return fetchVideoDetails();
    }


    public Video fetchVideoDetails() throws Exception{

        String countryCode = MainActivity.getCountryCode(activity);

        Response response = getService().getVideoDetails("snippet", countryCode,  videoId);

        String resp = new String(((TypedByteArray)response.getBody()).getBytes());

        Video item = null;

        // Only the parsing is guarded: an exception from the service call or the body cast still
        // leaves loadDataFromNetwork, and RoboSpice reports it as a request failure.
        try{
            item = JsonParser.parseVideoDetails(resp, videoId);
        }catch (Exception e){
            // an unparsable response yields null
        }
        return item;

    }

}
