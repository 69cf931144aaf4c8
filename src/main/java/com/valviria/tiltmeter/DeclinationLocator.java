/*
 * Works out the magnetic declination at the device's location and spreads it through the app as
 * whole degrees. locate starts with the network provider and falls back to GPS. Each attempt asks
 * for one fresh fix and applies a cached fix at once if there is one. A fresh fix that arrives
 * later comes through the inner listener into the same applyDeclination. That method skips
 * unchanged values, and otherwise writes the value to the shared Settings and to default
 * preferences and shows it in a toast.
 */
package com.valviria.tiltmeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.valviria.tiltmeter.model.Settings;

public class DeclinationLocator {

    private final Context context;

    /**
     * Last applied value in whole degrees; it starts at 0, so a fix whose declination truncates to
     * 0 changes nothing and shows no toast.
     */
    private int declination;

    /**
     * Only location fixes matter here; provider status and enable or disable events are ignored.
     */
    private class LocationCallback implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            applyDeclination(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }

    }

    public DeclinationLocator(Context context) {
        this.context = context;
    }

    private void applyDeclination(Location location) {
        Log.i("Location provider", location.getProvider());
        // GeomagneticField needs the current time as well as the position, so the same place can
        // give a slightly different declination on a later date.
        final GeomagneticField field = new GeomagneticField(
                (float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis()
        );

        final Settings settings = Settings.getInstance();

        // The cast truncates toward zero, so -3.7 degrees becomes -3 and 12.9 becomes 12; the
        // unchanged check compares these truncated values.
        final int newDeclination = (int) field.getDeclination();
        if (newDeclination == declination) {
            return;
        }

        declination = newDeclination;
        settings.setDeclination(declination);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor edit = prefs.edit();
        // Stored as a string under the same key as PreferenceKey.DECLINATION, so the preference
        // screen shows the located value.
        edit.putString("magnetic_declination", "" + declination);
        edit.commit();

        Toast.makeText(context, "Magnetic declination is " + declination, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns true when the caller should stop: location is off entirely (after a toast), or a
     * cached fix was applied. When this provider is on, one fresh update is requested either way,
     * so a later fix can still arrive through the callback.
     */
    private boolean tryProvider(LocationManager locationManager, String provider) {
        boolean gpsStatus, networkStatus;

        gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsStatus && !networkStatus) {
            Toast.makeText(context, "Please enable location services, GPS and Wifi", Toast.LENGTH_LONG).show();
            return true;
        }
        LocationCallback callback = new LocationCallback();
        // Try latest info here
        if (locationManager.isProviderEnabled(provider)) {
            locationManager.requestSingleUpdate(provider, callback, null);
        }

        // Try cached information as well
        Location lastLocation = locationManager.getLastKnownLocation(provider);
        if (lastLocation != null) {
            callback.onLocationChanged( lastLocation );
            return true;
        }
        return false;
    }

    public void locate() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (tryProvider(locationManager, LocationManager.NETWORK_PROVIDER)) {
            return;
        }

        // Reached only when the network provider had no cached fix; the toast appears only if GPS
        // has none either, though either requested single update may still arrive later.
        if (!tryProvider(locationManager, LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, "Can't find location", Toast.LENGTH_LONG).show();
        }
    }
}
