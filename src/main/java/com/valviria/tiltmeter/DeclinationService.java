/*
 * Computes the magnetic declination for the device location on an IntentService worker thread.
 * onHandleIntent accepts only ACTION_CALC, creates a main-thread handler and calls
 * requestLocation. requestLocation asks the network provider for one update on the main looper,
 * and applies the last known location at once if there is one. updateDeclination turns a location
 * into a whole-degree declination, saves it to Settings and the default shared preferences, and
 * shows it in a toast through the handler.
 */
package com.valviria.tiltmeter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.valviria.tiltmeter.model.Settings;

/**
 * An {@link IntentService} that computes the magnetic declination for the
 * current location and stores it in the settings.
 */
public class DeclinationService extends IntentService {

	private static Context appContext;

	private LocationManager locationManager;
	private DeclinationLocationListener locationListener = null;
	private String provider;
	private int declination;
	private Handler handler;

	private class DeclinationLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			updateDeclination(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	private void updateDeclination(Location location) {
		Log.i("Location provider", location.getProvider());
		// The field model uses the current time, with latitude, longitude and altitude narrowed to
		// float.
		GeomagneticField field = new GeomagneticField(
				(float) location.getLatitude(),
				(float) location.getLongitude(),
				(float) location.getAltitude(), System.currentTimeMillis());
		Settings settings = Settings.getInstance();
		// The cast truncates toward zero: 4.7 degrees becomes 4 and -2.9 becomes -2.
		final int newDeclination = (int) field.getDeclination();
		// declination starts at 0, so a first result of 0 also returns here without saving or a
		// toast. The check also keeps the last-known and fresh-update paths from saving and
		// announcing the same value twice.
		if (newDeclination == declination)
			return;
		declination = newDeclination;
		settings.setDeclination(newDeclination);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = sp.edit();
		// Saved as a string because TiltMeterActivity.loadPreferences reads this key with
		// getString and Integer.parseInt; commit writes synchronously.
		edit.putString("magnetic_declination", newDeclination + "");
		edit.commit();
		final Context toastContext = getApplicationContext();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(toastContext,
						"Magnetic declination is " + newDeclination,
						Toast.LENGTH_LONG).show();

			}
		});
	}

	private static final String ACTION_CALC = "com.valviria.tiltmeter.action.CALC";

	private static final String EXTRA_USE_GPS = "com.valviria.tiltmeter.extra.USE_GPS";
	private static final String EXTRA_USE_CELL = "com.valviria.tiltmeter.extra.USE_CELL";

	public DeclinationService() {
		super("DeclinationService");
	}

	private void requestLocation(String useGps, String useCell) {
		Location location;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		provider = LocationManager.NETWORK_PROVIDER;
		locationListener = new DeclinationLocationListener();
		// The update comes on the main thread: this worker thread ends with the intent.
		locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
		location = locationManager.getLastKnownLocation(provider);
		if (location != null) {
			locationListener.onLocationChanged(location);
		} else {
			// With no cached location the user is told now, though the single update requested
			// above can still arrive later.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Can't find location", Toast.LENGTH_LONG)
							.show();
				}
			});
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_CALC.equals(action)) {
				// Toasts go through the main thread, which outlives this worker thread.
				handler = new Handler(Looper.getMainLooper());
				String useGps = intent.getStringExtra(EXTRA_USE_GPS);
				String useCell = intent.getStringExtra(EXTRA_USE_CELL);
				requestLocation(useGps, useCell);

			}
		}
	}
}
