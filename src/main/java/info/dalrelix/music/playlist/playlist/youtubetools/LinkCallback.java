package info.dalrelix.music.playlist.playlist.youtubetools;

/**
 * Receives the links of a video once LinkExtractor has read them. Called on the extractor's
 * thread.
 */
public interface LinkCallback {
    /**
     * A failed fetch reports an empty list, not null.
     */
    void onLinksReady(VideoInfo videoInfo, LinkList links);
}
