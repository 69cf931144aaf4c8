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
	 * Locating starts before the activity finishes; -1 is RESULT_OK.
	 */
	public void calculate(View view) {
		new DeclinationLocator(this).locate();
		setResult(-1);
		finish();
	}

	public void cancel(View view) {
		// 0 is RESULT_CANCELED.
		setResult(0);
		finish();
	}

}
