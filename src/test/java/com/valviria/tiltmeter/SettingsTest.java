/*
 * Robolectric tests that open the settings screen from the main screen's settings button, then
 * save, refuse, reset or cancel it and check what the main screen shows afterwards. The helper
 * that opens settings keeps the start intent in a field, and the helper that returns later
 * delivers the settings screen's result code against that intent. So every test opens settings
 * before it returns to the main screen. Readings and stored preferences are set through Device
 * helpers, and preferences start empty in each test, as Robolectric resets them.
 */
package com.valviria.tiltmeter;

import static com.valviria.tiltmeter.Device.hold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * Intent from the latest openSettings; returnTo hands the result back against it, so it is
     * only valid after an openSettings call in the same test.
     */
    private Intent request;

    /** Presses Settings on the main screen, which pauses while the settings screen shows. */
    private SettingsActivityV10 openSettings(ActivityController<TiltMeterActivity> main) {
        // The click calls startActivityForResult, which Robolectric records instead of launching;
        // the recorded intent is then used to build the settings activity so it gets the same
        // extras.
        main.get().findViewById(R.id.settings_button).performClick();
        request = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        main.pause();
        return Robolectric.buildActivity(SettingsActivityV10.class, request).setup().get();
    }

    /**
     * Delivers the settings screen's result code with no data intent before resuming, the order
     * Android uses: onActivityResult runs before onResume.
     */
    private void returnTo(ActivityController<TiltMeterActivity> main, Activity settings) {
        shadowOf(main.get()).receiveResult(request, shadowOf(settings).getResultCode(), null);
        main.resume();
    }

    private static String text(Activity settings, int id) {
        return ((EditText) settings.findViewById(id)).getText().toString();
    }

    private static void setText(Activity settings, int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    private static int position(Activity settings, int id) {
        return ((Spinner) settings.findViewById(id)).getSelectedItemPosition();
    }

    private static void select(Activity settings, int id, int position) {
        ((Spinner) settings.findViewById(id)).setSelection(position);
    }

    private static SeekBar seekBar(Activity settings) {
        return settings.findViewById(R.id.seekBar);
    }

    @Test
    public void settingsButtonOpensTheScreenWithTheCurrentSettings() {
        // Spinner choices are stored as strings and levels and sensitivity as ints; each stored
        // string maps straight to a spinner position, so "2" for car is expected as position 2.
        Device.prefs().edit().putBoolean("alarm-on", true).putString("uom", "1").putString("car", "2")
                .putInt("warn-level-pitch", 12).putInt("danger-level-pitch", 34).putInt("warn-level-roll", 15)
                .putInt("danger-level-roll", 45).putInt("sensitivity", 25).putString("orientation", "2")
                .putString("sensor", "3").commit();
        SettingsActivityV10 settings = openSettings(Device.startApp());

        assertEquals(SettingsActivityV10.class.getName(), request.getComponent().getClassName());
        assertTrue(((ToggleButton) settings.findViewById(R.id.toggleAlarm)).isChecked());
        assertEquals(1, position(settings, R.id.uom));
        assertEquals(2, position(settings, R.id.car));
        assertEquals("12", text(settings, R.id.warnLevelPitch));
        assertEquals("34", text(settings, R.id.dangerLevelPitch));
        assertEquals("15", text(settings, R.id.warnLevelRoll));
        assertEquals("45", text(settings, R.id.dangerLevelRoll));
        // Sensitivity is shown as the seek bar's progress without any scaling.
        assertEquals(25, seekBar(settings).getProgress());
        assertEquals(2, position(settings, R.id.orientation));
        assertEquals(3, position(settings, R.id.sensorType));
    }

    /** The main screen after the jeep, portrait, percent, pitch levels 15/25 and type 2 were saved. */
    private static void assertSavedSettingsHold(TiltMeterActivity app) {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
        // Type 2 ignores the rotation vector that automatic would take.
        Device.holdRotation(30.5);
        // Tilts the device 12.5 along pitch only, so the roll gauge stays level while pitch
        // reaches the warning band.
        hold(12.5, 0, 0);
        Device.Screen pitch = Device.draw(app.findViewById(R.id.pitch));
        Device.Screen roll = Device.draw(app.findViewById(R.id.roll));
        // Expected first image colours for car choice 2 on the pitch and roll gauges.
        assertEquals(Color.rgb(78, 52, 46), (int) pitch.imageColors.get(0));
        assertEquals(Color.rgb(161, 136, 127), (int) roll.imageColors.get(0));
        // 12 degrees is a 21% grade: past the warning level in percent, not in degrees.
        assertEquals("-21%", pitch.reading());
        assertTrue(pitch.arcColors.contains(Color.YELLOW));
        // Sensitivity 40 follows at once.
        hold(0, 0, 0);
        // A single level reading already shows 0%, so the earlier tilt leaves nothing behind in
        // the output.
        assertEquals("0%", Device.reading(app, R.id.pitch));
    }

    @Test
    public void savedSettingsHoldOnTheMainScreenAndAfterARestart() {
        // With a rotation vector present, automatic selection would pick it, so choosing type 2
        // only shows up in the reading if type 2 really ignores it.
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<TiltMeterActivity> main = Device.startApp();
        SettingsActivityV10 settings = openSettings(main);
        select(settings, R.id.uom, 1);
        select(settings, R.id.car, 2);
        select(settings, R.id.orientation, 1);
        select(settings, R.id.sensorType, 2);
        setText(settings, R.id.warnLevelPitch, "15");
        setText(settings, R.id.dangerLevelPitch, "25");
        // 40 differs from the default of 30, so the restart check proves the value was stored.
        seekBar(settings).setProgress(40);
        settings.findViewById(R.id.save).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        returnTo(main, settings);
        assertSavedSettingsHold(main.get());

        // Destroying the screen and starting a new one makes the second check read the stored
        // preferences, not state kept in memory.
        main.pause().stop().destroy();
        assertSavedSettingsHold(Device.startApp().get());
    }

    @Test
    public void savedSettingsReachAMainScreenMadeAnewMeanwhile() {
        ActivityController<TiltMeterActivity> main = Device.startApp();
        SettingsActivityV10 settings = openSettings(main);
        select(settings, R.id.car, 2);
        settings.findViewById(R.id.save).performClick();
        // Android ended the main screen behind the settings and makes it anew for the result,
        // before its first layout.
        main.stop().destroy();
        main = Robolectric.buildActivity(TiltMeterActivity.class).create().start();
        returnTo(main, settings);
        main.visible();
        assertEquals(Color.rgb(78, 52, 46), (int) Device.draw(main.get().findViewById(R.id.pitch)).imageColors.get(0));
    }

    /**
     * Preferences are empty here only because nothing was ever saved in the test, so a refused
     * save must write nothing at all.
     */
    private static void assertRefused(SettingsActivityV10 settings, String message) {
        settings.findViewById(R.id.save).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertTrue(Device.prefs().getAll().isEmpty());
    }

    @Test
    public void refusedLevelsKeepTheScreenOpenAndStoreNothing() {
        SettingsActivityV10 settings = openSettings(Device.startApp());
        // Default pitch danger is 30, so a warning of 30 equals it and is refused.
        setText(settings, R.id.warnLevelPitch, "30");
        assertRefused(settings, "Pitch warning level cannot be more than or equal to danger.");

        setText(settings, R.id.warnLevelPitch, "20");
        // Pitch is made valid again first, so only the roll danger of 91 can be refused.
        setText(settings, R.id.dangerLevelRoll, "91");
        assertRefused(settings, "Roll danger level cannot be more than 90.");

        // A danger of 90 passes the 90 cap, so the warning of 90 is what is refused, being over
        // 89.
        setText(settings, R.id.warnLevelRoll, "90");
        setText(settings, R.id.dangerLevelRoll, "90");
        assertRefused(settings, "Roll warning level cannot be more 89.");

        // An empty field is refused with its own message before any range check.
        setText(settings, R.id.warnLevelRoll, "");
        assertRefused(settings, "Please enter every warning and danger level.");
    }

    @Test
    public void resetFillsTheDefaultsAndCancelChangesNothing() {
        ActivityController<TiltMeterActivity> main = Device.startApp();
        SettingsActivityV10 settings = openSettings(main);
        select(settings, R.id.uom, 1);
        select(settings, R.id.orientation, 2);
        select(settings, R.id.sensorType, 4);
        setText(settings, R.id.warnLevelPitch, "1");
        setText(settings, R.id.dangerLevelPitch, "2");
        setText(settings, R.id.warnLevelRoll, "3");
        setText(settings, R.id.dangerLevelRoll, "4");
        seekBar(settings).setProgress(5);

        // Reset fills every field with its default even after all of them were changed: levels 20
        // and 30, sensitivity 30 and the first spinner entries.
        settings.findViewById(R.id.reset).performClick();
        assertEquals(0, position(settings, R.id.uom));
        assertEquals("20", text(settings, R.id.warnLevelPitch));
        assertEquals("30", text(settings, R.id.dangerLevelPitch));
        assertEquals("20", text(settings, R.id.warnLevelRoll));
        assertEquals("30", text(settings, R.id.dangerLevelRoll));
        assertEquals(30, seekBar(settings).getProgress());
        assertEquals(0, position(settings, R.id.orientation));
        assertEquals(0, position(settings, R.id.sensorType));

        // Cancel discards both the typed values and the reset, and stores nothing.
        settings.findViewById(R.id.cancel).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertTrue(Device.prefs().getAll().isEmpty());
        returnTo(main, settings);
        // Orientation position 0 leaves the main screen following the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.get().getRequestedOrientation());
    }
}
