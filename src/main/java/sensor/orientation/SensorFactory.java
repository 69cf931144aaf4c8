/*
 * Chooses an OrientationSensor implementation from a numeric setting, the OS level and the device
 * model. Explicit types 1 to 4 return their sensor, and types 1 and 3 fall back to another sensor
 * when the OS is older than Gingerbread. Type 0 and unknown values go to the model check and then
 * to the automatic choice, which uses the rotation vector sensor when the device reports one.
 */
package sensor.orientation;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

/**
 * Creates an {@link OrientationSensor} for the current device and operating system.
 *
 */
public class SensorFactory {

    /**
     * Creates the sensor
     *
     * @param type sensor type (1 = rotation vector, 2 = accel + compass, 3 = legacy,
     *             4 = hybrid, anything else = automatic)
     */
    public static OrientationSensor createSensor(int type, Activity activity) {
        // Gates the types that rely on the rotation vector sensor.
        boolean apiCompatible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        Log.i("sensor", "Selected sensor: " + type);
        // Case 0 and default only break, leading to the automatic path below.
        switch (type) {
            case 0:
                break;
            case 1:
                return apiCompatible ? new RotationVectorSensor() : new AccelerometerCompassSensor();
            case 2:
                return new AccelerometerCompassSensor();
            case 3:
                return apiCompatible ? new LegacyOrientationSensor() : new HybridOrientationSensor();
            case 4:
                return new HybridOrientationSensor();
            default:
                break;
        }
        // The null check comes before equals, so a missing model string goes to the automatic
        // choice.
        if (Build.MODEL != null && (Build.MODEL.equals("moto") || Build.MODEL.equals("verizon"))) {
            return apiCompatible ? new RotationVectorSensor() : new HybridOrientationSensor();
        } else {
            return createDefaultSensor(activity);
        }
    }

    private static OrientationSensor createDefaultSensor(Activity activity) {
        // A null default rotation vector sensor means the accelerometer and compass pair is used
        // instead.
        if (getSensorManager(activity).getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
            Log.i("sensor", "Selected sensor: RotationVectorSensor");
            return new RotationVectorSensor();
        }
        Log.i("sensor", "Selected sensor: AccelerometerCompassSensor");
        return new AccelerometerCompassSensor();
    }

    /**
     * Returns the current screen rotation as one of the constants from
     * {@link android.view.Surface}.
     */
    public final static int getDisplayRotation(Activity activity) {
        // Gives the default display's rotation, one of the Surface constants by which the sensors
        // remap their axes.
        return ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
    }

    /**
     * Returns the sensor manager
     */
    public final static SensorManager getSensorManager(Activity activity) {
        return (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
    }


}
