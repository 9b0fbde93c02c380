/*
 * Exercises the timer editor through MainActivity: adding, cancelling, editing an existing timer
 * and choosing an alarm sound. Each test checks the visible list rows and also the database row,
 * which stored() reads back as one string of label, duration in seconds and sound resource id.
 * Media players are read from private mPlayer fields to check that a dropped or replaced timer's
 * player reaches END and that a chosen sound previews.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;

import net.solmemex.timer.SoundListFragment;
import net.solmemex.timer.Timer;
import net.solmemex.timer.TimerDbHelper;
import net.solmemex.timer.TimerFragment;
import net.solmemex.utils.SoundManager;
import net.solmemex.utils.TimerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class AddTimerFragmentTest extends AppTest {

    /** The stored row of a timer: label, duration and sound. */
    private String stored(int id) {
        try (Cursor c = new TimerDbHelper(activity()).getReadableDatabase().rawQuery(
                "SELECT label, duration, sound FROM timer WHERE _id = ?", new String[]{String.valueOf(id)})) {
            // null when no row has the id; otherwise, for example, "Mash 3725 " followed by the
            // sound's id.
            return c.moveToFirst() ? c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) : null;
        }
    }

    @Test
    public void addStoresANewTimerFirstInTheList() {
        start();
        tab(R.id.navigation_timer);
        click(R.id.timerAddButton);
        MediaPlayer unsaved = ReflectionHelpers.getField(TimerManager.instance().getMutatableTimer(), "mPlayer");
        editTimer("Mash", 1, 2, 5);
        click(R.id.timerCancelButton);
        // Cancel adds nothing: only the three seeded timers are in the list.
        assertEquals(3, TimerManager.instance().getBrewTimers().size());

        click(R.id.timerAddButton);
        // Opening the editor again ended the player of the timer that was cancelled unsaved.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unsaved).getState());
        editTimer("Mash", 1, 2, 5);
        click(R.id.timerStoreButton);
        assertTrue(content() instanceof TimerFragment);
        assertEquals("Mash", text(row(R.id.timerList, 0), R.id.timerLabel));
        assertEquals("01:02:05", text(row(R.id.timerList, 0), R.id.timerTime));
        Timer added = TimerManager.instance().getBrewTimers().get(0);
        // 1 h 2 min 5 s is 3600 + 120 + 5 = 3725 seconds, stored with the default sound.
        assertEquals("Mash 3725 " + R.raw.clock_beeps, stored(added.getId()));
    }

    @Test
    public void editChangesTheSameTimer() {
        start();
        tab(R.id.navigation_timer);
        int id = TimerManager.instance().getBrewTimers().get(1).getId();
        MediaPlayer replaced = ReflectionHelpers.getField(TimerManager.instance().getBrewTimers().get(1), "mPlayer");
        row(R.id.timerList, 1).findViewById(R.id.timerLabel).performClick();
        idle();
        // The editor opened on row 1's own timer, shown by its seeded label.
        assertEquals("Drag the handle to reorder", text(R.id.timerLabel));
        editTimer("Boil", 0, 30, 0);
        click(R.id.timerStoreButton);
        assertEquals("Boil", text(row(R.id.timerList, 1), R.id.timerLabel));
        assertEquals("00:30:00", text(row(R.id.timerList, 1), R.id.timerTime));
        assertEquals(id, TimerManager.instance().getBrewTimers().get(1).getId());
        // Storing the edit ended the player the timer had before.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
        // 30 minutes gives 1800 seconds, under the same id.
        assertEquals("Boil 1800 " + R.raw.clock_beeps, stored(id));
    }

    @Test
    public void chosenSoundIsShownAndStored() {
        start();
        tab(R.id.navigation_timer);
        click(R.id.timerAddButton);
        editTimer("Hops", 0, 5, 0);
        click(R.id.timerSoundBar);
        assertTrue(content() instanceof SoundListFragment);
        assertEquals("Clock beeps", text(row(R.id.soundList, 0), R.id.soundName));
        assertEquals("Low tone", text(row(R.id.soundList, 1), R.id.soundName));
        // The check icon marks the current sound, clock beeps for a new timer.
        assertEquals(View.VISIBLE, row(R.id.soundList, 0).findViewById(R.id.setSoundIcon).getVisibility());

        row(R.id.soundList, 1).performClick();
        idle();
        assertEquals(View.INVISIBLE, row(R.id.soundList, 0).findViewById(R.id.setSoundIcon).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.soundList, 1).findViewById(R.id.setSoundIcon).getVisibility());
        // Tapping a sound previews it through the SoundManager's player.
        MediaPlayer preview = ReflectionHelpers.getField(SoundManager.instance(), "mPlayer");
        assertTrue(preview.isPlaying());

        click(R.id.timerSoundBackButton);
        assertEquals("Low tone", text(R.id.timerSelectedSound));
        assertEquals("Hops", text(R.id.timerLabel));
        click(R.id.timerStoreButton);
        Timer added = TimerManager.instance().getBrewTimers().get(0);
        // 5 minutes gives 300 seconds, stored with the chosen low tone's id.
        assertEquals("Hops 300 " + R.raw.low_tone, stored(added.getId()));
    }
}
