/*
 * Checks the tilt alarm end to end: a held tilt drives the pitch and roll gauges' arc colours
 * (green, yellow past the warning level, red past the danger level) and the looping warning or
 * danger sound that TrackingSoundPool records. It also covers sounds that are still loading, the
 * alarm switched off, and grade units, where the levels are compared in percent.
 */
package com.valviria.tiltmeter;

import static com.valviria.tiltmeter.Device.hold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.hardware.Sensor;

import java.util.Collections;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The TrackingSoundPool shadow takes the sound pool's place, so looping() reports which sounds are
 * playing and loading can hold back their readiness.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TrackingSoundPool.class)
public class AlarmTest {

    private TiltMeterActivity app;

    @Before
    public void setUp() {
        // Every test starts with a phone that has an accelerometer and a compass, and a high
        // sensitivity of 40 so the gauges follow a single held tilt.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        Device.prefs().edit().putInt("sensitivity", 40).commit();
        // The flag is shared across tests, so each one starts with the sounds ready to play.
        TrackingSoundPool.loading = false;
    }

    /** Holds the tilt and tells the pitch and roll gauges' arc colours. */
    private void assertGauges(double pitch, double roll, int pitchColor, int rollColor) {
        hold(pitch, roll, 0);
        assertTrue(Device.draw(app.findViewById(R.id.pitch)).arcColors.contains(pitchColor));
        assertTrue(Device.draw(app.findViewById(R.id.roll)).arcColors.contains(rollColor));
    }

    private static Set<Integer> only(int sound) {
        return Collections.singleton(sound);
    }

    @Test
    public void warningThenDangerSoundLoopAndStopWithTheTilt() {
        app = Device.startApp().get();
        assertGauges(0, 0, Color.GREEN, Color.GREEN);
        assertEquals(Collections.emptySet(), TrackingSoundPool.looping());

        // Pitch past its warning level of 20.
        assertGauges(22.5, 0, Color.YELLOW, Color.GREEN);
        assertEquals(only(R.raw.warning), TrackingSoundPool.looping());

        // Roll past its danger level of 30.
        assertGauges(22.5, 31.5, Color.YELLOW, Color.RED);
        // Only one sound loops at a time: danger replaces warning rather than joining it.
        assertEquals(only(R.raw.danger), TrackingSoundPool.looping());

        assertGauges(5.5, -5.5, Color.GREEN, Color.GREEN);
        assertEquals(Collections.emptySet(), TrackingSoundPool.looping());

        // Back to the warning level: the first stream plays again.
        assertGauges(0, -25.5, Color.GREEN, Color.YELLOW);
        assertEquals(only(R.raw.warning), TrackingSoundPool.looping());
    }

    @Test
    public void aWarningWhileTheSoundsLoadSoundsAtTheNextWarning() {
        app = Device.startApp().get();
        // A warning reached while loading is true plays nothing; going back to level and warning
        // again then starts the sound.
        TrackingSoundPool.loading = true;
        assertGauges(22.5, 0, Color.YELLOW, Color.GREEN);
        TrackingSoundPool.loading = false;
        assertGauges(0, 0, Color.GREEN, Color.GREEN);
        assertGauges(22.5, 0, Color.YELLOW, Color.GREEN);
        assertEquals(only(R.raw.warning), TrackingSoundPool.looping());
    }

    @Test
    public void noSoundWithTheAlarmOff() {
        // With "alarm-on" false the arcs still turn red, but no sound loops.
        Device.prefs().edit().putBoolean("alarm-on", false).commit();
        app = Device.startApp().get();
        assertGauges(40.5, 40.5, Color.RED, Color.RED);
        assertEquals(Collections.emptySet(), TrackingSoundPool.looping());
    }

    @Test
    public void percentUnitsShowAndCompareTheGrade() {
        Device.prefs().edit().putString("uom", "1").commit();
        app = Device.startApp().get();
        // 10 degrees is a grade of 18%, under the warning level of 20.
        assertGauges(10.5, 0, Color.GREEN, Color.GREEN);
        // The pitch reading is shown with its sign flipped and a % unit.
        assertEquals("-18%", Device.reading(app, R.id.pitch));
        assertEquals(Collections.emptySet(), TrackingSoundPool.looping());

        // 12 degrees is 21%: a warning in percent though not in degrees.
        assertGauges(0, -12.5, Color.GREEN, Color.YELLOW);
        assertEquals("21%", Device.reading(app, R.id.roll));
        assertEquals(only(R.raw.warning), TrackingSoundPool.looping());
    }
}
