package info.dalrelix.music.playlist.playlist.dialog;

/**
 * Marker type with no methods, passed to the download dialog.
 */
public interface DialogCallback {

}
