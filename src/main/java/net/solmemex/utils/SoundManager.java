/*
 * Plays one looping sound at a time through a singleton that is created on first use, with the
 * application context taken from AppManager. Before play builds a new player, it stops any sound
 * marked active. stop releases the player and clears the flag.
 */
package net.solmemex.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import net.solmemex.AppManager;

public class SoundManager {
    private MediaPlayer mPlayer = null;
    private static SoundManager soundManager = null;
    private boolean isActive;
    private SoundManager(){

    }

    public static SoundManager instance(){
        if(soundManager == null){
            soundManager = new SoundManager();
        }
        return soundManager;
    }

    public void play(int soundId){
        // Stopping first releases the earlier player, so two sounds never overlap.
        if(isActive) stop();
        mPlayer = MediaPlayer.create(AppManager.getAppContext(), soundId);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isActive = false;
            }
        });
        mPlayer.setLooping(true);
        isActive = true;
        mPlayer.start();

    }
    public void stop(){
        if(isActive) {
            mPlayer.stop();
            mPlayer.release();
            isActive = false;
        }

    }
}
