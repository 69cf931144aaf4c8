/*
 * Turns each pitch and roll reading into an alert level and drives a SoundPlayer from it.
 * onTiltChanged takes magnitudes, converts them when getUom() is 1, checks each against its
 * thresholds from the shared Settings and keeps the worse result in level. Sounds change only when
 * level changes. With the alarm off it pauses sound and returns level to OK. release frees the
 * player once the controller is done with.
 */
package com.valviria.tiltmeter.g;

import android.content.Context;

import com.valviria.tiltmeter.model.AlertLevel;
import com.valviria.tiltmeter.model.Settings;
import sensor.orientation.tilt.units.grade.GradeConverter;

public class AlertController {
    private Settings settings;
    private AlertLevel level;
    private SoundPlayer player;

    public AlertController(Context context) {
        settings = Settings.getInstance();
        player = new SoundPlayer(context);
        level = AlertLevel.OK;
    }

    /**
     * Pausing first means a move from DANGER to WARN leaves only the warning sound, and OK plays
     * nothing.
     */
    private void updateSound() {
        player.pauseAll();
        if (level == AlertLevel.DANGER) {
            player.playDanger();
        } else if (level == AlertLevel.WARN) {
            player.playWarning();
        }
    }

    public void release() {
        player.release();
    }

    public void onTiltChanged(int pitch, int roll) {
        if (!settings.isAlarmOn()) {
            stopSounds();
            reset();
            return;
        }
        AlertLevel pitchLevel = AlertLevel.OK;
        AlertLevel rollLevel = AlertLevel.OK;

        // Signs are dropped first, so tilting either way counts the same: pitch -12 with warn 10
        // and danger 20 becomes 12, giving WARN.
        roll = Math.abs(roll);
        pitch = Math.abs(pitch);
        if (settings.getUom() == 1) {
            roll = GradeConverter.toPercent(roll);
            pitch = GradeConverter.toPercent(pitch);
        }

        // Each angle is checked against its own pair of levels. The overall level is the worse of
        // the two.
        if (pitch >= settings.getDangerLevelPitch())
            pitchLevel = AlertLevel.DANGER;
        else if (pitch >= settings.getWarnLevelPitch())
            pitchLevel = AlertLevel.WARN;

        if (roll >= settings.getDangerLevelRoll())
            rollLevel = AlertLevel.DANGER;
        else if (roll >= settings.getWarnLevelRoll())
            rollLevel = AlertLevel.WARN;

        boolean raiseEvent = false;

        if (pitchLevel == AlertLevel.DANGER || rollLevel == AlertLevel.DANGER) {
            // A repeated level leaves the looping sound alone instead of resuming it on every
            // reading.
            raiseEvent = level != AlertLevel.DANGER;
            level = AlertLevel.DANGER;
        } else if (pitchLevel == AlertLevel.WARN || rollLevel == AlertLevel.WARN) {
            raiseEvent = level != AlertLevel.WARN;
            level = AlertLevel.WARN;
        } else {
            raiseEvent = level != AlertLevel.OK;
            level = AlertLevel.OK;
        }

        if (raiseEvent) {
            updateSound();
        }
    }

    public void stopSounds() {
        player.pauseAll();
    }

    public void reset() {
        level = AlertLevel.OK;
        player.pauseAll();
    }
}
