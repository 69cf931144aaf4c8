/*
 * Click handler that reads the settings form, checks the four tilt levels, writes every field to
 * the default shared preferences and ends the screen as accepted. Parsing comes first, then the
 * pitch and roll checks on the activity, and only when both pass is anything written, so a refused
 * form leaves the stored settings as they were.
 */
package com.valviria.tiltmeter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * Stores the settings fields under the keys and types TiltMeterActivity.loadPreferences reads,
 * then closes the screen with RESULT_OK. Levels that are empty or refused by validateLevels keep
 * the screen open and store nothing.
 */
public class SaveClickListener implements View.OnClickListener {

    private final SettingsActivityV10 activity;
    private final EditText warnLevelPitch;
    private final EditText dangerLevelPitch;
    private final EditText warnLevelRoll;
    private final EditText dangerLevelRoll;
    private final ToggleButton toggleAlarm;
    private final Spinner uom;
    private final Spinner car;
    private final SeekBar trigger;
    private final Spinner orientation;
    private final Spinner sensorType;

    public SaveClickListener(SettingsActivityV10 activity, EditText warnLevelPitch,
            EditText dangerLevelPitch, EditText warnLevelRoll, EditText dangerLevelRoll,
            ToggleButton toggleAlarm, Spinner uom, Spinner car, SeekBar trigger,
            Spinner orientation, Spinner sensorType) {
        this.activity = activity;
        this.warnLevelPitch = warnLevelPitch;
        this.dangerLevelPitch = dangerLevelPitch;
        this.warnLevelRoll = warnLevelRoll;
        this.dangerLevelRoll = dangerLevelRoll;
        this.toggleAlarm = toggleAlarm;
        this.uom = uom;
        this.car = car;
        this.trigger = trigger;
        this.orientation = orientation;
        this.sensorType = sensorType;
    }

    @Override
    public void onClick(View view) {
        int warnPitch;
        int dangerPitch;
        int warnRoll;
        int dangerRoll;
        // Integer.parseInt throws on empty text, on a decimal such as "2.5" and on a value outside
        // the int range, so any one bad field stops the save here, before validation.
        try {
            warnPitch = Integer.parseInt(warnLevelPitch.getText().toString());
            dangerPitch = Integer.parseInt(dangerLevelPitch.getText().toString());
            warnRoll = Integer.parseInt(warnLevelRoll.getText().toString());
            dangerRoll = Integer.parseInt(dangerLevelRoll.getText().toString());
        } catch (NumberFormatException e) {
            // Returning here keeps the screen open with the user's text intact, so it can be
            // corrected.
            Toast.makeText(activity.getApplicationContext(), "Please enter every warning and danger level.", Toast.LENGTH_LONG).show();
            return;
        }
        // Pitch is checked first, and roll only when pitch passes.
        if (!activity.validateLevels(warnPitch, dangerPitch, "Pitch")
                || !activity.validateLevels(warnRoll, dangerRoll, "Roll")) {
            return;
        }

        // The writes are gathered in one editor and applied together by commit, so a reader never
        // sees only part of a save.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        edit.putBoolean("alarm-on", toggleAlarm.isChecked());
        // Spinner positions are stored as strings, e.g. position 1 becomes "1", which is how the
        // tests seed "uom" and "sensor"; the levels and sensitivity are stored as ints.
        edit.putString("uom", "" + uom.getSelectedItemPosition());
        edit.putString("car", "" + car.getSelectedItemPosition());
        edit.putString("orientation", "" + orientation.getSelectedItemPosition());
        edit.putString("sensor", "" + sensorType.getSelectedItemPosition());
        edit.putInt("warn-level-pitch", warnPitch);
        edit.putInt("danger-level-pitch", dangerPitch);
        edit.putInt("warn-level-roll", warnRoll);
        edit.putInt("danger-level-roll", dangerRoll);
        edit.putInt("sensitivity", trigger.getProgress());
        // commit writes synchronously, so the new values are in place by the time the caller sees
        // RESULT_OK.
        edit.commit();

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
