/*
 * Base of Video and PlaylistItem. It holds ActiveAndroid columns for the video id, title,
 * description, two image URLs and a video URL, and each subclass's table inherits them. JsonParser
 * fills the small thumbnail from the default size and the large image from the standard size. When
 * the default size is missing, getThumbnailUrl returns the standard URL instead.
 */
package info.dalrelix.music.playlist.data.model;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * What a searched video and a playlist track have in common: the video's id, texts and images.
 */
public abstract class VideoItem extends Model {

    @Column(name = "video_id")
    private String videoId;
    @Column(name = "title")
    private String title;
    @Column(name = "description")
    private String description;
    @Column(name = "image_url")
    private String imageUrl;
    @Column(name = "thumbnail_url")
    private String thumbnailUrl;
    @Column(name = "video_url")
    private String videoUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Falls back to the large image for items stored without a thumbnail.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Null when no large image is set. Uri.parse does not validate the string.
     */
    public Uri getImageUri() {
        return imageUrl != null ? Uri.parse(imageUrl) : null;
    }
}
