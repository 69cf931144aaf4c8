package sensors.orientation.core.filter;

import java.util.ArrayDeque;

/**
 * Smooths a stream of whole-degree angles with the average of the last range readings, so a
 * larger range smooths more and a range of 0 passes each reading as it comes. The offset is the
 * calibration: getValue is the smoothed angle less the offset.
 */
public class AngleFilter {

    private final ArrayDeque<Integer> readings = new ArrayDeque<Integer>();
    private int sum;
    private int range;
    private int offset;

    public AngleFilter(int range) {
        this.range = range;
    }

    public void update(int angle) {
        readings.addLast(angle);
        sum += angle;
        trim();
    }

    /**
     * Drops the oldest readings beyond the range; at least the latest one is kept.
     */
    private void trim() {
        while (readings.size() > Math.max(range, 1)) {
            sum -= readings.removeFirst();
        }
    }

    private int getSmoothed() {
        return readings.isEmpty() ? 0 : Math.round((float) sum / readings.size());
    }

    public int getValue() {
        return getSmoothed() - offset;
    }

    /**
     * Forgets the readings, so the next one shows at once. The offset stays.
     */
    public void reset() {
        readings.clear();
        sum = 0;
    }

    /**
     * Keeps the latest readings that fit the new range, and the offset.
     */
    public void setRange(int range) {
        this.range = range;
        trim();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Calibrates: the smoothed angle held now becomes the offset, so that position reads 0 from
     * the next reading on. Returns that offset for storing.
     */
    public int getOffset() {
        offset = getSmoothed();
        return offset;
    }
}
