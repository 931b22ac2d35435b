package info.dalrelix.music.playlist.playlist.youtubetools;

import info.dalrelix.music.playlist.playlist.Logger;
import info.dalrelix.music.playlist.playlist.MediaUtils;
import info.dalrelix.music.playlist.playlist.VideoInfoLoader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches a watch page on its own thread and reads the video's links from its stream map. The
 * listener may be set after fetchLinks: the result is reported, on the extractor's thread, once
 * both the fetch has finished and a listener is set. A page that cannot be fetched or has no
 * stream map reports an empty list.
 */
public class LinkExtractor {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The latch's countDown and await already order this write before the read; volatile also
     * covers later setListener calls.
     */
    private volatile LinkCallback listener;
    /**
     * Released by the first setListener; later calls replace the listener but cannot release it
     * again.
     */
    private final CountDownLatch listenerSet = new CountDownLatch(1);

    public void fetchLinks(final VideoInfo videoInfo, final String watchUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LinkList links;
                try {
                    links = MediaUtils.parseLinks(fetchPage(watchUrl), videoInfo.getTitle());
                } catch (Exception e) {
                    Logger.logException(e);
                    // Any failure, including an error status or a parse error, reports an empty
                    // list instead of nothing.
                    links = new LinkList();
                }
                try {
                    // Blocks until setListener has run at least once, so listener is not null
                    // below.
                    listenerSet.await();
                } catch (InterruptedException e) {
                    // Interrupted before a listener arrived: nothing is reported.
                    return;
                }
                listener.onLinksReady(videoInfo, links);
            }
        }, "LinkExtractor");
        // Daemon, so a thread still waiting for a listener does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void setListener(LinkCallback listener) {
        this.listener = listener;
        listenerSet.countDown();
    }

    private static String fetchPage(String watchUrl) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(watchUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getInputStream throws for an error status, so such a page ends in the catch in run.
            return VideoInfoLoader.read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
