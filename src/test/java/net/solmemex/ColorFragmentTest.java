/*
 * Checks the color screen: the slider sets the EBC and SRM values and the swatch, and the
 * pref_color preference decides which unit is shown first. Swatch colors are compared as packed
 * ARGB ints taken from the text view's ColorDrawable background.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ColorFragmentTest extends AppTest {

    private void assertShown(String first, String second) {
        assertEquals(first, text(R.id.colorValueOne));
        assertEquals(second, text(R.id.colorValueTwo));
    }

    private int swatch() {
        return ((ColorDrawable) view(R.id.color_font_text).getBackground()).getColor();
    }

    @Test
    public void sliderShowsEbcSrmAndSwatch() {
        start();
        tab(R.id.navigation_color);
        assertShown("EBC: 51", "SRM: 26");
        assertEquals(-8970738, swatch());

        SeekBar slider = view(R.id.seekbar_font);
        // The slider's two ends, 0 and its maximum, give the lowest and highest readings.
        slider.setProgress(0);
        assertShown("EBC: 2", "SRM: 1");
        assertEquals(-461644, swatch());
        slider.setProgress(slider.getMax());
        assertShown("EBC: 79", "SRM: 40");
        assertEquals(-14415349, swatch());
    }

    @Test
    public void srmPreferenceShowsSrmFirst() {
        // commit writes before start(), so the screen reads srm when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_color", "srm").commit();
        start();
        tab(R.id.navigation_color);
        assertShown("SRM: 26", "EBC: 51");
    }
}
