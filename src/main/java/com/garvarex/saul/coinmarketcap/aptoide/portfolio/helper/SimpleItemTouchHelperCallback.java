/*
 * Adapts ItemTouchHelper's gesture callbacks to an ItemTouchHelperAdapter and to rows that
 * implement ItemTouchHelperViewHolder. The helper asks getMovementFlags which directions are
 * allowed. It reports each step of a drag to onMove and a finished swipe to onSwiped, and both
 * forward adapter positions. onSelectedChanged and clearView bracket a gesture, and the stored
 * context is handed to the row at both ends.
 */
package com.garvarex.saul.coinmarketcap.aptoide.portfolio.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drags a row up or down and a sideways swipe dismisses it; both are handed to the
 * adapter. Rows implementing ItemTouchHelperViewHolder are told when they are picked up and let go.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;
    /**
     * Passed unchanged to the row on pick-up and release; the callback itself does nothing else
     * with it.
     */
    private final Context context;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag is limited to vertical movement and swipe to either horizontal side; START and END
        // follow layout direction, so right-to-left layouts swap them.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning true tells the helper the move took place, so the adapter has to reorder its
        // data and notify before the next step, or later positions will be off.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The swipe direction is ignored, so a swipe to either side dismisses.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Release arrives here as ACTION_STATE_IDLE with a null holder; it is skipped, and the row
        // learns of it in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected(context);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super runs first to restore the view's default drawing state, and then the row is told
        // it was let go.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear(context);
        }
    }
}
