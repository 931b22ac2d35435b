/*
 * Turns Data API response bodies into model objects: category lists, pages of videos with their
 * next-page token, and a single video's details. Both search and category pages build each video
 * through parseVideo. Thumbnail lookup returns null for any missing size. Optional fields fall
 * back to defaults, while a missing required field throws JSONException and aborts the whole
 * parse.
 */
package info.dalrelix.music.playlist.data.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.model.VideoCategory;
import info.dalrelix.music.playlist.data.network.responses.SearchResult;

import java.util.ArrayList;

/**
 * Reads the Data API's JSON bodies.
 */
public class JsonParser {

    public static ArrayList<VideoCategory> parseCategories(String body) throws JSONException {
        ArrayList<VideoCategory> categories = new ArrayList<>();
        // A body without items yields an empty list rather than an error, because the loop
        // condition checks for null.
        JSONArray items = new JSONObject(body).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A category that lacks id or snippet.title throws, so one bad entry fails the whole
            // list.
            categories.add(new VideoCategory(item.getString("id"), item.getJSONObject("snippet").getString("title")));
        }
        return categories;
    }

    /**
     * search is true for /search, whose items carry id.videoId; /videos items carry the id itself.
     */
    public static SearchResult parseVideos(String body, boolean search) throws JSONException {
        JSONObject json = new JSONObject(body);
        ArrayList<Video> videos = new ArrayList<>();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A search item {"id":{"videoId":"abc"}} and a videos item {"id":"abc"} both give the
            // id abc.
            String id = search ? item.getJSONObject("id").getString("videoId") : item.getString("id");
            videos.add(parseVideo(item, id));
        }
        SearchResult result = new SearchResult();
        result.setItems(videos);
        // Null when the body carries no nextPageToken.
        result.setNextPageToken(json.optString("nextPageToken", null));
        return result;
    }

    /**
     * Throws when the body has no item.
     */
    public static Video parseVideoDetails(String body, String videoId) throws JSONException {
        return parseVideo(new JSONObject(body).getJSONArray("items").getJSONObject(0), videoId);
    }

    private static Video parseVideo(JSONObject item, String id) throws JSONException {
        // snippet is required. Missing title and description become empty strings, and thumbnails
        // may be absent.
        JSONObject snippet = item.getJSONObject("snippet");
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        Video video = new Video();
        video.setVideoId(id);
        video.setTitle(snippet.optString("title"));
        video.setDescription(snippet.optString("description"));
        video.setThumbnailUrl(thumbnailUrl(thumbnails, "default"));
        video.setImageUrl(thumbnailUrl(thumbnails, "standard"));
        return video;
    }

    private static String thumbnailUrl(JSONObject thumbnails, String size) {
        JSONObject thumbnail = thumbnails != null ? thumbnails.optJSONObject(size) : null;
        // Null when thumbnails, the size entry or its url is absent.
        return thumbnail != null ? thumbnail.optString("url", null) : null;
    }
}
