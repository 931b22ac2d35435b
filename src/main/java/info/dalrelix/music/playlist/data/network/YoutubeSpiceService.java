package info.dalrelix.music.playlist.data.network;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import info.dalrelix.music.playlist.Config;

/**
 * Runs the Data API requests; the server address is Config.apiBaseUrl.
 */
public class YoutubeSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate so requests built on YoutubeApi can run through this
        // service.
        addRetrofitInterface(YoutubeApi.class);
    }

    @Override
    protected String getServerUrl() {
        return Config.apiBaseUrl;
    }
}
