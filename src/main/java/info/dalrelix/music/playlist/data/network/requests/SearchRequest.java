/*
 * Runs a free-text video search as a RoboSpice request, sending the given query parameters to the
 * service and parsing the raw body into a SearchResult page.
 */
package info.dalrelix.music.playlist.data.network.requests;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import info.dalrelix.music.playlist.data.network.JsonParser;
import info.dalrelix.music.playlist.data.network.YoutubeApi;
import info.dalrelix.music.playlist.data.network.responses.SearchResult;
import info.dalrelix.music.playlist.playlist.Logger;

import java.util.Map;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchRequest extends RetrofitSpiceRequest<SearchResult, YoutubeApi> {

    private Map<String, String> queryParams;

    /**
     * This constructor leaves queryParams null, and the null map is passed unchanged to
     * getVideoItemsForSearch.
     */
    public SearchRequest() {
        super(SearchResult.class, YoutubeApi.class);
    }

    public SearchRequest(Map<String, String> queryParams) {
        super(SearchResult.class, YoutubeApi.class);
        this.queryParams = queryParams;
    }

    @Override
    public SearchResult loadDataFromNetwork() throws Exception {
        return fetchSearchResult();
    }


    public SearchResult fetchSearchResult() throws Exception {

        Response response = getService().getVideoItemsForSearch(queryParams);
        String resp = new String(((TypedByteArray) response.getBody()).getBytes());
        // Parses with the flag true, where CategoryVideosRequest passes false.
        SearchResult found = JsonParser.parseVideos(resp, true);

        Logger.log("/// search request: ", resp);

        return found;
    }

}
