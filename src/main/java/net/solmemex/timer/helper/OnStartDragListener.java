/*
 * Lets a list row ask its host to start dragging that row.
 */
package net.solmemex.timer.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
