package info.dalrelix.music.playlist.views.itemtouch;

/**
 * The row side of drag and swipe.
 */
public interface ItemTouchStateListener {

    /**
     * Called when a drag or swipe starts; onItemCleared follows after it ends.
     */
    void onItemSelected();

    void onItemCleared();
}
