/*
 * Combines two sources: the legacy orientation listener supplies azimuth, while separate
 * accelerometer and magnetometer listeners supply pitch and roll through updateOrientation. Each
 * source has its own 50 ms throttle, so a pitch update never holds back an azimuth update. The
 * three listeners are built in attach, which must therefore run before start. registerSensors adds
 * all three and unregisterSensors removes each by reference. Both paths report through notifyHost.
 */
package sensor.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

/**
 * Hybrid orientation sensor implementation that uses the legacy {@link SensorListener} for
 * azimuth and the magnetic sensor and accelerometer for roll and pitch.
 */
public class HybridOrientationSensor extends AbstractOrientationSensor {

    /**
     * Built in attach and registered only when both the accelerometer and the magnetometer exist.
     */
    private SensorEventListener magneticListener;
    private SensorEventListener accelListener;
    private SensorListener legacyListener;

    private float[] gravity;
    private float[] geomagnetic;

    /**
     * Default sensor first, else the first listed one; null when there is none.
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

    /**
     * Produces pitch and roll only. Azimuth comes from the legacy listener, which has a 50 ms
     * throttle of its own; the accelerometer and magnetometer paths share the other.
     */
    private void updateOrientation() {
        // Needs at least one reading from each of the two sensors before producing anything.
        if (gravity == null || geomagnetic == null || !isUpdateDue(READINGS)) {
            return;
        }
        float R[] = new float[16];
        float I[] = new float[16];
        boolean supported = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        if (!supported) {
            return;
        }
        float remapR[] = new float[16];
        float[] orientation = new float[3];
        // The remap follows the screen rotation; ROTATION_180 and other values leave pitch and
        // roll unchanged.
        int displayRotation = host.getDisplayRotation();
        if (displayRotation == Surface.ROTATION_0) {
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapR);
        } else if (displayRotation == Surface.ROTATION_90) {
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remapR);
        } else if (displayRotation == Surface.ROTATION_270) {
            SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remapR);
        } else {
            return;
        }
        SensorManager.getOrientation(remapR, orientation);
        // Angles are truncated to whole degrees, and flipping negates pitch after that, so -30
        // turns into 30.
        pitch = flipped ? (int) Math.toDegrees(orientation[1]) * -1 : (int) Math.toDegrees(orientation[1]);
        roll = (int) Math.toDegrees(orientation[2]);
        notifyHost();
    }

    /**
     * Synchronized on this sensor, so the legacy path and the event listener path call the host
     * one at a time.
     */
    private synchronized void notifyHost() {
        host.onOrientationChanged();
    }

    @Override
    public void attach(OrientationHost host) {
        // The base attach sets host and sensorManager, which registerSensors and updateOrientation
        // use.
        super.attach(host);
        legacyListener = new SensorListener() {
            @Override
            public void onAccuracyChanged(int sensor, int accuracy) {
                // Only the orientation sensor's accuracy is passed on, to the base class's compass
                // accuracy hook.
                switch (sensor) {
                    case SensorManager.SENSOR_ORIENTATION:
                        setCompassAccuracy(accuracy);
                        break;
                }
            }

            @Override
            public void onSensorChanged(int sensor, float[] values) {
                if (sensor != SensorManager.SENSOR_ORIENTATION) {
                    return;
                }
                if (values == null) {
                    return;
                }
                // Readings inside the AZIMUTH window are dropped, not queued.
                if (isUpdateDue(AZIMUTH)) {
                    azimuth = (int) values[0];
                    // Headings above 180 are shifted down by 360, so 270 becomes -90 while 180
                    // stays 180.
                    if (azimuth > 180) {
                        azimuth = azimuth - 360;
                    }
                    notifyHost();
                }
            }
        };

        magneticListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Each listener fills one array and shares the same recompute, guarded by the
                // READINGS throttle.
                geomagnetic = event.values;
                updateOrientation();
            }
        };

        accelListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Accelerometer accuracy goes to the rotation accuracy hook.
                setRotationAccuracy(accuracy);
            }

            public void onSensorChanged(SensorEvent event) {
                gravity = event.values;
                updateOrientation();
            }
        };
    }



    @Override
    boolean registerSensors() {
        // Pitch and roll need both the accelerometer and the magnetometer, so nothing is
        // registered unless findSensor() finds both.
        Sensor sensorAccel = findSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor sensorMag = findSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensorAccel == null || sensorMag == null) {
            return false;
        }
        // All three listeners use the UI delivery rate.
        sensorManager.registerListener(legacyListener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(accelListener, sensorAccel, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(magneticListener, sensorMag, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    @Override
    void unregisterSensors() {
        sensorManager.unregisterListener(legacyListener);
        sensorManager.unregisterListener(accelListener);
        sensorManager.unregisterListener(magneticListener);
    }
}
