/*
 * Drives vertical drag-to-reorder for a RecyclerView and passes each step to an ItemTouchAdapter:
 * onMove reports every position swap, and clearView reports the end of the drag. Long-press drag
 * is off, so a drag starts only when the owning ItemTouchHelper is told to start one.
 */
package com.fenvolin.lib.im.ui.shortcut;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.util.Logger2;

public class ShortCutTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchAdapter itemTouchAdapter;

    public ShortCutTouchCallback(ItemTouchAdapter itemTouchAdapter) {
        this.itemTouchAdapter = itemTouchAdapter;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so items can only be dragged up or down and are never swiped, even
        // though swiping is reported as enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        itemTouchAdapter.onDragMove(source, target, fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move happened, so the adapter must reorder its
        // own data in onDragMove.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Logger2.logDebug("drag:clearView");
        // Runs once the dragged item is released and has settled, so the adapter can act on the
        // final order.
        itemTouchAdapter.onDragFinish();
    }

    public interface ItemTouchAdapter{
        void onDragMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target, int fromPosition, int toPosition);
        void onDragFinish();
    }
}
