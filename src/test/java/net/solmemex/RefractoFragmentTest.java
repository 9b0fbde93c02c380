/*
 * Checks the refractometer screen. Scrolling the original and final scales to Brix readings
 * updates the gravity, alcohol and attenuation texts, and a final reading above the original
 * blanks the derived results. The Plato unit changes the format. Readings are set by scrolling
 * each picker's content as a finger would.
 */
package net.solmemex;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import net.solmemex.refracto.ScaleView;
import net.solmemex.refracto.ScrollingValuePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RefractoFragmentTest extends AppTest {

    /** Scrolls a scale as a finger would, to the given Brix reading. */
    private void scroll(int scaleId, float brix) {
        ScrollingValuePicker picker = view(scaleId);
        // The offset is brix × 10 × ScaleView.pxmm pixels, rounded; 12 Brix scrolls to round(120 ×
        // pxmm).
        picker.getChildAt(0).scrollTo(0, Math.round(brix * 10 * ScaleView.pxmm));
    }

    @Test
    public void scalesGiveGravityAlcoholAndAttenuation() {
        start();
        assertEquals("17.0", text(R.id.txt_height1));
        assertEquals("1.070", text(R.id.textViewOgValue));
        assertEquals("1.014", text(R.id.textViewFgValue));
        assertEquals("1.036", text(R.id.textViewActualValue));
        assertEquals("7.3 %", text(R.id.textViewAlcoholValue));
        assertEquals("64 %", text(R.id.textViewRealValue));

        scroll(R.id.scaleOG, 12);
        scroll(R.id.scaleFG, 6);
        // Each scale's label follows its own scroll: 12.0 and 6.0.
        assertEquals("12.0", text(R.id.txt_height1));
        assertEquals("6.0", text(R.id.txt_height2));
        assertEquals("1.048", text(R.id.textViewOgValue));
        assertEquals("1.009", text(R.id.textViewFgValue));
        assertEquals("5.2 %", text(R.id.textViewAlcoholValue));
        assertEquals("82 %", text(R.id.textViewAttenuationValue));
        assertEquals("67 %", text(R.id.textViewRealValue));

        // The readings stay in AppManager when the tab is left and opened again
        tab(R.id.navigation_color);
        // Back on the home tab, the new fragment shows the kept 12 Brix, not the starting 17.
        tab(R.id.navigation_home);
        assertEquals("12.0", text(R.id.txt_height1));
        assertEquals("1.048", text(R.id.textViewOgValue));
    }

    @Test
    public void finalReadingAboveOriginalShowsNoResults() {
        start();
        scroll(R.id.scaleOG, 10);
        // 20 Brix final over 10 Brix original.
        scroll(R.id.scaleFG, 20);
        assertEquals("1.040", text(R.id.textViewOgValue));
        for (int id : new int[]{R.id.textViewFgValue, R.id.textViewActualValue, R.id.textViewAlcoholValue,
                R.id.textViewAttenuationValue, R.id.textViewRealValue}) {
            // Every derived value shows "--" instead of a number.
            assertEquals("--", text(id));
        }
    }

    @Test
    public void platoUnitShowsDegreesPlato() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pref_unit", "plato").commit();
        start();
        // With pref_unit set to plato, the gravities show as degrees Plato with one decimal.
        assertEquals("17.0 °P", text(R.id.textViewOgValue));
        assertEquals("3.7 °P", text(R.id.textViewFgValue));
    }
}
