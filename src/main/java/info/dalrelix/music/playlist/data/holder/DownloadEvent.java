package info.dalrelix.music.playlist.data.holder;

/**
 * Asks MainActivity to download url into path under the download id.
 */
public class DownloadEvent {

    private final String url;
    private final String id;
    private final String path;

    /**
     * MainActivity hands the three values to DownloadManager.download as url, id, path.
     */
    public DownloadEvent(String url, String id, String path) {
        this.url = url;
        this.id = id;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
