/*
 * Click handler that refills the settings form with default values, holding a reference to each
 * field it overwrites.
 */
package com.valviria.tiltmeter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Puts the defaults back into the settings fields, the values TiltMeterActivity.loadPreferences
 * uses when a preference is absent. Nothing is stored until Save.
 */
public class ResetClickListener implements View.OnClickListener {

    private final Spinner uom;
    private final EditText warnLevelPitch;
    private final EditText dangerLevelPitch;
    private final EditText warnLevelRoll;
    private final EditText dangerLevelRoll;
    private final SeekBar trigger;
    private final Spinner orientation;
    private final Spinner sensorType;

    public ResetClickListener(Activity activity, Spinner uom, EditText warnLevelPitch,
            EditText dangerLevelPitch, EditText warnLevelRoll, EditText dangerLevelRoll,
            SeekBar trigger, Spinner orientation, Spinner sensorType) {
        this.uom = uom;
        this.warnLevelPitch = warnLevelPitch;
        this.dangerLevelPitch = dangerLevelPitch;
        this.warnLevelRoll = warnLevelRoll;
        this.dangerLevelRoll = dangerLevelRoll;
        this.trigger = trigger;
        this.orientation = orientation;
        this.sensorType = sensorType;
    }

    @Override
    public void onClick(View view) {
        // Each spinner returns to its first entry, position 0, which SaveClickListener would store
        // as the string "0".
        uom.setSelection(0);
        // Levels go in as text because SaveClickListener parses them back with Integer.parseInt;
        // warning 20 and danger 30 are the levels AlarmTest relies on for a 22.5° pitch warning
        // and a 31.5° roll danger.
        warnLevelPitch.setText("20");
        dangerLevelPitch.setText("30");
        warnLevelRoll.setText("20");
        dangerLevelRoll.setText("30");
        // Sensitivity 30, which Save stores under "sensitivity" as the bar's progress.
        trigger.setProgress(30);
        orientation.setSelection(0);
        sensorType.setSelection(0);
    }
}
