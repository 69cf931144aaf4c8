/*
 * Derives azimuth, pitch and roll from the accelerometer and magnetometer together. Each event
 * from either sensor stores its latest values and calls updateOrientation, which waits until both
 * have arrived and drops calls within 50 ms of the last accepted one. It then builds a rotation
 * matrix, remaps it for the screen rotation, converts the angles to whole degrees and tells the
 * host. One listener is registered for both sensors and is removed from both at once.
 */
package sensor.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Surface;

import java.util.List;

public class AccelerometerCompassSensor extends AbstractOrientationSensor implements
        SensorEventListener {

    private float[] gravity;
    private float[] geomagnetic;


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // One listener gets both sensors' events, so the sensor type picks which array to refresh.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values;
        }
        updateOrientation();
    }

    /**
     * Prefers the default sensor and falls back to the first listed one; returns null when the
     * device has none of that type.
     */
    private Sensor findSensor(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor == null) {
            List<Sensor> list = sensorManager.getSensorList(type);
            if (list.size() > 0) {
                sensor = list.get(0);
            }
        }
        return sensor;
    }

    private void updateOrientation() {
        // Nothing is computed until each sensor has reported at least once.
        if (gravity == null || geomagnetic == null || !isUpdateDue(READINGS)) {
            return;
        }
        float R[] = new float[16];
        float I[] = new float[16];
        boolean supported = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        // When getRotationMatrix reports false, the previous angles are kept and the host is not
        // told.
        if (!supported) {
            return;
        }
        float remapR[] = new float[16];
        boolean remapSupported = false;
        float[] orientation = new float[3];
        int displayRotation = host.getDisplayRotation();
        if (displayRotation == Surface.ROTATION_0) {
            remapSupported = SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapR);
        } else if (displayRotation == Surface.ROTATION_90) {
            remapSupported = SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remapR);
        } else if (displayRotation == Surface.ROTATION_270) {
            remapSupported = SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remapR);
        } else {
            // ROTATION_180 and any other value land here, so no update happens.
            return;
        }
        if (!remapSupported) {
            Log.i("sensor", "remap is not successful");
            return;
        }
        SensorManager.getOrientation(remapR, orientation);
        // getOrientation gives radians, and the int cast drops the fraction toward zero, so
        // -0.5236 rad is -30.0 degrees and -30.9 degrees would give -30.
        azimuth = (int) Math.toDegrees(orientation[0]);
        // When flipped, the sign is changed after truncation, so -30 becomes 30.
        pitch = flipped ? (int) Math.toDegrees(orientation[1]) * -1 : (int) Math.toDegrees(orientation[1]);
        roll = (int) Math.toDegrees(orientation[2]);
        host.onOrientationChanged();

    }

    @Override
    boolean registerSensors() {
        Sensor sensorAccel = findSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sensorMag = findSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Both are needed, so nothing is registered unless the device has both.
        if (sensorAccel == null || sensorMag == null) {
            return false;
        }
        sensorManager.registerListener(this, sensorAccel, SensorManager.SENSOR_DELAY_UI);

        sensorManager.registerListener(this, sensorMag, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    @Override
    void unregisterSensors() {
        sensorManager.unregisterListener(this);
    }
}
