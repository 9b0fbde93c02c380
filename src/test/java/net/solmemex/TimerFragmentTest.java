/*
 * Tests the timer list screen: the seeded rows with their start, cancel, reset and delete buttons,
 * and taps that open the editor or the running screen. It also checks that ticks reach only their
 * own rows while scrolling, that handle drags reorder and persist, and that a left swipe leaves
 * the row open. Touches are sent to the RecyclerView as MotionEvents with the main looper run
 * after each, and the database is counted directly to check deletions.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import net.solmemex.timer.AddTimerFragment;
import net.solmemex.timer.RunningTimerFragment;
import net.solmemex.timer.TimerDbHelper;
import net.solmemex.utils.TimerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class TimerFragmentTest extends AppTest {

    private View row(int position) {
        return row(R.id.timerList, position);
    }

    private String text(int position, int id) {
        return text(row(position), id);
    }

    private void clickInRow(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    private boolean shows(int position, int id) {
        return row(position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts the rows of the timer table, the stored side of the list.
     */
    private long storedTimers() {
        return DatabaseUtils.queryNumEntries(new TimerDbHelper(activity()).getReadableDatabase(), "timer");
    }

    @Test
    public void seededRowsStartCancelFinishAndDelete() {
        start();
        tab(R.id.navigation_timer);
        assertEquals("Tap a timer to edit it", text(0, R.id.timerLabel));
        assertEquals("Drag the handle to reorder", text(1, R.id.timerLabel));
        assertEquals("Swipe left to delete", text(2, R.id.timerLabel));
        assertEquals("00:00:00", text(0, R.id.timerTime));
        assertEquals("00:01:00", text(1, R.id.timerTime));
        assertEquals("00:02:00", text(2, R.id.timerTime));

        clickInRow(2, R.id.timerStartButton);
        // Just under three seconds on a 2-minute timer shows 00:01:57.
        idleFor(2950);
        assertEquals("00:01:57", text(2, R.id.timerTime));
        assertTrue(shows(2, R.id.timerCancelButton));
        clickInRow(2, R.id.timerCancelButton);
        assertEquals("00:02:00", text(2, R.id.timerTime));
        assertTrue(shows(2, R.id.timerStartButton));

        // At zero the alarm sounds until Reset
        clickInRow(1, R.id.timerStartButton);
        // 61 s is past the 60-second duration of row 1.
        idleFor(61000);
        assertEquals("00:00:00", text(1, R.id.timerTime));
        assertTrue(shows(1, R.id.timerResetButton));
        MediaPlayer alarm = ReflectionHelpers.getField(TimerManager.instance().getBrewTimers().get(1), "mPlayer");
        assertTrue(alarm.isPlaying());
        clickInRow(1, R.id.timerResetButton);
        assertFalse(alarm.isPlaying());
        assertEquals("00:01:00", text(1, R.id.timerTime));

        // Row 0's player is read before the delete, which ends it.
        MediaPlayer deleted = ReflectionHelpers.getField(TimerManager.instance().getBrewTimers().get(0), "mPlayer");
        clickInRow(0, R.id.view_list_repo_action_delete);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(deleted).getState());
        assertEquals("Drag the handle to reorder", text(0, R.id.timerLabel));
        // The list and the database both drop to two timers, and the old row 1 moves up to row 0.
        assertEquals(2, TimerManager.instance().getBrewTimers().size());
        assertEquals(2, storedTimers());
    }

    @Test
    public void tappingARowOpensEditorOrRunningScreen() {
        start();
        tab(R.id.navigation_timer);
        // Tapping the label of a stopped row opens the editor.
        clickInRow(1, R.id.timerLabel);
        assertTrue(content() instanceof AddTimerFragment);

        tab(R.id.navigation_timer);
        clickInRow(1, R.id.timerStartButton);
        // Tapping the time of a running row opens its running screen.
        clickInRow(1, R.id.timerTime);
        assertTrue(content() instanceof RunningTimerFragment);
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnTimer() {
        for (int i = 0; i < 10; i++) {
            // Ten extra 300-second timers, added before the activity starts, make the list long
            // enough to scroll.
            TimerManager.instance().addTimer("Step " + i, 300, TimerManager.DEFAULT_SOUND);
        }
        start();
        tab(R.id.navigation_timer);
        clickInRow(0, R.id.timerStartButton);
        RecyclerView list = view(R.id.timerList);
        int rowHeight = row(0).getHeight();
        // The running first row scrolls away; its ticks must not reach the holders reused below
        for (int step = 0; step < 8; step++) {
            // Each step scrolls one row and lets one tick pass.
            list.scrollBy(0, rowHeight);
            idleFor(1000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int position = list.getChildAdapterPosition(row);
                // Row 0 is the running timer; every other visible row must still show its own full
                // duration, such as "00:05:00" for 300 s.
                if (position > 0) {
                    int minutes = TimerManager.instance().getBrewTimers().get(position).getDuration() / 60;
                    assertEquals(String.format("00:%02d:00", minutes), text(row, R.id.timerTime));
                }
            }
        }
    }

    private void touch(RecyclerView list, int action, float y, float x) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes x before y; this helper takes y first, so callers pass (list,
        // action, y, x).
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void handleDragReordersAndTheOrderSurvivesARestart() {
        start();
        tab(R.id.navigation_timer);
        RecyclerView list = view(R.id.timerList);
        View handle = row(0).findViewById(R.id.handle);
        // The touch starts at the centre of row 0's handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, y, x);
        touch(list, MotionEvent.ACTION_MOVE, y + 10, x);
        // One row height plus 5 px below the start puts the finger over row 1.
        touch(list, MotionEvent.ACTION_MOVE, y + row(0).getHeight() + 5, x);
        touch(list, MotionEvent.ACTION_UP, y + row(0).getHeight() + 5, x);
        // Rows 0 and 1 have swapped.
        assertEquals("Drag the handle to reorder", text(0, R.id.timerLabel));
        assertEquals("Tap a timer to edit it", text(1, R.id.timerLabel));

        // A new process loads the timers from the database again
        ReflectionHelpers.setStaticField(TimerManager.class, "timerManager", null);
        // Leaving and opening the timer tab again builds the list from the reloaded timers.
        tab(R.id.navigation_color);
        tab(R.id.navigation_timer);
        assertEquals("Drag the handle to reorder", text(0, R.id.timerLabel));
        assertEquals("Tap a timer to edit it", text(1, R.id.timerLabel));
        assertEquals("Swipe left to delete", text(2, R.id.timerLabel));
    }

    @Test
    public void swipeLeftOpensTheRowByItsActionWidth() {
        start();
        tab(R.id.navigation_timer);
        RecyclerView list = view(R.id.timerList);
        float y = row(1).getTop() + row(1).getHeight() / 2f;
        // The finger starts 10 px from the row's right edge.
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, y, x);
        for (int step = 1; step <= 10; step++) {
            idleFor(20);
            // Ten moves of width/12, 20 ms apart, carry the finger left by 10/12 of the list's
            // width.
            touch(list, MotionEvent.ACTION_MOVE, y, x - step * list.getWidth() / 12f);
        }
        touch(list, MotionEvent.ACTION_UP, y, 10);
        idleFor(1000);
        // Drawn as the screen draws it: the row stays open after the swipe has ended
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        View actions = row(1).findViewById(R.id.view_list_repo_action_container);
        // Only the content view is shifted, by the full action width, to uncover the actions.
        assertEquals(-actions.getWidth(), row(1).findViewById(R.id.view_list_main_content).getTranslationX(), 0);
        // The row's own item view stays in place.
        assertEquals(0, row(1).getTranslationX(), 0);
    }
}
