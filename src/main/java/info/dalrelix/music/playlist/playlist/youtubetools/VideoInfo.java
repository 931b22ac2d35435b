package info.dalrelix.music.playlist.playlist.youtubetools;

import info.dalrelix.music.playlist.playlist.VideoModel;

/**
 * The id and title of the video whose links are extracted, taken from its download record.
 */
public class VideoInfo {
    private final String videoId;
    private final String title;

    /**
     * Reads the id and name once; later changes to the record do not show here.
     */
    public VideoInfo(VideoModel video) {
        this.videoId = video.getVideoId();
        this.title = video.getName();
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
