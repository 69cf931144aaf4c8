/*
 * Derives azimuth, pitch and roll from the rotation vector sensor alone. registerSensors fails
 * when the device has no such sensor, so the base start shows its message and stays stopped. Every
 * rotation vector event is converted, with no throttle: matrix from the vector, remap for the
 * screen rotation, angles in whole degrees, then a host callback.
 */
package sensor.orientation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

public class RotationVectorSensor extends AbstractOrientationSensor {

    private SensorEventListener listener;

    public RotationVectorSensor() {
        listener = new RotationVectorListener();
    }

    @Override
    boolean registerSensors() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null) {
            return false;
        }
        sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    @Override
    void unregisterSensors() {
        sensorManager.unregisterListener(listener);
    }

    private class RotationVectorListener implements SensorEventListener {

        /**
         * Reused for each event and rewritten in 4x4 form by getRotationMatrixFromVector.
         */
        private final float[] rotationMatrix = new float[16];

        public RotationVectorListener() {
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
                float[] remapR = new float[16];
                float[] orientation = new float[3];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                // Portrait keeps device X and maps Z, the 90 and 270 cases swap and negate axes
                // for landscape, and ROTATION_180 returns without an update.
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
                // getOrientation yields radians, and the int cast truncates toward zero, so 1.0
                // rad is 57.29 degrees and becomes 57.
                azimuth = (int) Math.toDegrees(orientation[0]);
                // Flipping negates the already truncated pitch.
                pitch = flipped ? (int) Math.toDegrees(orientation[1]) * -1 : (int) Math.toDegrees(orientation[1]);
                roll = (int) Math.toDegrees(orientation[2]);
                host.onOrientationChanged();
            }
        }
    }
}
