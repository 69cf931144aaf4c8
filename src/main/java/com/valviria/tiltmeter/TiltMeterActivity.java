/*
 * Runs the full-screen tilt meter. onCreate loads stored preferences into the Settings singleton,
 * builds the layout and fullscreen controls, binds the pitch, roll and compass views, applies the
 * orientation and creates the alert controller and ad banner. onResume resets alerts and starts
 * the tilt controller, and onPause stops sounds and the controller. updateReadings pushes each
 * roll, pitch and azimuth to the views and alerts. Returning from settings with request code 0
 * reloads preferences and reapplies orientation, sensor and images.
 */
package com.valviria.tiltmeter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valviria.tiltmeter.g.AlertController;
import com.valviria.tiltmeter.h.FullscreenController;
import com.valviria.tiltmeter.graphics.HardwareLayer;
import com.valviria.tiltmeter.model.Settings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Full-screen activity showing pitch, roll and compass readings; the controls
 * are shown and hidden with user interaction.
 */
public class TiltMeterActivity extends Activity {

	private TiltMeterView pitchView;
	private TiltMeterView rollView;
	private CompassView compassView;
	private AlertController alertController;
	/**
	 * Built with this activity at construction; its init runs in bindViews once the views exist.
	 */
	private final TiltController tiltController = new TiltController(this);
	private FullscreenController fullscreenController;
	private AdView adBanner;

	View.OnTouchListener touchDelayListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// A touch on the settings or calibrate button restarts the three-second hide
			// countdown. Returning false lets the touch still reach the button.
			TiltMeterActivity.this.scheduleHide(3000);
			return false;
		}
	};

	/**
	 * The no-argument Handler uses the looper of the thread creating the activity, so the hide
	 * task runs on the UI thread.
	 */
	Handler handler = new Handler();
	Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			fullscreenController.hide();
		}
	};

	private void bindViews() {
		rollView = findViewById(R.id.roll);
		HardwareLayer.useHardwareLayer(rollView);
		rollView.setValue(0);

		pitchView = findViewById(R.id.pitch);
		HardwareLayer.useHardwareLayer(pitchView);
		pitchView.setValue(0);

		compassView = findViewById(R.id.compass);
		compassView.setValue(0);
		HardwareLayer.useHardwareLayer(compassView);

		tiltController.init();
	}

	private void scheduleHide(int delay) {
		// Removing first keeps at most one hide pending, so the latest call sets the delay.
		// scheduleHide(100) followed 50 ms later by scheduleHide(3000) hides at about 3050 ms.
		handler.removeCallbacks(hideControlsTask);
		handler.postDelayed(hideControlsTask, delay);
	}

	private void loadPreferences() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (sp != null) {
			Settings settings = Settings.getInstance();
			// Missing keys take the defaults given, and list preferences stored as strings are
			// parsed. Only a ClassCastException, as when a key was saved with another type, is
			// caught and logged; setters called before it keep their new values.
			try {
				settings.setAlarmOn(sp.getBoolean("alarm-on", true));
				settings.setUom(Integer.parseInt(sp.getString("uom",
						"0")));
				settings.setWarnLevelPitch(sp.getInt("warn-level-pitch", 20));
				settings.setDangerLevelPitch(sp.getInt("danger-level-pitch", 30));
				settings.setWarnLevelRoll(sp.getInt("warn-level-roll", 20));
				settings.setDangerLevelRoll(sp.getInt("danger-level-roll", 30));
				settings.setSensitivity(sp.getInt("sensitivity", 30));
				settings.setOrientation(Integer.parseInt(sp.getString(
						"orientation", "0")));
				settings.setSensorType(Integer.parseInt(sp
						.getString("sensor", "0")));
				settings.setCar(Integer.parseInt(sp
						.getString("car", "0")));
				settings.setDeclination(Integer.parseInt(sp.getString(
						"magnetic_declination", "0")));
			} catch (ClassCastException e) {
				Log.e("settings", "Conversion error", e);
			}
		}
	}

	private void applyOrientation() {
		int orientation = Settings.getInstance().getOrientation();
		// 1 requests portrait, 2 landscape following the sensor, and any other value lets the
		// sensor choose.
		switch (orientation) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// The tilt filters are reset after every orientation request.
		tiltController.resetFilters();
	}

	/**
	 * Each view is invalidated because setValue alone does not redraw.
	 */
	public void updateReadings(int roll, int pitch, int azimuth) {
		pitchView.setValue(pitch);
		rollView.setValue(roll);
		compassView.setValue(azimuth);
		pitchView.invalidate();
		rollView.invalidate();
		compassView.invalidate();
		// Null after onDestroy, so late readings skip the alerts.
		if (alertController != null) {
			alertController.onTiltChanged(pitch, roll);
		}
	}

	public void calibrate(View view) {
		tiltController.savePreferences();
		Toast.makeText(this, "Calibrated", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches showSettings. Preferences are reloaded first because
		// applyOrientation then reads the refreshed Settings.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			loadPreferences();
			applyOrientation();
			tiltController.reloadSensor();
			alertController.onTiltChanged(0, 0);
			pitchView.updateImage();
			rollView.updateImage();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LinearLayout linearLayout = findViewById(R.id.fullscreen_content);
		// Only landscape and portrait change the layout axis; any other value keeps the current
		// one.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			linearLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPreferences();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tilt_meter);
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final View controls = findViewById(R.id.fullscreen_content_controls);
		final View contentView = findViewById(R.id.fullscreen_content);

		fullscreenController = FullscreenController.create(this, contentView,
				6);
		fullscreenController.attach();
		fullscreenController
				.setVisibilityListener(new FullscreenController.VisibilityListener() {
					// Both are read lazily on the first visibility change, once the controls are
					// laid out; 0 means not read yet.
					int animDuration;
					int controlsHeight;

					@Override
					public void onVisibilityChanged(boolean visible) {
						if (controlsHeight == 0) {
							controlsHeight = controls.getHeight();
						}
						if (animDuration == 0) {
							animDuration = getResources().getInteger(
									android.R.integer.config_shortAnimTime);
						}
						// Hidden controls slide down by their own height; showing them restarts
						// the hide countdown.
						controls.animate()
								.translationY(visible ? 0 : controlsHeight)
								.setDuration(animDuration);
						if (visible) {
							TiltMeterActivity.this.scheduleHide(3000);
						}
					}
				});

		// Set up the user interaction to manually show or hide the system UI.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fullscreenController.toggle();
			}
		});

		findViewById(R.id.settings_button).setOnTouchListener(
				touchDelayListener);
		findViewById(R.id.calibrate_button).setOnTouchListener(
				touchDelayListener);

		bindViews();
		applyOrientation();
		// Created after bindViews. onResume and onPause use it without a null check, so it must
		// exist before the first onResume.
		alertController = new AlertController(this);

		// Initialize the Mobile Ads SDK
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
			}
		});
		adBanner = findViewById(R.id.adView);

		// The request is sent without waiting for the MobileAds initialization above to complete.
		final AdRequest adRequest = new AdRequest.Builder().build();
		adBanner.loadAd(adRequest);
	}

	@Override
	public void onDestroy() {
		if (alertController != null) {
			// Cleared after release so updateReadings stops forwarding to it.
			alertController.release();
			alertController = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The menu key toggles the controls and is consumed; other keys get the default handling.
		case KeyEvent.KEYCODE_MENU:
			fullscreenController.toggle();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		alertController.stopSounds();
		this.tiltController.stop();
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Hide the controls shortly after the activity has been
		// created, to briefly hint to the user that UI controls
		// are available.
		scheduleHide(100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		alertController.reset();
		tiltController.start();
	}

	public void showSettings(View view) {
		Intent intent = new Intent(this, SettingsActivityV10.class);
		// Request code 0 is the one onActivityResult checks before reapplying settings.
		startActivityForResult(intent, 0);
	}
}
