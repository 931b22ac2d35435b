/*
 * Persists a video entry as an ActiveAndroid row in the Videos table. Each row holds the id, name,
 * thumbnail, duration in seconds, download progress and state flags, storage path and a timestamp.
 * BY_TIMESTAMP orders entries by that timestamp. A static helper turns a duration in seconds into
 * minutes-and-seconds text.
 */
package info.dalrelix.music.playlist.playlist;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

@Table(name = "Videos")
public class VideoModel extends Model implements Serializable, Comparable {

    @Column(name = "videoId")
    private String videoId;
    @Column(name = "name")
    private String name;
    @Column(name = "image")
    private String image;
    /**
     * Length in seconds, which formatDuration turns into text.
     */
    @Column(name = "duration")
    private int duration;
    @Column(name = "download_progress")
    private int downloadProgress;
    @Column(name = "is_local")
    private boolean isLocal;
    @Column(name = "is_completed")
    private boolean isCompleted;
    @Column(name = "is_paused")
    private boolean isPaused;
    @Column(name = "downloadprogressall")
    private int downloadProgressAll;
    @Column(name = "downloadprogressbytes")
    private int downloadProgressBytes;
    @Column(name = "activeType")
    private String activeType;
    @Column(name = "fileOnSd")
    private String fileOnSd;

    @Column(name = "newId")
    private String newId;
    /**
     * Sort key read by BY_TIMESTAMP.
     */
    @Column(name= "timestamp")
    private long timestamp;

    /**
     * Sorts ascending by timestamp, so entries stamped 100, 50 and 75 come out as 50, 75, 100. The
     * three-way test compares the longs directly instead of subtracting them, so a large
     * difference cannot overflow the int result.
     */
    public static final Comparator<VideoModel> BY_TIMESTAMP = new Comparator() {
        public int compare(Object object1, Object object2) {
            return compareTimestamps((VideoModel) object1, (VideoModel) object2);
        }
        int compareTimestamps(VideoModel object1, VideoModel object2) {
            long score1 = object1.getTimestamp();
            long score2 = object2.getTimestamp();
            return score1 < score2 ? -1 : (score1 == score2 ? 0 : 1);
        }
    };

    /**
     * Delegates to compareWith. The argument must be a VideoModel, or the cast throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        return compareWith((VideoModel) object);
    }

    public int compareWith(VideoModel other) {
        return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public String getFileOnSd() {
        return fileOnSd;
    }

    public void setFileOnSd(String fileOnSd) {
        this.fileOnSd = fileOnSd;
    }

    public String getActiveType() {
        return activeType;
    }

    public void setActiveType(String activeType) {
        this.activeType = activeType;
    }

    public void setDownloadProgressBytes(int downloadProgressBytes) {
        this.downloadProgressBytes = downloadProgressBytes;
    }

    public void setDownloadProgressAll(int downloadProgressAll) {
        this.downloadProgressAll = downloadProgressAll;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Scales to milliseconds so that TimeUnit can split the value. For example, 212 seconds
     * becomes 212000 ms, which is 3 whole minutes and 212 - 180 = 32 seconds, giving "03:32".
     * Minutes are not wrapped into hours, so 3725 gives "62:05".
     */
    public static String formatDuration(int seconds) {
        seconds *= 1000;
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(seconds), TimeUnit.MILLISECONDS.toSeconds(seconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seconds)));
    }

}
