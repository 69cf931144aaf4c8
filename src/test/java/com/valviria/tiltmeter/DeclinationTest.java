/*
 * Checks the magnetic declination feature: the declination screen and the background service look
 * up the last known location, compute its declination and store it in three places, a toast, the
 * "magnetic_declination" string preference and the Settings singleton. Test fixes are planted in
 * the location manager, each button press is followed by running queued main-thread work, and the
 * compass test then reads the stored value back through a held heading. The last tests check which
 * components other apps may start, and the about text.
 */
package com.valviria.tiltmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.valviria.tiltmeter.model.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeclinationTest {

    private static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
    }

    /** Makes a fix known to provider and returns the whole-degree declination there. */
    private static int knownFix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        locationManager().setLastKnownLocation(provider, fix);
        // The expected value comes from GeomagneticField at sea level and the current time, cast
        // to int so it truncates toward zero, e.g. -15.7 becomes -15.
        return (int) new GeomagneticField((float) latitude, (float) longitude, 0,
                System.currentTimeMillis()).getDeclination();
    }

    private static DeclinationActivity pressOnDeclinationScreen(int buttonId) {
        DeclinationActivity screen = Robolectric.buildActivity(DeclinationActivity.class).setup().get();
        screen.findViewById(buttonId).performClick();
        // Flushing runs the work the click posted, such as the toast, before the screen is
        // checked.
        Robolectric.flushForegroundThreadScheduler();
        // Both buttons close the screen whatever the outcome.
        assertTrue(screen.isFinishing());
        return screen;
    }

    /**
     * A stored declination must show up in all three places at once.
     */
    private static void assertStored(int declination) {
        assertEquals("Magnetic declination is " + declination, ShadowToast.getTextOfLatestToast());
        assertEquals("" + declination, Device.prefs().getString("magnetic_declination", null));
        assertEquals(declination, Settings.getInstance().getDeclination());
    }

    @Test
    public void calculateStoresTheDeclinationOfTheNetworkFixElseTheGpsFix() {
        // Two fixes far apart give different declinations, so the assertion tells which provider
        // was used.
        int gps = knownFix(LocationManager.GPS_PROVIDER, -33.9, 151.2);
        int network = knownFix(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        Activity screen = pressOnDeclinationScreen(R.id.calculate);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertStored(network);

        // With the network fix removed, the GPS fix is used instead.
        locationManager().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        pressOnDeclinationScreen(R.id.calculate);
        assertStored(gps);
    }

    @Test
    public void calculateWithLocationOffOrNoFixOnlySaysSoAndCancelStoresNothing() {
        // Location services turned off give one message; location on with no fix gives another.
        locationManager().setLocationEnabled(false);
        pressOnDeclinationScreen(R.id.calculate);
        assertEquals("Please enable location services, GPS and Wifi", ShadowToast.getTextOfLatestToast());

        locationManager().setLocationEnabled(true);
        pressOnDeclinationScreen(R.id.calculate);
        assertEquals("Can't find location", ShadowToast.getTextOfLatestToast());

        knownFix(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        ShadowToast.reset();
        // Cancel with a fix available shows no toast and leaves the preferences empty.
        Activity screen = pressOnDeclinationScreen(R.id.cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Device.prefs().getAll().isEmpty());
    }

    private static void sendToService(String action) {
        // handleIntent runs the intent synchronously on the test thread; the flush then delivers
        // whatever it posted to the main thread.
        Robolectric.buildIntentService(DeclinationService.class, new Intent(action)).create().handleIntent();
        Robolectric.flushForegroundThreadScheduler();
    }

    @Test
    public void serviceStoresTheDeclinationOnlyForItsAction() {
        sendToService("com.valviria.tiltmeter.action.CALC");
        assertEquals("Can't find location", ShadowToast.getTextOfLatestToast());

        int network = knownFix(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        ShadowToast.reset();
        // An intent with any other action is ignored: no toast and nothing stored.
        sendToService("com.valviria.tiltmeter.action.OTHER");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(Device.prefs().getAll().isEmpty());

        sendToService("com.valviria.tiltmeter.action.CALC");
        assertStored(network);
    }

    @Test
    public void serviceStoresAFixThatComesAfterItHasStopped() {
        ServiceController<DeclinationService> service = Robolectric.buildService(DeclinationService.class,
                new Intent("com.valviria.tiltmeter.action.CALC")).create().startCommand(0, 1);
        // The intent runs on the service's own thread, which its onDestroy ends.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Idling every looper, not only the main one, runs the intent before the service is
            // destroyed.
            shadowOf(looper).idle();
        }
        service.destroy();
        ShadowLooper.idleMainLooper();
        // No fix was known, so the service reports that it cannot find a location.
        assertEquals("Can't find location", ShadowToast.getTextOfLatestToast());

        int network = knownFix(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        // simulateLocation hands the fix to location listeners that are still registered, so
        // storing it here shows that the service's request outlives the service.
        locationManager().simulateLocation(
                ((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        ShadowLooper.idleMainLooper();
        assertStored(network);
    }

    @Test
    public void theCompassAddsTheCalculatedDeclination() {
        // Calculating once stores the declination; the app started afterwards reads it and adds it
        // to a heading of 100.5, which shows as 100 plus the declination.
        int network = knownFix(LocationManager.NETWORK_PROVIDER, 47.6, -122.3);
        pressOnDeclinationScreen(R.id.calculate);
        Device.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        TiltMeterActivity app = Device.startApp().get();
        Device.hold(0, 0, 100.5);
        assertEquals((100 + network) + "°", Device.reading(app, R.id.compass));
    }

    @Test
    public void otherAppsCanStartTheAboutAndDeclinationScreensAndTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        // Each of the three components must be exported in the manifest.
        assertTrue(packages.getActivityInfo(new ComponentName(app, AboutActivity.class), 0).exported);
        assertTrue(packages.getActivityInfo(new ComponentName(app, DeclinationActivity.class), 0).exported);
        assertTrue(packages.getServiceInfo(new ComponentName(app, DeclinationService.class), 0).exported);
    }

    @Test
    public void aboutScreenShowsItsText() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString()
                .startsWith("Shows your car's pitch and roll"));
    }
}
