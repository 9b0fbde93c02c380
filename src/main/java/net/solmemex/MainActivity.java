/*
 * Hosts four fragments behind a bottom navigation bar, swapping them into the content container
 * and remembering the one on screen in fragmentActive. onCreate picks a dark or bright theme from
 * preferences, shows the settings page or the refractometer page depending on the app-wide
 * start-from-config flag, and wires the navigation listener. onResume re-checks the matching menu
 * item, and onAttachedToWindow clears the flag after both have read it.
 */
package net.solmemex;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import net.solmemex.color.ColorFragment;
import net.solmemex.refracto.RefractoFragment;
import net.solmemex.settings.SettingsFragment;
import net.solmemex.timer.TimerFragment;
import net.solmemex.utils.LocaleManager;

public class MainActivity extends AppCompatActivity {

    final RefractoFragment fragmentRefracto =new RefractoFragment();
    final SettingsFragment fragmentSettings =new SettingsFragment();
    final ColorFragment fragmentColor =new ColorFragment();
    final TimerFragment fragmentTimer =new TimerFragment();
    /**
     * Starts as the refractometer fragment; the navigation listener and onCreate overwrite it
     * whenever another page is shown.
     */
    Fragment fragmentActive = fragmentRefracto;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Menu index of the item to mark as checked: here timer maps to 1 and color to 2, and a
        // set start-from-config flag forces index 3.
        int menuActivation = 0;

        if (fragmentActive == fragmentTimer) {
            menuActivation = 1;
        } else if (fragmentActive == fragmentColor){
            menuActivation = 2;
        } else if (fragmentActive == fragmentSettings){
            menuActivation = 3;
        }

        if (((AppManager)this.getApplicationContext()).startFromConfig()) {
            menuActivation = 3;
        }

        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        Menu menu = navigation.getMenu();
        MenuItem menuItem = menu.getItem(menuActivation);
        menuItem.setChecked(true);
    }

    @Override
    public void onAttachedToWindow() {
        // In the normal start sequence this runs after onCreate and onResume, so both have already
        // seen the flag before it is reset to false.
        super.onAttachedToWindow();
        ((AppManager)this.getApplicationContext()).setStartFromConfig(false);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each known id replaces the content fragment under tag "1" and records it, and
            // returning true lets the bar show the item as selected; an unknown id returns false
            // and leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentRefracto, "1").commit();
                    fragmentActive = fragmentRefracto;
                    return true;
                case R.id.navigation_settings:
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentSettings, "1").commit();
                    fragmentActive = fragmentSettings;
                    return true;
                case R.id.navigation_color:
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentColor, "1").commit();
                    fragmentActive = fragmentColor;
                    return true;
                case R.id.navigation_timer:
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentTimer, "1").commit();
                    fragmentActive = fragmentTimer;
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout uses it; with no
        // stored value the dark theme is chosen.
        boolean useDarkTheme = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_theme", true);

        if(useDarkTheme) {
            setTheme( R.style.DarculaTheme );
        } else {
            setTheme( R.style.BrightTheme );
        }

        setContentView(R.layout.activity_main);

        // On a new activity instance fragmentActive still holds the refractometer fragment, so the
        // index stays 0 unless the start-from-config flag is set.
        int menuActivation = 0;

        if (fragmentActive == fragmentColor) {
            menuActivation = 1;
        } else if (fragmentActive == fragmentTimer){
            menuActivation = 2;
        } else if (fragmentActive == fragmentSettings){
            menuActivation = 3;
        }

        if (((AppManager)this.getApplicationContext()).startFromConfig()) {
            menuActivation = 3;
            fragmentActive = fragmentSettings;
            getFragmentManager().beginTransaction().replace(R.id.content, fragmentSettings, "1").commit();
        } else {
            getFragmentManager().beginTransaction().replace(R.id.content, fragmentRefracto, "1").commit();
        }



        final BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Menu menu = navigation.getMenu();
        MenuItem menuItem = menu.getItem(menuActivation);
        menuItem.setChecked(true);

        // With readAgain false, the XML defaults are written only if they were never applied
        // before, so values the user changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

}
