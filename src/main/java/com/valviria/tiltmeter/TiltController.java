/*
 * Turns raw orientation readings into the numbers the activity shows. init builds the roll and
 * pitch filters from the sensitivity, creates and attaches the sensor and loads the saved offsets.
 * It must run before start, stop, resetFilters or any reading, because the sensor and filters are
 * null until then. On each change, pitch and roll pass through their filters and the azimuth gets
 * the declination from Settings added. The filter offsets are saved under roll-adj and pitch-adj
 * and read back on the next init.
 */
package com.valviria.tiltmeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import sensor.orientation.OrientationHost;
import sensor.orientation.OrientationSensor;
import sensor.orientation.SensorFactory;
import sensors.orientation.core.filter.AngleFilter;
import com.valviria.tiltmeter.model.Settings;

public class TiltController implements OrientationHost {

    private final TiltMeterActivity activity;
    /**
     * Replaced by reloadSensor, so start and stop always act on the most recently created sensor.
     */
    private OrientationSensor sensor;

    private Settings settings = Settings.getInstance();

    private AngleFilter rollFilter;
    private AngleFilter pitchFilter;

    public TiltController(TiltMeterActivity activity) {
        this.activity = activity;
    }

    @Override
    public SensorManager getSensorManager() {
        return SensorFactory.getSensorManager(this.activity);
    }

    @Override
    public int getDisplayRotation() {
        return SensorFactory.getDisplayRotation(this.activity);
    }

    @Override
    public void onOrientationChanged() {

        // Read on every reading, so a declination stored later by DeclinationLocator takes effect
        // with no restart.
        int declination = settings.getDeclination();

        pitchFilter.update(sensor.getPitch());
        final int pitch = pitchFilter.getValue();

        rollFilter.update(sensor.getRoll());
        final int roll = rollFilter.getValue();

        // The sum is not wrapped here, so a sensor azimuth of 350 with declination 15 is passed on
        // as 365.
        final int azimuth = sensor.getAzimuth() + declination;

        activity.updateReadings(roll, pitch, azimuth);
    }

    public void resetFilters() {
        rollFilter.reset();
        pitchFilter.reset();
    }

    public void init() {

        // Filter range is 40 minus the sensitivity, so the default sensitivity of 20 gives 20.
        rollFilter = new AngleFilter(40 - settings.getSensitivity());
        pitchFilter = new AngleFilter(40 - settings.getSensitivity());

        sensor = SensorFactory.createSensor(settings.getSensorType(), activity);
        sensor.attach(this);
        sensor.setFlipped(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Offsets default to 0 when nothing has been saved yet; these are the values
        // savePreferences writes.
        rollFilter.setOffset(prefs.getInt("roll-adj", 0));
        pitchFilter.setOffset(prefs.getInt("pitch-adj", 0));

    }

    public void start() {
        sensor.start();
    }

    public void stop() {
        sensor.stop();
    }


    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Updates the range of the existing filters, so their offsets stay in place; the new sensor is
     * attached but not started, so start must be called afterwards.
     */
    public void reloadSensor() {
        rollFilter.setRange(40 - settings.getSensitivity());
        pitchFilter.setRange(40 - settings.getSensitivity());

        sensor = SensorFactory.createSensor(settings.getSensorType(), activity);
        sensor.attach(this);
        sensor.setFlipped(true);
    }

    public void savePreferences() {
        int roll = rollFilter.getOffset();
        int pitch = pitchFilter.getOffset();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences.Editor edit = prefs.edit();

        edit.putInt("roll-adj", roll);
        edit.putInt("pitch-adj", pitch);

        edit.commit();
    }
}
