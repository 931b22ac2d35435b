/*
 * Checks that LinkExtractor turns a watch page from Host's server into links. The helper runs the
 * extractor for musVid00003 and waits up to 20 seconds on a one-slot queue for the listener's
 * list. It checks each link's name and URL prefix. It returns one "format quality title itag"
 * entry per link.
 */
package info.dalrelix.music.playlist.playlist.youtubetools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.dalrelix.music.playlist.Host;
import info.dalrelix.music.playlist.playlist.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LinkExtractorTest {

    /**
     * mp4, x-flv and 3gpp entries in stream map order with their resolution labels, webm dropped;
     * a watch page that fails gives no links.
     */
    @Test
    public void readsTheWatchPageStreamMap() throws Exception {
        String site = Host.server().siteBase();
        assertEquals("[mp4 hd1080 1080p 37, mp4 hd720 720p 22, mp4 medium 360p 18, x-flv small 240p 5,"
                + " 3gpp small 240p 36, 3gpp null null 17]", links(site + "/watch?v=musVid00003", site));
        // A watch page that fails still reaches the listener, with an empty list that prints as
        // "[]".
        assertEquals("[]", links(site + "/watch?v=unknown", site));
    }

    private static String links(String watchUrl, String site) throws Exception {
        VideoModel video = new VideoModel();
        video.setVideoId("musVid00003");
        video.setName("Song");
        final BlockingQueue<LinkList> result = new ArrayBlockingQueue<>(1);
        LinkExtractor extractor = new LinkExtractor();
        extractor.fetchLinks(new VideoInfo(video), watchUrl);
        extractor.setListener((info, links) -> result.add(links));
        List<String> out = new ArrayList<>();
        for (Link link : result.poll(20, TimeUnit.SECONDS)) {
            String prefix = site + "/videoplayback?id=musVid00003&itag=";
            assertEquals("Song", link.name);
            assertEquals(prefix, link.url.substring(0, prefix.length()));
            // For example "mp4 hd720 720p 22"; the 3gpp itag 17 link has neither quality nor title
            // and prints as "null null".
            out.add(link.format + " " + link.quality + " " + link.title + " " + link.url.substring(prefix.length()));
        }
        return out.toString();
    }
}
