/*
 * Shows the app's preference screen from R.xml.preferences and adds two behaviours on top of it.
 * The correction field is filled from the stored float, and each accepted edit writes the parsed
 * number back with putFloat. While the fragment is resumed it listens to the shared preferences. A
 * change to pref_theme or pref_language then marks the application to start from configuration and
 * recreates the activity.
 */
package net.solmemex.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import net.solmemex.AppManager;
import net.solmemex.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The refractometer reads the correction with getFloat, so it is stored as a float
        final SharedPreferences sharedPref = getPreferenceManager().getSharedPreferences();
        EditTextPreference correction = (EditTextPreference) findPreference("pref_correction");
        // The stored float is shown in Java's float form, so 0 appears as "0.0" and 40 as "40.0".
        correction.setText(String.valueOf(sharedPref.getFloat("pref_correction", 0)));
        correction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // Float.parseFloat trims surrounding spaces, so " 40 " is stored as 40.0; any
                    // text it cannot parse throws and ends in the catch.
                    sharedPref.edit().putFloat("pref_correction", Float.parseFloat(newValue.toString())).apply();
                    return true;
                } catch (NumberFormatException e) {
                    // Not a number: refused, the stored value stays
                    return false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so changes only lead to a recreate while this
        // screen is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Theme and language only show in a new activity, which then reopens on this screen
        if ("pref_theme".equals(key) || "pref_language".equals(key)) {
            ((AppManager) getActivity().getApplicationContext()).setStartFromConfig(true);
            getActivity().recreate();
        }
    }
}
