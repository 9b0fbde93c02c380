/*
 * Screen for creating or editing a timer, built around TimerManager's mutable timer. onCreate
 * loads that timer from the id argument, and onViewCreated fills the label, sound name and time
 * picker from it. Picker changes are kept in hrs, mins and secs. Opening the sound list first
 * writes the label and duration into the mutable timer. The store and big start buttons share one
 * listener that updates an existing timer or adds a new one. Big start also starts the timer and
 * shows it running; store and cancel return to the timer list.
 */
package net.solmemex.timer;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.solmemex.AppManager;
import net.solmemex.R;
import net.solmemex.utils.TimerManager;

public class AddTimerFragment extends Fragment implements TimePicker.OnTimeChangedListener {


    // the fragment initialization parameter
    private static final String ARG_TIMER_ID = "timerId";

    /**
     * The duration as shown by the picker; it is combined into seconds as hrs * 3600 + mins * 60 +
     * secs.
     */
    private int hrs, mins, secs;

    /**
     * The manager's mutable timer, fetched in onViewCreated after onCreate has loaded it.
     */
    Timer activeTimer;

    TextView timerLabel;
    TextView selectedSound;

    /**
     * Taken from the timer when the view is created, then passed to the sound list and saved with
     * the timer.
     */
    private int soundId;

    @Override 
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
        hrs = hourOfDay;
        mins = minute;
        secs = seconds;
    }


    public AddTimerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param timerId Id of the timer to edit.
     * @return A new instance of fragment AddTimerFragment.
     */
    public static AddTimerFragment newInstance(int timerId) {
        // The id travels in the arguments bundle, so it is still available when the framework
        // recreates the fragment.
        AddTimerFragment fragment = new AddTimerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TIMER_ID, timerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is loaded here, and onViewCreated uses whatever mutable timer
        // the manager already holds.
        if (getArguments() != null) {
            int timerId = getArguments().getInt(ARG_TIMER_ID);
            TimerManager.instance().loadMutatableTimer(timerId);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activeTimer = TimerManager.instance().getMutatableTimer();


        Button btnStore = (Button)view.findViewById(R.id.timerStoreButton);
        RelativeLayout btnBigStart = (RelativeLayout)view.findViewById(R.id.timerButtonBigStart);

        Button btnCancel = (Button)view.findViewById(R.id.timerCancelButton);

        RelativeLayout btnSound = (RelativeLayout)view.findViewById(R.id.timerSoundBar);
        // Background for big button needs to be changed when changing theme. Therefore not defined in layout but in java code...
        // This cast requires the layout background to be a GradientDrawable; any other drawable
        // throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) btnBigStart.getBackground();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean useDarkTheme = sharedPref.getBoolean("pref_theme", true);
        // The button colour is chosen here from the theme preference, which defaults to dark.
        gradientDrawable.setColor(ContextCompat.getColor(view.getContext(), (useDarkTheme) ? R.color.colorDarculaBgFirst : R.color.colorBrightBgFirst));

        timerLabel = (TextView) view.findViewById(R.id.timerLabel);
        timerLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the label field loses focus.
                if (v.getId() == R.id.timerLabel && !hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        soundId = activeTimer.getSoundResource();

        timerLabel.setText(activeTimer.getLabel());

        selectedSound = (TextView) view.findViewById(R.id.timerSelectedSound);
        // This cast requires the application object to be an AppManager.
        selectedSound.setText(((AppManager) getActivity().getApplicationContext()).getLabelForSoundId(soundId));

        int duration = activeTimer.getDuration();
        // A duration of 3725 s splits into 1 h, then 125 s gives 2 min and 5 s.
        hrs = duration / 3600;
        int remainder = duration - hrs * 3600;
        mins = remainder / 60;
        remainder = remainder - mins * 60;
        secs = remainder;

        // getActivity().findViewById searches the whole activity window, not only this fragment's
        // view.
        TimePicker picker = (TimePicker) getActivity().findViewById(R.id.timePicker);
        picker.setIs24HourView(true);
        picker.setCurrentHour(hrs);
        picker.setCurrentMinute(mins);
        picker.setCurrentSecond(secs);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int seconds) {
                hrs = hourOfDay;
                mins = minute;
                secs = seconds;
            }
        });

        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutate current timer with settings on this page
                TimerManager.instance().getMutatableTimer().setLabel(timerLabel.getText().toString());
                // Label and duration go into the manager's mutable timer before this fragment is
                // replaced, since its own fields are discarded with it.
                TimerManager.instance().getMutatableTimer().setDuration(hrs * 3600 + mins * 60 + secs);

                SoundListFragment fragmentSoundList = SoundListFragment.newInstance(soundId);
                // Every screen switch here uses the same container and tag "1", so the new
                // fragment takes this one's place.
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentSoundList, "1").commit();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written to TimerManager, so edits on this page are dropped.
                TimerFragment fragmentTimer = new TimerFragment();
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentTimer, "1").commit();
            }
        });

        View.OnClickListener storeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A positive id means the timer already exists and is updated; otherwise addTimer
                // creates one and returns the id used below.
                int timerId = TimerManager.instance().getMutatableTimer().getId();

                TextView label = (TextView) v.getRootView().findViewById(R.id.timerLabel);

                // For example, 1 h, 2 min and 5 s become 3600 + 120 + 5 = 3725 s.
                int time = hrs * 3600 + mins * 60 + secs;


                if (timerId > 0) {
                    TimerManager.instance().mutateTimer(timerId, label.getText().toString(), time, soundId);
                } else {

                    timerId = TimerManager.instance().addTimer(label.getText().toString(), time, soundId);

                }
                // Only the big start button starts the timer; the store button just saves it.
                if (v.getId() == R.id.timerButtonBigStart) {
                    TimerManager.instance().startBrewTimerById(timerId);
                }

                // If store button clicked, return to list. If other button clicked launch running timer

                if (v.getId() == R.id.timerStoreButton) {
                    TimerFragment fragmentTimer = new TimerFragment();
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentTimer, "1").commit();
                } else {
                    // Receives the id from the update or add step, so a newly added timer can be
                    // shown running.
                    RunningTimerFragment fragmentRunningTimer = RunningTimerFragment.newInstance(timerId);
                    getFragmentManager().beginTransaction().replace(R.id.content, fragmentRunningTimer, "1").commit();
                }

            }
        };
        btnStore.setOnClickListener(storeListener);
        btnBigStart.setOnClickListener(storeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timer_add, container, false);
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
