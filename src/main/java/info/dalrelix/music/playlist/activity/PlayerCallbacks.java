/*
 * Declares three no-argument callbacks through which a player reports that it is ready, has failed
 * or has closed.
 */
package info.dalrelix.music.playlist.activity;

public interface PlayerCallbacks {

    void onReady();

    void onError();

    void onClose();

}
