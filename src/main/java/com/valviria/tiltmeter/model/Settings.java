package com.valviria.tiltmeter.model;

/**
 * Process-wide in-memory settings. Nothing is persisted here, so each new process starts from the
 * defaults below.
 */
public class Settings {
    private static final Settings INSTANCE = new Settings();

    private boolean alarmOn = true;
    private int warnLevelPitch = 20;
    private int dangerLevelPitch = 30;
    private int warnLevelRoll  = 20;
    private int dangerLevelRoll = 30;
    private int sensitivity = 20;
    private int orientation = 0;
    private int sensorType = 0;

    private int uom = 0;

    private int car = 0;
    private int declination = 0;


    private Settings() {
    }

    public static final Settings getInstance() {
        return INSTANCE;
    }

    /**
     * Selects the image in TiltMeterView, where 0 to 3 are recognised.
     */
    public int getCar() {
        return car;
    }

    public void setCar(int car) {
        this.car = car;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    /**
     * @return the dangerLevelPitch
     */
    public int getDangerLevelPitch() {
        return dangerLevelPitch;
    }

    /**
     * @param dangerLevelPitch
     *            the dangerLevelPitch to set
     */
    public void setDangerLevelPitch(int dangerLevelPitch) {
        this.dangerLevelPitch = dangerLevelPitch;
    }

    /**
     * @return the dangerLevelRoll
     */
    public int getDangerLevelRoll() {
        return dangerLevelRoll;
    }

    /**
     * @param dangerLevelRoll
     *            the dangerLevelRoll to set
     */
    public void setDangerLevelRoll(int dangerLevelRoll) {
        this.dangerLevelRoll = dangerLevelRoll;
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
     * The screen orientation: 0 follows the sensor, 1 is portrait and 2 landscape.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    /**
     * Zero and negative values are ignored, keeping the previous sensitivity.
     */
    public void setSensitivity(int sensitivity) {
        if (sensitivity > 0) {
            this.sensitivity = sensitivity;
        }
    }

    /**
     * TiltController passes this value to SensorFactory to pick the sensor.
     */
    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * The unit of measure: 0 is degrees and 1 percent grade.
     */
    public int getUom() {
        return this.uom;
    }

    public void setUom(int uom) {
        this.uom = uom;
    }

    public int getWarnLevelPitch() {
        return this.warnLevelPitch;
    }

    public void setWarnLevelPitch(int warnLevelPitch) {
        this.warnLevelPitch = warnLevelPitch;
    }

    /**
     * @return the warnLevelRoll
     */
    public int getWarnLevelRoll() {
        return warnLevelRoll;
    }

    /**
     * @param warnLevelRoll
     *            the warnLevelRoll to set
     */
    public void setWarnLevelRoll(int warnLevelRoll) {
        this.warnLevelRoll = warnLevelRoll;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

}
