/*
 * Copies a fetched Video's fields into the two models the app keeps: a PlaylistItem tied to a
 * playlist by its id, and a VideoModel download record.
 */
package info.dalrelix.music.playlist.utils;

import info.dalrelix.music.playlist.data.model.Playlist;
import info.dalrelix.music.playlist.data.model.PlaylistItem;
import info.dalrelix.music.playlist.data.model.Video;
import info.dalrelix.music.playlist.playlist.VideoModel;

/**
 * Turns a fetched Video into a playlist track or a download record.
 */
public class ModelConverter {

    public static PlaylistItem createTrack(Video video, Playlist playlist) {
        PlaylistItem track = new PlaylistItem();
        track.setVideoId(video.getVideoId());
        track.setTitle(video.getTitle());
        track.setDescription(video.getDescription());
        track.setImageUrl(video.getImageUrl());
        track.setThumbnailUrl(video.getThumbnailUrl());
        track.setVideoUrl(video.getVideoUrl());
        // The track keeps only the playlist's id, and a null playlist throws here.
        track.setPlaylistId(playlist.getId());
        return track;
    }

    public static VideoModel createVideoModel(Video video) {
        VideoModel model = new VideoModel();
        model.setVideoId(video.getVideoId());
        model.setName(video.getTitle());
        // A download record has a single image, the full image when it is present and otherwise
        // the thumbnail. For example, a video whose image URL is null keeps its thumbnail URL.
        model.setImage(video.getImageUrl() != null ? video.getImageUrl() : video.getThumbnailUrl());
        return model;
    }
}
