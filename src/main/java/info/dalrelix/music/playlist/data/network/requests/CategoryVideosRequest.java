/*
 * Runs a category video query as a RoboSpice request: the given parameters go straight to the
 * service, and the raw body is parsed into a SearchResult page.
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

public class CategoryVideosRequest extends RetrofitSpiceRequest<SearchResult, YoutubeApi> {

    private Map<String, String> queryParams;

    public CategoryVideosRequest(Map<String, String> queryParams) {
        super(SearchResult.class, YoutubeApi.class);
        this.queryParams = queryParams;
    }

    @Override
    public SearchResult loadDataFromNetwork() throws Exception {
        return fetchCategoryVideos();
    }


    public SearchResult fetchCategoryVideos() throws Exception {

        Response response = getService().getVideoItemsForCategory(queryParams);

        String resp = new String(((TypedByteArray) response.getBody()).getBytes());
        // Parses with the flag false, where SearchRequest passes true.
        SearchResult found = JsonParser.parseVideos(resp, false);

        // The body is logged only after parsing succeeds, so a parse exception skips the log and
        // reaches the caller.
        Logger.log("// request for category: ", resp);

        return found;
    }

}
