package info.dalrelix.music.playlist.playlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import info.dalrelix.music.playlist.Host;

@RunWith(RobolectricTestRunner.class)
public class LinkFetcherTest {

    /**
     * Closing the download dialog interrupts the MP3 fetch; one that keeps failing must then end,
     * as must one made without a model.
     */
    @Test
    public void interruptEndsAFetchThatKeepsFailing() throws Exception {
        // The server answers this unknown id with a failure every time.
        final String fetch = "/fetch/?format=JSON&video=https://www.youtube.com/watch?v=unknown";
        LinkFetcher fetcher = new LinkFetcher(new QualityModel("", Host.server().siteBase() + fetch, "", "MP3"));
        fetcher.start();
        // Wait for a first request, so the interrupt lands while the fetch keeps retrying.
        Host.waitUntil("a failed fetch", () -> Host.server().requests().contains(fetch));
        fetcher.interrupt();
        fetcher.join(20000);
        assertFalse(fetcher.isAlive());

        // Without a model there is nothing to fetch; this thread has to end without an interrupt.
        LinkFetcher withoutModel = new LinkFetcher();
        withoutModel.start();
        withoutModel.join(20000);
        assertFalse(withoutModel.isAlive());
    }

    /** The size thread fetches each queued row once and ends, even when no listener is set. */
    @Test
    public void sizeFetcherWithoutListenerEmptiesTheQueueAndEnds() throws Exception {
        QualityAdapter adapter = new QualityAdapter(Host.launch().get());
        String url = Host.server().siteBase() + "/videoplayback?id=musVid00001&itag=22";
        adapter.getQueue().add(new QualityModel("musVid00001", url, "Song", "MP4 - 720P"));
        // No listener is set on the adapter.
        SizeFetcher fetcher = new SizeFetcher(adapter);
        fetcher.start();
        fetcher.join(20000);
        assertFalse(fetcher.isAlive());
        assertTrue(adapter.getQueue().isEmpty());
    }
}
