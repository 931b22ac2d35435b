/*
 * Declares four Data API endpoints as synchronous Retrofit calls that return the raw Response,
 * whose body JsonParser reads.
 */
package info.dalrelix.music.playlist.data.network;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * The YouTube Data API v3 calls the requests make; bodies are parsed by JsonParser.
 */
public interface YoutubeApi {

    @GET("/videoCategories")
    Response getVideoCategories(@Query("part") String part, @Query("hl") String language, @Query("regionCode") String regionCode);

    /**
     * Both category listings and details hit /videos. This form takes every query parameter from
     * the map.
     */
    @GET("/videos")
    Response getVideoItemsForCategory(@QueryMap Map<String, String> params);

    @GET("/search")
    Response getVideoItemsForSearch(@QueryMap Map<String, String> params);

    @GET("/videos")
    Response getVideoDetails(@Query("part") String part, @Query("regionCode") String regionCode, @Query("id") String id);
}
