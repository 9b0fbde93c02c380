/*
 * Stand-in for the third-party library com.loopeer.itemtouchhelperextension, which no registry
 * here serves: only the members this app calls, written for it. Drag and swipe are recyclerview-v7's
 * ItemTouchHelper. A row swiped past the threshold is not removed: ItemTouchHelper keeps drawing it
 * through the callback's onChildDraw, so a callback that stops the row at its action width
 * (Extension.getActionWidth) leaves it open there, until it is swiped again or its view goes.
 */
package com.loopeer.itemtouchhelperextension;

import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperExtension extends ItemTouchHelper {

    public ItemTouchHelperExtension(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }
}
