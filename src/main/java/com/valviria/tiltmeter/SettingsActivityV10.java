/*
 * Shows a settings screen filled from the shared Settings instance: the alarm toggle, spinners,
 * four warning/danger text fields and a sensitivity seek bar get their stored values in onCreate.
 * The same view references go to the reset, save and cancel click listeners, which act on them
 * after creation. validateLevels checks one warning/danger pair, shows a long toast for the first
 * broken rule and returns false.
 */
package com.valviria.tiltmeter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valviria.tiltmeter.model.Settings;

/**
 *
 * Предназначен для управления всевозможными настройками приложения.
 *
 */
public class SettingsActivityV10 extends Activity {

    /**
     * Rules are checked in order and only the first failure is reported; for example warn 45,
     * danger 45 passes the first two checks and fails the third, while warn 89, danger 90 passes
     * all.
     */
    final boolean validateLevels(final int warnLevel, final int dangerLevel, final String name) {
        boolean valid = true;
        if (dangerLevel > 90) {
            Toast.makeText(getApplicationContext(), name + " danger level cannot be more than 90.", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (warnLevel > 89) {
            Toast.makeText(getApplicationContext(), name + " warning level cannot be more 89.", Toast.LENGTH_LONG).show();
            valid = false;
        } else if (warnLevel >= dangerLevel) {
            Toast.makeText(getApplicationContext(), name + " warning level cannot be more than or equal to danger.", Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // Grab the shared settings instance
        final Settings settings = Settings.getInstance();

        ToggleButton toggleAlarm = findViewById(R.id.toggleAlarm);

        // Flips the toggle only when the stored alarm is on and the button is unchecked, so a
        // checked button is never turned off here.
        if (settings.isAlarmOn() && !toggleAlarm.isChecked()) toggleAlarm.toggle();

        Spinner uom = findViewById(R.id.uom);
        // The stored int is used as the spinner position, so entry order must match the stored
        // values.
        uom.setSelection(settings.getUom());

        Spinner car = findViewById(R.id.car);
        car.setSelection(settings.getCar());

        // Now Grab Everything
        EditText warnLevelPitch = findViewById(R.id.warnLevelPitch);
        // Concatenating with an empty string turns the stored number into text.
        warnLevelPitch.setText(settings.getWarnLevelPitch() + "");

        EditText dangerLevelPitch = findViewById(R.id.dangerLevelPitch);
        dangerLevelPitch.setText(settings.getDangerLevelPitch() + "");

        EditText warnLevelRoll = findViewById(R.id.warnLevelRoll);
        warnLevelRoll.setText(settings.getWarnLevelRoll() + "");

        EditText dangerLevelRoll = findViewById(R.id.dangerLevelRoll);
        dangerLevelRoll.setText(settings.getDangerLevelRoll() + "");

        SeekBar trigger = findViewById(R.id.seekBar);
        // The max is set before the progress so stored values above 40 are clamped to 40.
        trigger.setMax(40);
        trigger.setProgress(settings.getSensitivity());

        Spinner orientation = findViewById(R.id.orientation);
        orientation.setSelection(settings.getOrientation());

        Spinner sensorType = findViewById(R.id.sensorType);
        sensorType.setSelection(settings.getSensorType());

        // The reset listener gets neither the alarm toggle nor the car spinner.
        findViewById(R.id.reset).setOnClickListener(new ResetClickListener(this, uom, warnLevelPitch,
                dangerLevelPitch, warnLevelRoll, dangerLevelRoll, trigger, orientation, sensorType));

        findViewById(R.id.save).setOnClickListener(new SaveClickListener(this, warnLevelPitch,
                dangerLevelPitch, warnLevelRoll, dangerLevelRoll, toggleAlarm, uom, car, trigger, orientation,
                sensorType));

        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
    }
}
