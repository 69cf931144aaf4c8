package com.valviria.tiltmeter.g;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.valviria.tiltmeter.R;

/**
 * Plays two looping alert sounds. Each stream is started once and afterwards only paused and
 * resumed, until stopAll.
 */
public class SoundPlayer {
    private final SoundPool soundPool;
    private final int warningSoundId;
    private final int dangerSoundId;
    private Context context;
    private int warningStreamId;
    private int dangerStreamId;
    private boolean warningActive;
    private boolean dangerActive;

    public SoundPlayer(Context context) {
        this.context = context;

        // At most two streams play at once, one per alert sound.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

        warningSoundId = soundPool.load(context, R.raw.warning, 1);
        dangerSoundId = soundPool.load(context, R.raw.danger, 1);
    }

    private int play(int sound) {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float curVolume = mgr.getStreamVolume( AudioManager.STREAM_MUSIC );
        float maxVolume = mgr.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        // Scales playback by the current music volume as a 0 to 1 ratio.
        float volume = curVolume / maxVolume;
        // A loop count of -1 repeats the sound until it is paused or stopped.
        return soundPool.play(sound, volume, volume, 1, -1, 1f);
    }

    public void pauseAll() {
        soundPool.pause(warningStreamId);
        soundPool.pause(dangerStreamId);
    }

    public void playDanger() {
        // The active flag survives pauseAll, so later calls resume the existing stream. Only
        // stopAll clears it. It is set only when play started a stream: play gives 0 while the
        // sound is still loading, and the next call tries to play it again.
        if (dangerActive) {
            soundPool.resume(dangerStreamId);
        } else {
            dangerStreamId = play(dangerSoundId);
            dangerActive = dangerStreamId != 0;
        }
    }

    public void playWarning() {
        if (warningActive) {
            soundPool.resume(warningStreamId);
        } else {
            warningStreamId = play(warningSoundId);
            warningActive = warningStreamId != 0;
        }
    }

    public void release() {
        stopAll();
        soundPool.release();
    }

    public void stopAll() {
        soundPool.stop(warningStreamId);
        soundPool.stop(dangerStreamId);
        warningActive = false;
        dangerActive = false;
    }
}
