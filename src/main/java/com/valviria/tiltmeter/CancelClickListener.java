/*
 * Click handler that ends the activity it was given, reporting a cancelled result to whatever
 * started it.
 */
package com.valviria.tiltmeter;

import android.app.Activity;
import android.view.View;

/**
 * Closes the settings screen with RESULT_CANCELED, storing nothing.
 */
public class CancelClickListener implements View.OnClickListener {

    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The result must be set before finish for it to reach the caller.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
