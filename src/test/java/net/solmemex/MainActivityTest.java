/*
 * Checks MainActivity's start state and navigation. On launch it shows the refractometer screen
 * with the first tab checked and the Darcula theme. Each bottom tab opens its own fragment, and
 * pref_theme set to false gives the Bright theme.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;

import net.solmemex.color.ColorFragment;
import net.solmemex.refracto.RefractoFragment;
import net.solmemex.settings.SettingsFragment;
import net.solmemex.timer.TimerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnRefractometerAndEachTabShowsItsScreen() {
        start();
        BottomNavigationView navigation = view(R.id.navigation);
        assertTrue(content() instanceof RefractoFragment);
        assertTrue(navigation.getMenu().getItem(0).isChecked());
        // callGetThemeResId reads the theme resource the activity was given.
        assertEquals(R.style.DarculaTheme, (int) shadowOf(activity()).callGetThemeResId());

        tab(R.id.navigation_timer);
        assertTrue(content() instanceof TimerFragment);
        tab(R.id.navigation_color);
        assertTrue(content() instanceof ColorFragment);
        tab(R.id.navigation_settings);
        assertTrue(content() instanceof SettingsFragment);
        // Returning to home after the settings tab shows the refractometer again.
        tab(R.id.navigation_home);
        assertTrue(content() instanceof RefractoFragment);
    }

    @Test
    public void themePreferencePicksTheTheme() {
        // Written before start(), so the activity picks its theme from it at creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("pref_theme", false).commit();
        start();
        assertEquals(R.style.BrightTheme, (int) shadowOf(activity()).callGetThemeResId());
    }
}
