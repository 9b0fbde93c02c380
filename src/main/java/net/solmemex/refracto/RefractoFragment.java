/*
 * Converts two refractometer Brix readings, original and final, into gravities, alcohol and
 * attenuation, and shows them as text. The readings come from two ScrollingValuePicker scales and
 * are rounded to one decimal. They are written back to AppManager so they survive the fragment
 * being rebuilt, and each change reruns updateValues. updateValues reads the unit, ABV-formula and
 * wort-correction preferences on every call, so setting changes appear the next time it runs.
 */
package net.solmemex.refracto;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import net.solmemex.AppManager;
import net.solmemex.R;

public class RefractoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private float ogBrix;
    private float fgBrix;

    private OnFragmentInteractionListener mListener;

    private TextView txtOgBrix;
    private TextView txtFgBrix;
    private TextView txtOg;
    private TextView txtFg;
    private TextView txtAlc;
    private TextView txtActual;
    private TextView txtReal;
    private TextView txtAttenuation;

    public RefractoFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that stores the two strings in the arguments bundle, which onCreate reads back when
     * arguments are present.
     */
    public static RefractoFragment newInstance(String param1, String param2) {
        RefractoFragment fragment = new RefractoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refracto, container, false);
    }

    /**
     * Does nothing unless the host activity implemented OnFragmentInteractionListener when it was
     * attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting values come from AppManager (17.0 and 9.0 until changed), so both scales reopen
        // where the user left them.
        ogBrix = ((AppManager)this.getActivity().getApplicationContext()).ogBrix();
        fgBrix = ((AppManager)this.getActivity().getApplicationContext()).fgBrix();

        ScrollingValuePicker scaleOg = (ScrollingValuePicker) getView().findViewById(R.id.scaleOG);
        txtOg = (TextView) getView().findViewById(R.id.textViewOgValue);
        txtFg = (TextView) getView().findViewById(R.id.textViewFgValue);
        txtAlc = (TextView) getView().findViewById(R.id.textViewAlcoholValue);
        txtActual = (TextView) getView().findViewById(R.id.textViewActualValue);
        txtReal = (TextView) getView().findViewById(R.id.textViewRealValue);
        txtAttenuation = (TextView) getView().findViewById(R.id.textViewAttenuationValue);
        txtOgBrix = (TextView) getView().findViewById(R.id.txt_height1);
        txtFgBrix = (TextView) getView().findViewById(R.id.txt_height2);

        txtOgBrix.setText("" + ogBrix);
        txtFgBrix.setText("" + fgBrix);

        scaleOg.setStartingPoint(ogBrix);
        scaleOg.setUpdateListener(new ScrollingValuePicker.OnValueUpdateListener() {
            @Override
            public void onValueUpdate(float result) {
                // Rounded to one decimal: 12.34 becomes 123.4, then 123, then 12.3. The same value
                // is shown, stored in AppManager and used by updateValues.
                ogBrix = Math.round(result*10) / 10f;
                txtOgBrix.setText("" + ogBrix);

                ((AppManager)RefractoFragment.this.getActivity().getApplicationContext()).setOgBrix(ogBrix);
                updateValues();
            }
        });

        ScrollingValuePicker scaleFg = (ScrollingValuePicker) getView().findViewById(R.id.scaleFG);
        scaleFg.setStartingPoint(fgBrix);
        scaleFg.setAlignLeft(true);
        scaleFg.setUpdateListener(new ScrollingValuePicker.OnValueUpdateListener() {
            @Override
            public void onValueUpdate(float result) {
                fgBrix = Math.round(result*10) / 10f;
                txtFgBrix.setText("" + fgBrix);

                ((AppManager)RefractoFragment.this.getActivity().getApplicationContext()).setFgBrix(fgBrix);
                updateValues();
            }
        });

        updateValues();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void updateValues() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String unitPref = sharedPref.getString("pref_unit", "sg");
        String abvPref = sharedPref.getString("pref_abv", "standard");
        double correction = sharedPref.getFloat("pref_correction", 0);

        // The correction becomes a multiplier 1000 / (1000 + setting); a setting of 0 gives 1 and
        // leaves the reading unchanged. Only the original reading is multiplied by it.
        correction = (1000.0 / (1000.0 + correction));

        // Original Brix reading with the wort correction factor applied
        float ogBrix = this.ogBrix * (float) correction;

        // Brix to specific gravity: with 17.0 Brix and no correction, the denominator is 258.6 −
        // 14.95 = 243.65, giving 1.070.
        double dbOgGravity = ogBrix / (258.6 - ogBrix / 258.2 * 227.1) + 1.0;
        double dbFgGravity = fgBrix / (258.6 - fgBrix / 258.2 * 227.1) + 1.0;

        // Cubic polynomial that turns specific gravity into degrees Plato; it is repeated below
        // for the estimated final gravity.
        double oPlato = (135.997f * (dbOgGravity * dbOgGravity * dbOgGravity)) - (630.272f * (dbOgGravity * dbOgGravity)) + (1111.14f * dbOgGravity) - 616.868f;
        double fPlato = (135.997f * (dbFgGravity * dbFgGravity * dbFgGravity)) - (630.272f * (dbFgGravity * dbFgGravity)) + (1111.14f * dbFgGravity) - 616.868f;

        // Final gravity estimated from original and final Brix readings
        double calcGravity = 1.001843 - 0.002318474 * ogBrix - 0.000007775 * ogBrix * ogBrix
                - 0.000000034 * ogBrix * ogBrix * ogBrix + 0.005740 * fgBrix
                + 0.00003344 * fgBrix * fgBrix + 0.000000086 * fgBrix * fgBrix * fgBrix;
        double calcPlato = (135.997f * (calcGravity * calcGravity * calcGravity)) - (630.272f * (calcGravity * calcGravity)) + (1111.14f * calcGravity) - 616.868f;

        // Default ABV is the gravity drop times 131.25; for 17.0 and 9.0 Brix this is (1.0698 −
        // 1.0144) × 131.25 ≈ 7.3 %. The formula below replaces it when pref_abv is "alternate".
        double dbAlc = (dbOgGravity - calcGravity) * 131.25f;

        if (abvPref.equals("alternate")) {
            dbAlc = (((76.08f * (dbOgGravity - calcGravity)) / (1.775f - dbOgGravity)) * (calcGravity / 0.794f));
        }

        // Apparent attenuation uses the estimated final gravity: for the same readings it is 100 ×
        // 0.0553 / 0.0698 ≈ 79 %.
        double dbAttenuation = 100 * (dbOgGravity - calcGravity) / (dbOgGravity - 1);
        // Real extract weights the original extract by 0.1808 and the apparent extract by 0.8192,
        // both in Plato; real attenuation is the share of the original extract no longer present.
        double dbRealExtract = 0.1808 * oPlato + 0.8192 * calcPlato;
        double dbRealAttenuation = (1 - (dbRealExtract / oPlato)) * 100;

        String strOgGravity;
        String strCalcGravity;
        String strFgGravity;
        String strRealAttenuation;
        String strAttenuation;
        String strAlc;

        // Any unit setting other than "sg" shows degrees Plato with one decimal; Locale.ENGLISH
        // keeps a dot as the decimal separator whatever the app locale.
        if (unitPref.equals("sg")) {
            strOgGravity = String.format(Locale.ENGLISH, "%.3f", dbOgGravity);
            strCalcGravity = String.format(Locale.ENGLISH, "%.3f", calcGravity);
            strFgGravity = String.format(Locale.ENGLISH, "%.3f", dbFgGravity);
        } else {
            strOgGravity = String.format(Locale.ENGLISH, "%.1f", oPlato) + " °P";
            strCalcGravity = String.format(Locale.ENGLISH, "%.1f", calcPlato) + " °P";
            strFgGravity = String.format(Locale.ENGLISH, "%.1f", fPlato) + " °P";
        }

        strRealAttenuation = (int) Math.round(dbRealAttenuation) + " %";
        strAttenuation = (int) Math.round(dbAttenuation) + " %";
        strAlc = Math.round(dbAlc*10) / 10f + " %";

        // If the corrected original gravity is below the gravity of the uncorrected final reading,
        // every derived value is replaced by "--" and only the original gravity is shown.
        if(dbOgGravity < dbFgGravity) {
            strCalcGravity = "--";
            strFgGravity = "--";
            strRealAttenuation = "--";
            strAttenuation = "--";
            strAlc = "--";
        }

        // txtFg receives the gravity estimated from both readings, while txtActual receives the
        // final reading converted on its own with the same Brix formula as the original.
        txtOg.setText(strOgGravity);
        txtFg.setText(strCalcGravity);
        txtActual.setText(strFgGravity);
        txtReal.setText(strRealAttenuation);
        txtAttenuation.setText(strAttenuation);
        txtAlc.setText(strAlc);
    }
}
