package sensor.orientation;

public interface OrientationSensor {

    /**
     * Current roll
     */
    int getRoll();

    /**
     * Current pitch
     */
    int getPitch();


    /**
     * When true, implementations report pitch negated; roll and azimuth are left as measured.
     */
    void setFlipped(boolean flipped);

    /**
     * Current azimuth
     */
    int getAzimuth();

    /**
     * Attaches the {@link OrientationHost Host}
     */
    void attach(OrientationHost host);

    /**
     * Starts the orientation sensor
     */
    void start();

    /**
     * Stops the orientation sensor
     */
    void stop();

}
