package info.dalrelix.music.playlist;

/**
 * Mutable process-wide settings. App.onCreate forces networkEnabled to false at startup.
 */
public class Config {
    public static boolean loggingEnabled = false, cacheEnabled = false;
    public static int maxItems = 10, pageSize = 5;
    public static boolean networkEnabled = false;
}
