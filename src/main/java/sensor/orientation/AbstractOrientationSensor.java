package sensor.orientation;

import android.hardware.SensorManager;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Holds the shared state and lifecycle. attach() must run before start(), because start() uses
 * host and sensorManager. Angles are whole degrees.
 */
public abstract class AbstractOrientationSensor implements OrientationSensor {

    protected OrientationHost host;
    protected SensorManager sensorManager;
    protected int roll;
    protected int pitch;
    protected int azimuth;
    protected boolean flipped = false;
    /**
     * The streams that isUpdateDue throttles apart: the readings a sensor computes together, and
     * the azimuth that a legacy listener reports on its own.
     */
    protected static final int READINGS = 0;
    protected static final int AZIMUTH = 1;
    private final long[] lastUpdateMillis = new long[2];
    private boolean running;

    protected AbstractOrientationSensor() {
        // Starting from the construction time means readings in the first 50 ms are dropped.
        this.lastUpdateMillis[READINGS] = this.lastUpdateMillis[AZIMUTH] = SystemClock.uptimeMillis();
    }

    /**
     * Invoked when compass accuracy changes.
     */
    void setCompassAccuracy(int accuracy) {
    }

    /**
     * Invoked when the rotation accuracy changes.
     */
    void setRotationAccuracy(int accuracy) {
    }

    /**
     * Registers the sensors.
     *
     * @return true if successful
     */
    abstract boolean registerSensors();

    /**
     * Unregisters the sensors.
     */
    abstract void unregisterSensors();

    @Override
    public void attach(OrientationHost host) {
        this.host = host;
        this.sensorManager = host.getSensorManager();
        // Every attach leaves the sensor marked stopped, so the next start() registers listeners.
        running = false;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        // On failure, running stays false, so a later start() tries to register again.
        if (!registerSensors()) {
            Toast.makeText(host.getContext(),
                    "Sensor not detected. Please select a different sensor type in Settings",
                    Toast.LENGTH_LONG).show();
        } else {
            running = true;
        }
    }

    @Override
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        // The flag is cleared before unregistering, so a repeated stop() returns early.
        running = false;
        unregisterSensors();
    }

    /**
     * Throttles the updates of one stream to at most one every 50 ms.
     */
    protected boolean isUpdateDue(int stream) {
        long now = SystemClock.uptimeMillis();
        // uptimeMillis excludes deep sleep. Example: calls at 0, 30 and 60 ms return true, false
        // and true.
        if (now - lastUpdateMillis[stream] < 50) {
            return false;
        }
        // The timestamp moves only when an update is allowed, so rejected calls never push the
        // window back.
        lastUpdateMillis[stream] = now;
        return true;
    }

    @Override
    public int getRoll() {
        return roll;
    }

    @Override
    public int getPitch() {
        return pitch;
    }

    @Override
    public int getAzimuth() {
        return azimuth;
    }

    /**
     * Returns true if the sensor is running
     */
    public boolean isRunning() {
        return running;
    }

}
