/*
 * Base for the Robolectric screen tests. Before each test it clears the app's singletons and fakes
 * media files, and start() builds MainActivity through its full setup. The other helpers find
 * views, read text, tap and fill in the timer editor; tab and click run the main looper afterwards
 * so posted work is done before an assertion. Everything that reads the activity needs start()
 * first, as controller is null until then.
 */
package net.solmemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import net.solmemex.timer.TimePicker;
import net.solmemex.utils.SoundManager;
import net.solmemex.utils.TimerManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Starts MainActivity as the app does; shared by the screen tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetAppState() {
        // The app's singletons outlive one test's Application and database
        ReflectionHelpers.setStaticField(TimerManager.class, "timerManager", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "soundManager", null);
        // Every media source is reported as 1000 ms long with no preparation delay, so players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected MainActivity activity() {
        return controller.get();
    }

    protected static void idle() {
        // Runs the tasks already due without moving the clock; idleFor moves the clock forward and
        // runs what falls due, such as one-second ticks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a bottom navigation item. */
    protected void tab(int itemId) {
        activity().findViewById(itemId).performClick();
        idle();
    }

    protected Fragment content() {
        return activity().getFragmentManager().findFragmentById(R.id.content);
    }

    protected <T extends View> T view(int id) {
        return activity().findViewById(id);
    }

    protected String text(int id) {
        return text(activity().getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types a label and picks a time in the timer editor. */
    protected void editTimer(String label, int hours, int minutes, int seconds) {
        ((TextView) view(R.id.timerLabel)).setText(label);
        // No looper run here; the caller's next click does that.
        TimePicker picker = view(R.id.timePicker);
        picker.setCurrentHour(hours);
        picker.setCurrentMinute(minutes);
        picker.setCurrentSecond(seconds);
    }

    /** A row of a RecyclerView. */
    protected View row(int listId, int position) {
        RecyclerView list = view(listId);
        // Null for a position with no laid-out holder, such as a row scrolled far off screen, so
        // this then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }
}
