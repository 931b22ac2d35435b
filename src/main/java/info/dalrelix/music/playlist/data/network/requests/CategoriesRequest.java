/*
 * Fetches the video categories for the user's region as a RoboSpice request, turns the raw
 * response body into VideoCategory objects and records each one in PlaylistStore before returning
 * them as an array. loadDataFromNetwork just calls fetchCategories, so both entry points store the
 * categories.
 */
package info.dalrelix.music.playlist.data.network.requests;

import android.app.Activity;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import info.dalrelix.music.playlist.activity.MainActivity;
import info.dalrelix.music.playlist.data.PlaylistStore;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.data.network.JsonParser;
import info.dalrelix.music.playlist.data.network.YoutubeApi;

import java.util.ArrayList;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CategoriesRequest extends RetrofitSpiceRequest<VideoCategory[], YoutubeApi> {

    private Activity activity;


    public CategoriesRequest(Activity activity){
        super(VideoCategory[].class, YoutubeApi.class);
        this.activity = activity;
    }

    @Override
    public VideoCategory[] loadDataFromNetwork() throws Exception {
        return fetchCategories();
    }

    public VideoCategory[] fetchCategories() throws Exception{

        // The region comes from the activity given to the constructor.
        String countryCode = MainActivity.getCountryCode(activity);
        Response response = getService().getVideoCategories("snippet", null, countryCode);
        // The cast requires the service to hand back a TypedByteArray body, and new String decodes
        // it with the platform default charset.
        String body = new String(((TypedByteArray) response.getBody()).getBytes());

        ArrayList<VideoCategory> categories = JsonParser.parseCategories(body);

        // An empty parse result stores nothing and returns an empty array.
        for(VideoCategory v : categories){
            PlaylistStore.saveCategory(v, false);
        }

        return categories.toArray(new VideoCategory[categories.size()]);
    }

}
