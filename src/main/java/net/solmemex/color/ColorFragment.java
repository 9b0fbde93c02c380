/*
 * Shows a slider painted with a colour gradient and, as it moves, fills a sample view with the
 * matching spectrum colour and prints the value in EBC and SRM, ordered by the pref_color setting.
 * The slider position serves both as an index into the spectrum table and as SRM minus one. EBC is
 * SRM times the conversion factor, rounded.
 */
package net.solmemex.color;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import net.solmemex.R;

public class ColorFragment extends Fragment {

    // Beer colours from light to dark, one entry per SRM step
    private static final int[] spectrum = { -461644, -401300, -733615, -868809,
            -1201122, -1729511, -2126058, -2719719, -3181796, -3642597, -3972581,
            -4368101, -4763110, -5223910, -5422057, -5619690, -5817067, -6145515,
            -6474732, -6803435, -7132652, -7526891, -7789291, -8183278, -8577009,
            -8970738, -9233397, -9431028, -9824756, -10022389, -10285046, -10547702,
            -10810614, -11007989, -11335668, -11859701, -12252406, -12579826, -12842226,
            -14415349, };

    // Factor from SRM to EBC
    private static final float colorConversion = 1.97f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The gradient runs from x 0 to the screen width minus 100 pixels, with the spectrum
        // colours spread evenly because positions are null; CLAMP repeats the end colours beyond
        // those bounds.
        LinearGradient sliderGradient = new LinearGradient(
                0, 0, size.x - 100, 0,
                spectrum,
                null,
                Shader.TileMode.CLAMP);

        ShapeDrawable sliderShape = new ShapeDrawable( new RectShape());
        sliderShape.getPaint().setShader(sliderGradient);

        SeekBar seekBarFont = (SeekBar) view.findViewById(R.id.seekbar_font);
        seekBarFont.setProgressDrawable(sliderShape);

        seekBarFont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // These views are looked up through the activity on every change, not through this
                // fragment's own view.
                TextView colorValOne = (TextView) getActivity().findViewById(R.id.colorValueOne);
                TextView colorValTwo = (TextView) getActivity().findViewById(R.id.colorValueTwo);
                View colorView = getActivity().findViewById(R.id.color_font_text);
                int BORDEROFFSET = 0;
                // Progress 25 gives SRM 26, shown as EBC round(26 × 1.97) = 51 and SRM 26;
                // progress at or past the table length is capped to an SRM equal to that length.
                int _srm = progress - BORDEROFFSET + 1;

                if (progress <= BORDEROFFSET) { _srm = 1; }
                else if (progress >= spectrum.length - BORDEROFFSET) { _srm = spectrum.length + BORDEROFFSET; }

                // The table is indexed with the raw progress, so progress must stay below the
                // table length.
                colorView.setBackgroundColor(spectrum[progress]);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // EBC text goes first only for "ebc", which is also the default; any other stored
                // value puts SRM first.
                String colorPref = sharedPref.getString("pref_color", "ebc");

                String txtEBC = getActivity().getResources().getString(R.string.colorEBC)
                        + ": " + Math.round(_srm * colorConversion);
                String txtSRM = getActivity().getResources().getString(R.string.colorSRM)
                        + ": " + Math.round(_srm);

                if(colorPref.equals("ebc")) {
                    colorValOne.setText(txtEBC);
                    colorValTwo.setText(txtSRM);
                } else {
                    colorValOne.setText(txtSRM);
                    colorValTwo.setText(txtEBC);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // SeekBar reports only actual changes, so progress is first set to 0; the jump to 25 then
        // fires the listener and fills the sample and labels when the page is shown.
        seekBarFont.setProgress(0);
        seekBarFont.setProgress(25);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
