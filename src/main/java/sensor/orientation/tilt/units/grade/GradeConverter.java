package sensor.orientation.tilt.units.grade;

/**
 * Converts angles to grades.
 */
public class GradeConverter {

    /**
     * Returns the grade in percent of an angle in degrees, 100 times its tangent, rounded; e.g. 45
     * gives 100. Near 90 degrees the result is capped at Integer.MAX_VALUE.
     */
    public static int toPercent(int degrees) {
        return Math.round((float) (100 * Math.tan(Math.toRadians(degrees))));
    }
}
