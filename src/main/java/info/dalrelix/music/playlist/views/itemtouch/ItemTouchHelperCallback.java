/*
 * Tells ItemTouchHelper that every row can be dragged up or down and swiped toward start or end,
 * and passes moves and swipes to the adapter by adapter position. Rows that implement
 * ItemTouchStateListener are told when a drag or swipe picks them up and again when it releases
 * them.
 */
package info.dalrelix.music.playlist.views.itemtouch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Vertical drag reorders rows and a side swipe removes one; the adapter and the row are told.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemMoveSwipeListener listener;

    public ItemTouchHelperCallback(ItemMoveSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // START and END follow the layout direction, so swiping works both ways in right-to-left
        // layouts too.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's return value tells ItemTouchHelper whether the row really moved.
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a gesture ends this is called with the idle state, so the check limits
        // onItemSelected to the start of a drag or swipe.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super restores the row's drawing state first, and only then is the row told the gesture
        // has ended.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchStateListener) {
            ((ItemTouchStateListener) viewHolder).onItemCleared();
        }
    }
}
