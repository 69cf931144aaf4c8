package com.valviria.tiltmeter.graphics;

import android.content.Context;

public class DensityHelper {

    /**
     * Converts density-independent pixels to pixels at the display's density.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
