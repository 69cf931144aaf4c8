/*
 * Takes azimuth from the legacy orientation listener and pitch and roll from the rotation vector
 * sensor, with a separate 50 ms throttle for each. Both listeners are built in the constructor, so
 * registerSensors only needs attach to have set the sensor manager. The rotation listener turns
 * each accepted event into a matrix, remaps it for the screen rotation and converts pitch and roll
 * to whole degrees. Both listeners report through the synchronized notifyHost.
 */
package sensor.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.view.Surface;

/**
 * Orientation sensor implementation that uses the legacy {@link SensorListener} for azimuth
 * and the rotation vector sensor for roll and pitch.
 */
public class LegacyOrientationSensor extends AbstractOrientationSensor {

    private SensorEventListener rotationListener;
    private SensorListener legacyListener;


    private SensorListener createLegacyListener() {

        return new SensorListener() {
            @Override
            public void onAccuracyChanged(int sensor, int accuracy) {
                // Only orientation accuracy reaches setCompassAccuracy; accuracy changes from
                // other sensors are ignored.
                switch(sensor) {
                    case SensorManager.SENSOR_ORIENTATION:
                        setCompassAccuracy(accuracy);
                        break;
                }
            }

            @Override
            public void onSensorChanged(int sensor, float[] values) {
                if(sensor!= SensorManager.SENSOR_ORIENTATION) return;
                if(values == null) return;
                // The azimuth has a throttle of its own, so the rotation listener's updates never
                // suppress it.
                if(isUpdateDue(AZIMUTH)) {
                    // The reading is truncated to whole degrees, and headings above 180 are
                    // shifted down by 360, so 270 becomes -90 and 180 stays 180.
                    azimuth = (int) values[0];
                    if(azimuth>180){
                        azimuth = azimuth - 360;

                    }
                    notifyHost();
                }
            }
        };
    }

    public LegacyOrientationSensor() {
        this.rotationListener = new RotationVectorFallbackListener();
        this.legacyListener = createLegacyListener();
    }

    @Override
    boolean registerSensors() {
        sensorManager.registerListener(legacyListener, SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_UI);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        sensorManager.registerListener(rotationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    @Override
    void unregisterSensors() {
        // Removes each listener by reference; the base stop calls this only while running.
        sensorManager.unregisterListener(legacyListener);
        sensorManager.unregisterListener(rotationListener);
    }

    /**
     * Synchronized on the outer sensor, so the two listeners call the host one at a time.
     */
    private synchronized void notifyHost() {
        host.onOrientationChanged();
    }

    /**
     * Uses the same conversion as RotationVectorSensor but is throttled and leaves azimuth to the
     * legacy listener.
     */
    private class RotationVectorFallbackListener implements SensorEventListener {

        /**
         * Kept across events; getRotationMatrixFromVector rewrites it in 4x4 form on each accepted
         * event.
         */
        private final float[] rotationMatrix = new float[16];

        public RotationVectorFallbackListener() {
            rotationMatrix[0] = 1.0f;
            rotationMatrix[4] = 1.0f;
            rotationMatrix[8] = 1.0f;
            rotationMatrix[12] = 1.0f;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // this space intentionally left blank
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                // Throttled apart from the azimuth listener.
                if(isUpdateDue(READINGS)) {
                    float[] remapR = new float[16];
                    float[] orientation = new float[3];
                    SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                    // ROTATION_180 and other values return before pitch and roll change.
                    int displayRotation = host.getDisplayRotation();
                    if (displayRotation == Surface.ROTATION_0) {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapR);
                    } else if (displayRotation == Surface.ROTATION_90) {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X, remapR);
                    } else if (displayRotation == Surface.ROTATION_270) {
                        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X, remapR);
                    } else {
                        return;
                    }
                    SensorManager.getOrientation(remapR, orientation);
                    // Pitch is truncated to whole degrees before flipping, so -30.7 becomes -30
                    // and then 30.
                    pitch = flipped ? (int) Math.toDegrees(orientation[1]) * -1 : (int) Math.toDegrees(orientation[1]);
                    roll = (int) Math.toDegrees(orientation[2]);
                    notifyHost();
                }
            }
        }
    }

}
