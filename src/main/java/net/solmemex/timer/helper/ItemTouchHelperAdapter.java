/*
 * Calls an adapter uses to apply a row move or a swipe dismissal.
 */
package net.solmemex.timer.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
