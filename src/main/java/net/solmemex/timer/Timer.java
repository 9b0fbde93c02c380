/*
 * Counts one named timer down from a duration in seconds and plays a looping alarm through
 * MediaPlayer when it reaches zero. A CountDownTimer ticking every 100 ms feeds onTickCall and
 * onFinishCall. These update the status, the seconds left and the sub-second remainder, then pass
 * the event to the one optional TimerListener. pause cancels the countdown, and resume builds a
 * new one from the saved seconds plus the leftover milliseconds. stop resets to the full duration
 * and rewinds the alarm.
 */
package net.solmemex.timer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import net.solmemex.R;

public class Timer {

    static final int TIMER_STOPPED = 0;
    static final int TIMER_RUNNING = 1;
    static final int TIMER_FINISHED = 2;

    private int id;
    private String label;
    /**
     * Full length in seconds. start multiplies it by 1000 for the countdown.
     */
    private int duration;
    /**
     * Whole seconds left, updated on every tick.
     */
    private int currentTime;
    /**
     * Milliseconds below the last whole second, which resume adds back.
     */
    private double millesInSecLeft;
    private int soundResource = R.raw.clock_beeps;
    private MediaPlayer mPlayer;
    private CountDownTimer timer;
    private TimerListener timerListener;
    private int timerStatus = TIMER_STOPPED;

    public Timer(Context c, int id, String label, int duration, int soundResource) {
        this.id = id;
        this.label = label;
        this.duration = duration;
        this.currentTime = duration;
        this.soundResource = soundResource;
        // The player is built once from the constructor's sound. setSoundResource later changes
        // only the field.
        this.mPlayer = MediaPlayer.create(c, soundResource);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Looping keeps the alarm sounding until stop or addMin pauses it.
        mPlayer.setLooping(true);
    }


    void setTimerListener(TimerListener listener) {
        // Holds a single listener. A new call replaces the old one, and null detaches it.
        this.timerListener = listener;

    }

    interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private void onTickCall(long millisUntilFinished) {
        this.timerStatus = TIMER_RUNNING;
        // For example, 12,340 ms gives currentTime 12 and a remainder of 340 ms.
        this.currentTime = Math.round(millisUntilFinished / 1000);

        //calculate millisec left
        this.millesInSecLeft = (double) millisUntilFinished - Math.floor(millisUntilFinished / 1000) * 1000;
        if (timerListener != null) {
            timerListener.onTick(millisUntilFinished);
        }
    }

    private void onFinishCall() {
        this.timerStatus = TIMER_FINISHED;
        // The status is set to finished before the alarm starts and the listener runs, so a
        // listener reading the status sees finished.
        mPlayer.start();
        if (timerListener != null) {
            timerListener.onFinish();
        }
    }

    private void activateTimer(int duration) {
        // Ticks every 100 ms. A new CountDownTimer is built for each start or resume, since a
        // cancelled one isn't reused.
        timer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTickCall(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onFinishCall();
            }
        };

        timer.start();
    }

    public void start() {
        this.timerStatus = TIMER_RUNNING;
        activateTimer(duration * 1000);
    }

    public void pause() {
        this.timerStatus = TIMER_STOPPED;
        // Expects start to have run first, because timer is cancelled without a null check.
        this.timer.cancel();
    }

    public void resume() {
        this.timerStatus = TIMER_RUNNING;
        // For example, pausing at 12 seconds with 340 ms leftover gives a new countdown of 12,340
        // ms.
        activateTimer(this.currentTime * 1000 + (int) this.millesInSecLeft);
    }

    public void stop() {
        // Any timer that was started, paused ones too, is reset to its full duration.
        if (this.timer != null) {
            this.timerStatus = TIMER_STOPPED;
            this.timer.cancel();
            this.currentTime = duration;
            this.mPlayer.seekTo(0);
            this.mPlayer.pause();
        }
    }

    /**
     * Must follow start, since timer is cancelled without a null check. The new countdown is
     * currentTime plus 60 seconds plus the leftover milliseconds. A ringing alarm is silenced.
     */
    public void addMin() {
        // A finished timer is ringing, so the alarm is rewound and paused before the countdown
        // restarts.
        if (this.timerStatus == TIMER_FINISHED) {
            this.mPlayer.seekTo(0);
            this.mPlayer.pause();
        }
        this.timerStatus = TIMER_STOPPED;
        this.timer.cancel();
        // The minute is added to the seconds left, and resume then counts down from the new total.
        this.currentTime += 60;
        this.resume();
    }

    /**
     * Frees the alarm's player. The timer is not used after this.
     */
    public void release() {
        this.mPlayer.release();
    }

    public void setId(int id) {
        this.id = id;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    void setSoundResource(int soundResource) {
        this.soundResource = soundResource;
    }

    public int getId() {
        return this.id;
    }

    int getTimerStatus() {
        return this.timerStatus;
    }

    public String getLabel() {
        return this.label;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getCurrentTime() {
        return this.currentTime;
    }

    public int getSoundResource() {
        return this.soundResource;
    }

    public CountDownTimer getTimer() {
        return this.timer;
    }

}
