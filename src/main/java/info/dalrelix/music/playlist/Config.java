package info.dalrelix.music.playlist;

/**
 * Mutable process-wide settings. App.onCreate forces networkEnabled to false at startup.
 */
public class Config {
    public static boolean loggingEnabled = false, cacheEnabled = false;
    public static int maxItems = 10, pageSize = 5;
    public static boolean networkEnabled = false;
    // Server addresses: the YouTube Data API base and the site base (watch page, get_video_info).
    // Tests and the start point them at the stand-in server.
    public static String apiBaseUrl = "https://www.googleapis.com/youtube/v3";
    public static String siteBaseUrl = "https://www.youtube.com";
}
