/*
 * Connects the extension's ItemTouchHelper to an ItemTouchHelperAdapter. Moves and swipes are
 * passed on by adapter position, and swipe drawing moves only the row's inner content view.
 * Holders drawn during a swipe must implement Extension, and those drawn in a swipe or reaching
 * clearView must be MyTimerRecyclerViewAdapter.ViewHolder, or the casts fail.
 */
package net.solmemex.timer.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.loopeer.itemtouchhelperextension.Extension;
import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;

import net.solmemex.timer.MyTimerRecyclerViewAdapter;

/**
 * Rows are dragged up and down from their handle (the adapter starts the drag) and swiped to the
 * left, which opens the row by at most its action width to show the delete action.
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag starts only when something calls startDrag on the helper.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The adapter's answer tells the helper whether the rows were actually swapped.
        return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float actionWidth = ((Extension) viewHolder).getActionWidth();
            // dX is negative when moving left, and the max stops it at the action width. With a
            // width of 200, a dX of -50 stays -50 and a dX of -300 becomes -200.
            content(viewHolder).setTranslationX(Math.max(dX, -actionWidth));
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Puts the content back at rest, so a holder reused for another row does not keep the
        // shifted offset.
        content(viewHolder).setTranslationX(0);
    }

    private static View content(RecyclerView.ViewHolder viewHolder) {
        return ((MyTimerRecyclerViewAdapter.ViewHolder) viewHolder).mViewContent;
    }
}
