/*
 * Tests that the angle filter averages its recent readings and keeps an offset, and that grade
 * conversion gives one hundred times the tangent.
 */
package sensors.orientation.core.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sensor.orientation.tilt.units.grade.GradeConverter;

public class AngleFilterTest {

    @Test
    public void averagesTheLastRangeReadingsAndZeroPassesEachOne() {
        AngleFilter filter = new AngleFilter(3);
        filter.update(0);
        filter.update(3);
        filter.update(6);
        filter.update(9);
        // With range 3 only the last three readings 3, 6 and 9 count, and their average is 6.
        assertEquals(6, filter.getValue());

        filter.setRange(0);
        // Range 0 turns averaging off, so the value is the latest reading, 9, then -4.
        assertEquals(9, filter.getValue());
        filter.update(-4);
        assertEquals(-4, filter.getValue());
    }

    @Test
    public void resetForgetsTheReadingsButSetRangeAndResetKeepTheOffset() {
        AngleFilter filter = new AngleFilter(4);
        filter.update(10);
        filter.update(20);
        // After readings 10 and 20 the offset is expected to be 15 and the value 0.
        assertEquals(15, filter.getOffset());
        assertEquals(0, filter.getValue());

        filter.setRange(10);
        filter.update(15);
        assertEquals(0, filter.getValue());

        filter.reset();
        filter.update(40);
        // The offset of 15 survives setRange and reset, so the reading 40 gives 40 - 15 = 25.
        assertEquals(25, filter.getValue());
    }

    @Test
    public void gradeIsOneHundredTimesTheTangent() {
        assertEquals(0, GradeConverter.toPercent(0));
        assertEquals(100, GradeConverter.toPercent(45));
        // The tangent of 90 degrees has no finite value, so the result is expected to be capped at
        // Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, GradeConverter.toPercent(90));
    }
}
