/*
 * Checks how sensor readings become the shown pitch, roll and compass values: each sensor type
 * choice, a missing sensor, sensitivity, calibration, the stored declination, and the limits on
 * tilt and heading. Device holds the phone by sending sensor events, and the gauges are read back
 * by drawing them.
 */
package com.valviria.tiltmeter;

import static com.valviria.tiltmeter.Device.hold;
import static com.valviria.tiltmeter.Device.reading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingsTest {

    /**
     * Reads each view's last drawn text, which is the number each gauge and the compass show.
     */
    private static void assertShows(TiltMeterActivity app, String pitch, String roll, String compass) {
        assertEquals(pitch, reading(app, R.id.pitch));
        assertEquals(roll, reading(app, R.id.roll));
        assertEquals(compass, reading(app, R.id.compass));
    }

    @Test
    public void accelerometerAndCompassReachTheGaugesWithTheStoredDeclination() {
        // The declination is stored as a string, the way the declination screen writes it.
        Device.prefs().edit().putString("magnetic_declination", "5").commit();
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        TiltMeterActivity app = Device.startApp().get();

        hold(10.5, 20.5, 30.5);

        // Pitch is shown flipped; the heading gains the declination.
        assertShows(app, "-10°", "-20°", "35°");
    }

    @Test
    public void eachSensorTypeTurnsItsEventsIntoAngles() {
        Device.prefs().edit().putInt("sensitivity", 40).commit();
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR);
        // Automatic takes the rotation vector where the device has one.
        for (String type : new String[] {"0", "1", "3"}) {
            Device.prefs().edit().putString("sensor", type).commit();
            TiltMeterActivity app = Device.startApp().get();
            Device.holdRotation(10.5);
            assertEquals("type " + type, "-10°", reading(app, R.id.pitch));
        }
        // Types "2" and "4" combine the accelerometer and compass; two holds check that the roll
        // follows to the later value, with 25.5° showing -25°.
        for (String type : new String[] {"2", "4"}) {
            Device.prefs().edit().putString("sensor", type).commit();
            TiltMeterActivity app = Device.startApp().get();
            hold(0, 20.5, 0);
            hold(0, 25.5, 0);
            assertEquals("type " + type, "-25°", reading(app, R.id.roll));
        }
        // No toast means every type found the sensor it needs.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLegacyHeadingAndTheTiltArrivingTogetherBothShow() {
        Device.prefs().edit().putInt("sensitivity", 40).commit();
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR,
                Sensor.TYPE_ORIENTATION);
        // Both types also get the legacy orientation sensor, whose events must not hide the tilt
        // events sent just before them.
        for (String type : new String[] {"3", "4"}) {
            Device.prefs().edit().putString("sensor", type).commit();
            TiltMeterActivity app = Device.startApp().get();
            // Android smooths the legacy heading over its last 12 readings.
            for (int i = 0; i < 13; i++) {
                if (type.equals("3")) {
                    Device.holdRotation(10.5);
                } else {
                    hold(10.5, 0, 0);
                }
                // The legacy heading in the same moment.
                Device.send(Sensor.TYPE_ORIENTATION, 30.5f, 0, 0);
            }
            // After 13 paired readings the tilt shows -10° and the heading 30°, so neither event
            // stream displaced the other.
            assertEquals("type " + type, "-10°", reading(app, R.id.pitch));
            assertEquals("type " + type, "30°", reading(app, R.id.compass));
        }
    }

    @Test
    public void aSensorTheDeviceLacksShowsAMessage() {
        Device.addSensors(Sensor.TYPE_ACCELEROMETER);
        // Types 2 and 4 need a magnetometer too, type 1 a rotation vector.
        for (String type : new String[] {"1", "2", "4"}) {
            ShadowToast.reset();
            Device.prefs().edit().putString("sensor", type).commit();
            Device.startApp();
            assertEquals("type " + type, "Sensor not detected. Please select a different sensor type in Settings",
                    ShadowToast.getTextOfLatestToast());
        }
    }

    /** Readings until the pitch gauge shows a step from level to 20.5 degrees. */
    private static int readingsToFollow(int sensitivity) {
        Device.prefs().edit().putInt("sensitivity", sensitivity).commit();
        TiltMeterActivity app = Device.startApp().get();
        hold(0, 0, 0);
        int readings = 0;
        do {
            hold(20.5, 0, 0);
            readings++;
        } while (!reading(app, R.id.pitch).equals("-20°"));
        return readings;
    }

    @Test
    public void higherSensitivityFollowsInFewerReadings() {
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        int high = readingsToFollow(38);
        int low = readingsToFollow(20);
        // At 38 the step takes exactly two readings; at 20 it takes more, so a lower value smooths
        // harder.
        assertEquals(2, high);
        assertTrue(low > high);
    }

    @Test
    public void calibrateMakesTheHeldPositionReadZeroAndKeepsIt() {
        Device.prefs().edit().putInt("sensitivity", 40).commit();
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<TiltMeterActivity> controller = Device.startApp();
        TiltMeterActivity app = controller.get();
        hold(8.5, -6.5, 0);

        // Calibrating takes the held tilt as the new zero and confirms with a toast.
        app.findViewById(R.id.calibrate_button).performClick();
        assertEquals("Calibrated", ShadowToast.getTextOfLatestToast());
        hold(8.5, -6.5, 0);
        assertShows(app, "0°", "0°", "N");

        // After a full restart the offset still applies: level now reads 8° and -6°, the
        // calibrated tilt with its sign turned, and the calibrated position reads 0° again.
        controller.pause().stop().destroy();
        app = Device.startApp().get();
        hold(0, 0, 0);
        assertShows(app, "8°", "-6°", "N");
        hold(8.5, -6.5, 0);
        assertShows(app, "0°", "0°", "N");
    }

    @Test
    public void tiltsPast85AreDroppedAndHeadingsWrap() {
        TiltMeterActivity app = Device.startApp().get();
        // updateReadings takes already computed angles: pitch -85 and roll 85 show flipped as 85°
        // and -85°, and heading -10 wraps to 350°.
        app.updateReadings(-85, 85, -10);
        assertShows(app, "85°", "-85°", "350°");
        // Pitch -86 and roll 90 are past 85 and dropped, so the gauges keep 85° and -85°; heading
        // 450 wraps to 90, shown as E.
        app.updateReadings(-86, 90, 450);
        assertShows(app, "85°", "-85°", "E");
    }
}
