package com.valviria.tiltmeter.g;

import android.content.Context;

import com.valviria.tiltmeter.model.AlertLevel;
import com.valviria.tiltmeter.model.Settings;
import sensor.orientation.tilt.units.grade.GradeConverter;

/**
 * Turns roll and pitch into a single AlertLevel and switches the looping alert sound only when
 * that level changes.
 */
public class AlertController {
    private Settings settings;
    private AlertLevel level;
    private SoundPlayer player;

    public AlertController(Context context) {
        settings = Settings.getInstance();
        player = new SoundPlayer(context);
        level = AlertLevel.OK;
    }

    private void updateSound() {
        // Pausing first means at most one sound plays. OK leaves both paused.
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

    public void onTiltChanged(int roll, int pitch) {
        // With the alarm off, the level is reset to OK, so turning it back on sounds again as soon
        // as a threshold is crossed.
        if (!settings.isAlarmOn()) {
            stopSounds();
            reset();
            return;
        }
        AlertLevel rollLevel = AlertLevel.OK;
        AlertLevel pitchLevel = AlertLevel.OK;

        pitch = Math.abs(pitch);
        roll = Math.abs(roll);
        if (settings.getUom() == 1) {
            pitch = GradeConverter.toPercent(pitch);
            roll = GradeConverter.toPercent(roll);
        }

        // Roll uses the getDangerLevelPitch/getWarnLevelPitch pair and pitch uses
        // getDangerLevelRoll/getWarnLevelRoll.
        // The overall level is the worse of the two.
        if (roll >= settings.getDangerLevelPitch())
            rollLevel = AlertLevel.DANGER;
        else if (roll >= settings.getWarnLevelPitch())
            rollLevel = AlertLevel.WARN;

        if (pitch >= settings.getDangerLevelRoll())
            pitchLevel = AlertLevel.DANGER;
        else if (pitch >= settings.getWarnLevelRoll())
            pitchLevel = AlertLevel.WARN;

        boolean raiseEvent = false;

        if (rollLevel == AlertLevel.DANGER || pitchLevel == AlertLevel.DANGER) {
            raiseEvent = level != AlertLevel.DANGER;
            level = AlertLevel.DANGER;
        } else if (rollLevel == AlertLevel.WARN || pitchLevel == AlertLevel.WARN) {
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
