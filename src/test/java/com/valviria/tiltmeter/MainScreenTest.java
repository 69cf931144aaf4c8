/*
 * Checks the main screen: the launcher opens TiltMeterActivity, which first draws the default
 * car's images and level readings, hides its control bar soon after start, toggles it on taps and
 * the menu key, hides it three seconds after it last shows or is touched, and lays the gauges out
 * by orientation.
 */
package com.valviria.tiltmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void startsOnTheMainScreen() {
        // The package's launch intent must name this activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valviria.tiltmeter");
        assertEquals(TiltMeterActivity.class.getName(), launch.getComponent().getClassName());
        TiltMeterActivity app = Device.startApp().get();

        Device.Screen pitch = Device.draw(app.findViewById(R.id.pitch));
        Device.Screen roll = Device.draw(app.findViewById(R.id.roll));
        // The default car, a Ford Escape: its side view on the pitch gauge, its back on the roll.
        assertEquals(Color.rgb(21, 101, 192), (int) pitch.imageColors.get(0));
        assertEquals(Color.rgb(100, 181, 246), (int) roll.imageColors.get(0));
        // No sensors are added here, so the gauges show 0° and the compass N before any reading
        // arrives.
        assertEquals("0°", pitch.reading());
        assertEquals("0°", roll.reading());
        assertEquals("N", Device.reading(app, R.id.compass));
        assertEquals("Settings", ((Button) app.findViewById(R.id.settings_button)).getText().toString());
        assertEquals("Calibrate", ((Button) app.findViewById(R.id.calibrate_button)).getText().toString());
    }

    private static boolean controlsShown(TiltMeterActivity app) {
        View controls = app.findViewById(R.id.fullscreen_content_controls);
        // Idling 500 ms lets any pending show or hide slide finish; a translation of 0 means the
        // controls sit in place.
        Device.idle(500);
        return controls.getTranslationY() == 0;
    }

    @Test
    public void tapAndMenuKeyToggleTheControls() {
        ActivityController<TiltMeterActivity> controller = Device.startApp();
        TiltMeterActivity app = controller.get();
        View content = app.findViewById(R.id.fullscreen_content);
        // Shortly after the start they slide away.
        assertFalse(controlsShown(app));

        // Each tap on the content flips the controls between shown and hidden.
        content.performClick();
        assertTrue(controlsShown(app));
        content.performClick();
        assertFalse(controlsShown(app));

        // onKeyDown returns true because the menu key is handled, and the key shows the controls.
        assertTrue(app.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(controlsShown(app));
    }

    @Test
    public void controlsHideThreeSecondsAfterTheyShowAndATouchRestartsTheWait() {
        TiltMeterActivity app = Device.startApp().get();
        // Timeline: tap at 500 ms, touch at 2500 ms, check at 5000 ms, which is 2500 ms after the
        // touch, so they are still shown; without the restart they would have hidden at 3500 ms.
        // The next check comes at 6100 ms, 3600 ms after the touch, when they must be hidden.
        Device.idle(500);
        app.findViewById(R.id.fullscreen_content).performClick();
        Device.idle(2000);
        app.findViewById(R.id.settings_button).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Device.idle(2000);
        assertTrue(controlsShown(app));
        Device.idle(600);
        assertFalse(controlsShown(app));
    }

    @Test
    public void landscapeLaysTheGaugesSideBySide() {
        // Landscape must give a horizontal content layout, and portrait a vertical one again.
        ActivityController<TiltMeterActivity> controller = Device.startApp();
        LinearLayout content = controller.get().findViewById(R.id.fullscreen_content);
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());

        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(LinearLayout.HORIZONTAL, content.getOrientation());

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(LinearLayout.VERTICAL, content.getOrientation());
    }
}
