package com.valviria.tiltmeter.model;

/**
 * Process-wide in-memory settings. Nothing is persisted here, so each new process starts from the
 * defaults below.
 */
public class Settings {
    private static final Settings INSTANCE = new Settings();

    private boolean alarmOn = true;
    private int carHeight = 20;
    private int carLength = 30;
    private int sensorOffset  = 20;
    private int carWidth = 30;
    private int tiltRange = 20;
    private int sensorWidth = 0;
    private int sensorHeight = 0;

    private int carHeightUnused = 0;

    private int rollOffset = 0;
    private int declination = 0;


    private Settings() {
    }

    public static final Settings getInstance() {
        return INSTANCE;
    }

    /**
     * Selects the image in TiltMeterView, where 0 to 3 are recognised.
     */
    public int getRollOffset() {
        return rollOffset;
    }

    public void setRollOffset(int rollOffset) {
        this.rollOffset = rollOffset;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    /**
     * @return the carLength
     */
    public int getCarLength() {
        return carLength;
    }

    /**
     * @param carLength
     *            the carLength to set
     */
    public void setCarLength(int carLength) {
        this.carLength = carLength;
    }

    /**
     * @return the carWidth
     */
    public int getCarWidth() {
        return carWidth;
    }

    /**
     * @param carWidth
     *            the carWidth to set
     */
    public void setCarWidth(int carWidth) {
        this.carWidth = carWidth;
    }

    /**
     * @return the declination
     */
    public int getDeclination() {
        return declination;
    }

    /**
     * @param declination
     *            the declination to set
     */
    public void setDeclination(int declination) {
        this.declination = declination;
    }

    /**
     * Backed by the sensorWidth field, which getSensorWidth does not read.
     */
    public int getPitchOffset() {
        return sensorWidth;
    }

    public void setPitchOffset(int pitchOffset) {
        this.sensorWidth = pitchOffset;
    }

    public int getTiltRange() {
        return tiltRange;
    }

    /**
     * Zero and negative values are ignored, keeping the previous range.
     */
    public void setTiltRange(int tiltRange) {
        if (tiltRange > 0) {
            this.tiltRange = tiltRange;
        }
    }

    /**
     * Backed by the sensorHeight field. TiltController passes this value to SensorFactory to pick
     * the sensor.
     */
    public int getSensorWidth() {
        return sensorHeight;
    }

    public void setSensorWidth(int pitchOffset) {
        this.sensorHeight = pitchOffset;
    }

    /**
     * Backed by carHeightUnused, not by sensorHeight.
     */
    public int getSensorHeight() {
        return this.carHeightUnused;
    }

    public void setSensorHeight(int rollOffset) {
        this.carHeightUnused = rollOffset;
    }

    public int getCarHeight() {
        return this.carHeight;
    }

    public void setCarHeight(int carTires) {
        this.carHeight = carTires;
    }

    /**
     * @return the sensorOffset
     */
    public int getSensorOffset() {
        return sensorOffset;
    }

    /**
     * @param sensorOffset
     *            the sensorOffset to set
     */
    public void setSensorOffset(int sensorOffset) {
        this.sensorOffset = sensorOffset;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

}
