/*
 * Runs a new timer on its running screen. The clock counts down as the main looper's clock moves,
 * Pause freezes it, Resume and +1 min continue it, and Back leaves it running in the list. Two
 * tests let a 3-second timer finish and check that its alarm plays until Stop, which opens the
 * editor, or until +1 min is pressed on the reopened screen.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import net.solmemex.timer.AddTimerFragment;
import net.solmemex.timer.RunningTimerFragment;
import net.solmemex.timer.TimerFragment;
import net.solmemex.utils.TimerManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RunningTimerFragmentTest extends AppTest {

    /** Adds a timer in the editor and starts it with the big Start button. */
    private void startNewTimer(String label, int minutes, int seconds) {
        start();
        tab(R.id.navigation_timer);
        click(R.id.timerAddButton);
        editTimer(label, 0, minutes, seconds);
        click(R.id.timerButtonBigStart);
        assertTrue(content() instanceof RunningTimerFragment);
        assertEquals(label, text(R.id.runnngTimerLabel));
        assertEquals("Clock beeps", text(R.id.runningTimerSelectedSound));
    }

    private boolean shows(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void countsDownPausesResumesAndAddsAMinute() {
        startNewTimer("Boil", 2, 0);
        assertEquals("00:02:00", text(R.id.runningTimerClock));
        // Just under five seconds of looper time already shows 2:00 less 5 s.
        idleFor(4950);
        assertEquals("00:01:55", text(R.id.runningTimerClock));

        click(R.id.runningTimerButtonBigPause);
        assertTrue(shows(R.id.runningTimerButtonBigResume));
        idleFor(3000);
        // Three paused seconds leave the clock where it was.
        assertEquals("00:01:55", text(R.id.runningTimerClock));
        click(R.id.runningTimerButtonBigResume);
        idleFor(1000);
        assertEquals("00:01:54", text(R.id.runningTimerClock));

        click(R.id.runningTimerButtonBigPlus);
        // +1 min adds 60 seconds: 1:54 becomes 2:54.
        assertEquals("00:02:54", text(R.id.runningTimerClock));
        idleFor(1000);
        assertEquals("00:02:53", text(R.id.runningTimerClock));

        click(R.id.runningTimerBackButton);
        assertTrue(content() instanceof TimerFragment);
        // The new timer is row 0, and its cancel button shows that it is still running.
        assertEquals(View.VISIBLE, row(R.id.timerList, 0).findViewById(R.id.timerCancelButton).getVisibility());
        idleFor(1000);
        assertEquals("00:02:52", text(row(R.id.timerList, 0), R.id.timerTime));
    }

    @Test
    public void finishSoundsTheAlarmUntilStopOpensTheEditor() {
        startNewTimer("Hops", 0, 3);
        MediaPlayer alarm = ReflectionHelpers.getField(TimerManager.instance().getMutatableTimer(), "mPlayer");
        // 3.1 s is past the 3-second duration.
        idleFor(3100);
        assertEquals("00:00:00", text(R.id.runningTimerClock));
        assertTrue(alarm.isPlaying());
        assertTrue(shows(R.id.runningTimerButtonBigStop));
        // After the finish only Stop is offered; Pause and +1 min are hidden.
        assertFalse(shows(R.id.runningTimerButtonBigPause));
        assertFalse(shows(R.id.runningTimerButtonBigPlus));

        click(R.id.runningTimerButtonBigStop);
        assertFalse(alarm.isPlaying());
        assertTrue(content() instanceof AddTimerFragment);
        // Stop opened the editor on the same timer.
        assertEquals("Hops", text(R.id.timerLabel));
    }

    @Test
    public void addingAMinuteAfterTheFinishSilencesTheAlarm() {
        startNewTimer("Whirlpool", 0, 3);
        MediaPlayer alarm = ReflectionHelpers.getField(TimerManager.instance().getMutatableTimer(), "mPlayer");
        idleFor(3100);
        assertTrue(alarm.isPlaying());

        // Opened again from the list, the finished timer's screen offers +1 min
        click(R.id.runningTimerBackButton);
        // Tapping the time of the finished row reopens its running screen.
        row(R.id.timerList, 0).findViewById(R.id.timerTime).performClick();
        idle();
        click(R.id.runningTimerButtonBigPlus);
        assertFalse(alarm.isPlaying());
        idleFor(1000);
        // One minute added at zero reads 00:00:59 one second later.
        assertEquals("00:00:59", text(R.id.runningTimerClock));
    }
}
