package info.dalrelix.music.playlist.playlist;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.dalrelix.music.playlist.Host;

@RunWith(RobolectricTestRunner.class)
public class LinkFetcherTest {

    /**
     * Closing the download dialog interrupts the MP3 fetch; one that keeps failing must then end.
     */
    @Test
    public void interruptEndsAFetchThatKeepsFailing() throws Exception {
        final String fetch = "/fetch/?format=JSON&video=https://www.youtube.com/watch?v=unknown";
        LinkFetcher fetcher = new LinkFetcher(new QualityModel("", Host.server().siteBase() + fetch, "", "MP3"));
        fetcher.start();
        Host.waitUntil("a failed fetch", () -> Host.server().requests().contains(fetch));
        fetcher.interrupt();
        fetcher.join(20000);
        assertFalse(fetcher.isAlive());
    }
}
