package info.dalrelix.music.playlist.views.itemtouch;

/**
 * The adapter side of drag and swipe.
 */
public interface ItemMoveSwipeListener {

    /**
     * The returned value becomes onMove's result.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
