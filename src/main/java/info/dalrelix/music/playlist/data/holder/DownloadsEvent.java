package info.dalrelix.music.playlist.data.holder;

/**
 * Event posted by the "downloaded" icons; it carries nothing.
 */
public class DownloadsEvent {
}
