/*
 * Checks JsonParser.parseVideos on three response shapes: a video list whose id is a plain string,
 * a search list (flag true) whose id is an object holding videoId, and an empty page. The json
 * helper lets fixtures use single quotes inside Java strings.
 */
package info.dalrelix.music.playlist.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.data.network.responses.SearchResult;

public class JsonParserTest {

    @Test
    public void readsVideosAndSearchPages() throws Exception {
        // In this shape the default thumbnail becomes thumbnailUrl and the standard one becomes
        // imageUrl, giving "d1" and "s1" below.
        SearchResult page = JsonParser.parseVideos(json("{'nextPageToken':'p40','items':[{'id':'v1','snippet':"
                + "{'title':'T1','description':'D1','thumbnails':{'default':{'url':'d1'},'standard':{'url':'s1'}}}}]}"), false);
        assertEquals("p40", page.getNextPageToken());
        Video v = page.getItems().get(0);
        assertEquals("v1 T1 D1 d1 s1", v.getVideoId() + " " + v.getTitle() + " " + v.getDescription() + " "
                + v.getThumbnailUrl() + " " + v.getImageUrl());

        // With true, the id is read from id.videoId; only a default thumbnail is given here.
        SearchResult found = JsonParser.parseVideos(json("{'nextPageToken':'p20','items':[{'id':{'kind':'youtube#video',"
                + "'videoId':'v2'},'snippet':{'title':'T2','description':'D2','thumbnails':{'default':{'url':'d2'}}}}]}"), true);
        assertEquals("v2", found.getItems().get(0).getVideoId());
        assertEquals("d2", found.getItems().get(0).getThumbnailUrl());

        SearchResult empty = JsonParser.parseVideos(json("{'items':[]}"), false);
        assertEquals(0, empty.getItems().size());
        // A missing nextPageToken comes back as null, not an empty string.
        assertNull(empty.getNextPageToken());
    }

    private static String json(String quoted) {
        // Every single quote becomes a double quote, so fixture values cannot contain apostrophes.
        return quoted.replace('\'', '"');
    }
}
