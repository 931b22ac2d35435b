/*
 * Start and end callbacks that the fade animator forwards to bar code.
 */
package info.dalrelix.music.playlist.actionbar;

public interface AnimationListener {
    void onStart();

    void onEnd();
}
