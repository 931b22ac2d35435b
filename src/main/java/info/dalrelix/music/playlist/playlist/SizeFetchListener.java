package info.dalrelix.music.playlist.playlist;

/**
 * Told when SizeFetcher has filled in a quality entry's size.
 */
interface SizeFetchListener {

    /**
     * Package-private, so only this package can listen.
     */
    public void onSizeFetched(QualityModel model);
}
