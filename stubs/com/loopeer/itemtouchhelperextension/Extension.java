/*
 * Stand-in for the third-party library com.loopeer.itemtouchhelperextension (see
 * ItemTouchHelperExtension): a row that a swipe opens to show its actions.
 */
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
