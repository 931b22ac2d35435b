package info.dalrelix.music.playlist.playlist.youtubetools;

/**
 * One downloadable format of a video, read from the watch page's stream map.
 */
public class Link {
    /** The media address. */
    public String url;
    /** The stream map's quality ("hd720", "medium", ...), or null when the entry has none. */
    public String quality;
    /** The resolution label for the quality ("720p", ...), or null when there is no quality. */
    public String title;
    /** The container: "mp4", "x-flv" or "3gpp". */
    public String format;
    /** The video's title. */
    public String name;
}
