/*
 * Pairs each preference's storage key with the label shown to the user; getKey gives the string
 * used in SharedPreferences.
 */
package com.valviria.tiltmeter;

public enum PreferenceKey {

    ALARM("alarm-on", "Audio alarm"),
    ORIENTATION("orientation", "Orientation"),
    UOM("uom", "Unit of measure"),
    CAR("car", "My car"),
    SENSOR_TYPE("sensor", "Sensor type"),
    /**
     * DeclinationLocator writes its value under this same key string.
     */
    DECLINATION("magnetic_declination", "Magnetic declination"),
    ;

    private final String key;
    private final String label;

    private PreferenceKey(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
