package info.dalrelix.music.playlist.views.itemtouch;

import android.support.v7.widget.RecyclerView;

/**
 * Told when a row starts being dragged.
 */
public interface ItemDragStarter {

    /**
     * Gets the holder of the row to be dragged.
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
