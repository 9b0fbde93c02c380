/*
 * Changes settings through SettingsFragment's preference objects and checks their effect on the
 * running activity. A theme or language change recreates it on the Settings tab with the new theme
 * or strings. The correction is stored as a float, refuses non-numbers and changes the
 * refractometer's reading.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.design.widget.BottomNavigationView;

import net.solmemex.settings.SettingsFragment;

import org.junit.Test;

public class SettingsFragmentTest extends AppTest {

    private Preference preference(String key) {
        // Taps the settings tab first, so the preference comes from the fragment on screen.
        tab(R.id.navigation_settings);
        return ((SettingsFragment) content()).findPreference(key);
    }

    private void assertOnSettings() {
        assertTrue(content() instanceof SettingsFragment);
        BottomNavigationView navigation = view(R.id.navigation);
        // Item 3, the fourth tab, is Settings.
        assertTrue(navigation.getMenu().getItem(3).isChecked());
    }

    @Test
    public void themeChangeRecreatesOnSettingsInTheOtherTheme() {
        start();
        ((SwitchPreference) preference("pref_theme")).setChecked(false);
        idle();
        assertEquals(R.style.BrightTheme, (int) shadowOf(activity()).callGetThemeResId());
        assertOnSettings();
        // SettingsFragment set the start-from-config flag before recreating; here it reads false
        // once the new activity is up.
        assertFalse(((AppManager) activity().getApplication()).startFromConfig());

        // Back from the background it stays on Settings
        controller.pause().resume();
        assertOnSettings();

        ((SwitchPreference) preference("pref_theme")).setChecked(true);
        idle();
        assertEquals(R.style.DarculaTheme, (int) shadowOf(activity()).callGetThemeResId());
    }

    private void typeCorrection(String text) {
        EditTextPreference correction = (EditTextPreference) preference("pref_correction");
        correction.getEditText().setText(text);
        // OK followed by dismiss is the dialog's path for saving its text, which runs the
        // fragment's change listener.
        correction.onClick(null, DialogInterface.BUTTON_POSITIVE);
        correction.onDismiss(null);
    }

    @Test
    public void correctionIsStoredAsFloatAndNonNumbersAreRefused() {
        start();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity());
        typeCorrection("40");
        assertEquals(40f, prefs.getFloat("pref_correction", 0), 0);
        typeCorrection("abc");
        // "abc" is refused, and 40 stays.
        assertEquals(40f, prefs.getFloat("pref_correction", 0), 0);

        tab(R.id.navigation_home);
        // With a correction of 40, the home screen's original gravity reads 1.067 instead of the
        // default 1.070.
        assertEquals("1.067", text(R.id.textViewOgValue));
    }

    @Test
    public void languageChoiceShowsItsStrings() {
        start();
        ((ListPreference) preference("pref_language")).setValue("de");
        idle();
        assertOnSettings();
        BottomNavigationView navigation = view(R.id.navigation);
        // "de" gives the German title for the Settings tab.
        assertEquals("Einstellungen", navigation.getMenu().getItem(3).getTitle().toString());

        ((ListPreference) preference("pref_language")).setValue("en");
        idle();
        // Looked up again, as the recreate built new views.
        navigation = view(R.id.navigation);
        assertEquals("Settings", navigation.getMenu().getItem(3).getTitle().toString());
    }
}
