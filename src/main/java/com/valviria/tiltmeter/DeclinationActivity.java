/*
 * Offers to compute the magnetic declination: calculate starts a DeclinationLocator and returns
 * RESULT_OK, cancel returns RESULT_CANCELED, and both close the screen.
 */
package com.valviria.tiltmeter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class DeclinationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_declination);
	}

	/**
	 * Locating starts before the activity finishes.
	 */
	public void calculate(View view) {
		new DeclinationLocator(this).locate();
		setResult(RESULT_OK);
		finish();
	}

	public void cancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

}
