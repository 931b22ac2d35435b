package info.dalrelix.music.playlist.data.model;

import com.activeandroid.annotation.Table;

/**
 * One video of a category listing, a search page or a details request.
 */
@Table(name = "Video")
public class Video extends VideoItem {
}
