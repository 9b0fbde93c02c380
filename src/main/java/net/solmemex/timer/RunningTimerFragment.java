/*
 * Screen for one timer that is running, paused or finished, opened with that timer's id. onCreate
 * has TimerManager load the timer as its mutable timer, and onViewCreated reads it back, fills in
 * label, sound and clock, and registers as the timer's listener until onDestroyView clears it. The
 * pause, resume, stop and plus buttons call TimerManager with the timer's id and switch which big
 * buttons show. Stop and back replace this fragment in R.id.content with the timer's edit screen
 * or the timer list. The fragment lifecycle runs onCreate before onViewCreated, which is the order
 * this loading needs.
 */
package net.solmemex.timer;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.solmemex.AppManager;
import net.solmemex.R;
import net.solmemex.utils.TimerManager;

public class RunningTimerFragment extends Fragment implements TimePicker.OnTimeChangedListener {

    /**
     * Bundle key under which newInstance stores the timer id.
     */
    private static final String ARG_TIMER_ID = "timerId";
    /**
     * The big action buttons. Which of them show depends on whether the timer is running, paused
     * or finished.
     */
    RelativeLayout btnBigStop, btnBigPause, btnBigResume, btnBigPlus;
    TextView timerLabel, timerClock, selectedSound;
    Timer activeTimer;
    /**
     * hrs, mins and secs are written only by onTimeChanged.
     */
    private int soundId, hrs, mins, secs;


    public RunningTimerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute, int secondOfMinute) {

        // Stores the picker's hour, minute and second in fields.
        hrs = hourOfDay;
        mins = minute;
        secs = secondOfMinute;
    }

    /**
     * Passes the id as fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static RunningTimerFragment newInstance(int timerId) {
        RunningTimerFragment fragment = new RunningTimerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TIMER_ID, timerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int timerId = getArguments().getInt(ARG_TIMER_ID);
            // Loading here, before any view exists, lets onViewCreated fetch the timer with
            // getMutatableTimer.
            TimerManager.instance().loadMutatableTimer(timerId);
        }
    }

    /**
     * Same conversion as in the list adapter. For example, 90 seconds becomes "00:01:30".
     */
    private String createTime(long time) {

        int hours = (int) time / 3600;
        int remainder = (int) time - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        return String.format(Locale.ENGLISH, "%02d", hours) + ":" + String.format(Locale.ENGLISH, "%02d", mins) + ":" + String.format(Locale.ENGLISH, "%02d", secs);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activeTimer = TimerManager.instance().getMutatableTimer();

        Button btnBack = (Button) view.findViewById(R.id.runningTimerBackButton);
        btnBigResume = (RelativeLayout) view.findViewById(R.id.runningTimerButtonBigResume);
        btnBigPause = (RelativeLayout) view.findViewById(R.id.runningTimerButtonBigPause);
        btnBigStop = (RelativeLayout) view.findViewById(R.id.runningTimerButtonBigStop);
        btnBigPlus = (RelativeLayout) view.findViewById(R.id.runningTimerButtonBigPlus);
        // The casts expect each button background to be a GradientDrawable. Any other drawable
        // type throws ClassCastException here.
        GradientDrawable btnPauseGradientDrawable = (GradientDrawable) btnBigPause.getBackground();
        GradientDrawable btnStopGradientDrawable = (GradientDrawable) btnBigStop.getBackground();
        GradientDrawable btnPlusGradientDrawable = (GradientDrawable) btnBigPlus.getBackground();

        // The dark colours are used when "pref_theme" has never been set.
        boolean useDarkTheme = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("pref_theme", true);
        btnPauseGradientDrawable.setColor(ContextCompat.getColor(view.getContext(), (useDarkTheme) ? R.color.colorDarculaBgFirst : R.color.colorBrightBgFirst));
        btnStopGradientDrawable.setColor(ContextCompat.getColor(view.getContext(), (useDarkTheme) ? R.color.colorDarculaBgFirst : R.color.colorBrightBgFirst));
        btnPlusGradientDrawable.setColor(ContextCompat.getColor(view.getContext(), (useDarkTheme) ? R.color.colorDarculaBgFirst : R.color.colorBrightBgFirst));

        timerLabel = (TextView) view.findViewById(R.id.runnngTimerLabel);
        timerLabel.setText(activeTimer.getLabel());

        soundId = activeTimer.getSoundResource();
        selectedSound = (TextView) view.findViewById(R.id.runningTimerSelectedSound);
        // Expects the application context to be an AppManager, which maps the sound id to its
        // label.
        selectedSound.setText(((AppManager) getActivity().getApplicationContext()).getLabelForSoundId(soundId));

        timerClock = (TextView) view.findViewById(R.id.runningTimerClock);
        // The clock first shows the full duration. For a running timer the next tick, at most
        // about 100 ms later, replaces it with the time left.
        timerClock.setText(createTime(Math.round(activeTimer.getDuration())));


        activeTimer.setTimerListener(new Timer.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated as in the list. For example, 1,999 ms shows "00:00:01".
                timerClock.setText(createTime(Math.round(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // After the timer finishes, only stop remains, which leads to the edit screen.
                timerClock.setText(R.string.timer_default_time);
                btnBigPause.setVisibility(View.GONE);
                btnBigStop.setVisibility(View.VISIBLE);
                btnBigPlus.setVisibility(View.GONE);
                btnBigResume.setVisibility(View.GONE);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerFragment fragmentTimer = new TimerFragment();
                // Returns to the timer list under fragment tag "1".
                getFragmentManager().beginTransaction().replace(R.id.content, fragmentTimer, "1").commit();
            }
        });

        btnBigPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause hides stop and shows resume, while pause and plus stay visible.
                TimerManager.instance().pauseBrewTimerById(activeTimer.getId());
                btnBigStop.setVisibility(View.GONE);
                btnBigResume.setVisibility(View.VISIBLE);
            }
        });

        btnBigResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume brings back pause, stop and plus and hides itself.
                TimerManager.instance().resumeBrewTimerById(activeTimer.getId());
                btnBigPause.setVisibility(View.VISIBLE);
                btnBigStop.setVisibility(View.VISIBLE);
                btnBigPlus.setVisibility(View.VISIBLE);
                btnBigResume.setVisibility(View.GONE);
            }
        });

        btnBigStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before the edit screen for the same id replaces this one.
                TimerManager.instance().stopBrewTimerById(activeTimer.getId());

                AddTimerFragment addTimerFragment = AddTimerFragment.newInstance(activeTimer.getId());
                getFragmentManager().beginTransaction().replace(R.id.content, addTimerFragment, "1").commit();
            }
        });

        btnBigPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks TimerManager to add a minute to this timer, found by its id. The buttons
                // are not changed here.
                TimerManager.instance().addMinToTimerById(activeTimer.getId());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timer_running, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer outlives this screen; it stops updating the views left behind.
        activeTimer.setTimerListener(null);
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
