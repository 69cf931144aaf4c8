package sensor.orientation;

import android.content.Context;
import android.hardware.SensorManager;

/**
 * Supplies the context, display rotation and sensor manager an orientation sensor reads, and
 * receives its change callbacks.
 */
public interface OrientationHost {
    Context getContext();

    /**
     * Returns the current screen rotation as one of the constants from
     * {@link android.view.Surface}.
     */
    int getDisplayRotation();

    SensorManager getSensorManager();

    /**
     * Called from sensor callbacks after any of roll, pitch or azimuth is updated.
     */
    void onOrientationChanged();

}
