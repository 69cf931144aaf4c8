/*
 * Finds the text size at which the capital R is heightRatio times radius tall, by measuring it at
 * size 100 and scaling in proportion. The paint's own size is restored afterwards.
 */
package com.valviria.tiltmeter.graphics;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextSizer {

    public static float fitTextSize(float radius, float heightRatio, Paint paint) {

        float originalTextSize = paint.getTextSize();
        paint.setTextSize(100);
        Rect bounds = new Rect();
        paint.getTextBounds("R", 0, 1, bounds);
        float h = bounds.bottom - bounds.top;
        // If R is 70 pixels tall at size 100, radius 100 and ratio 0.3 give 30 / 70 * 100, about
        // 42.9.
        float textSize = radius * heightRatio / h * 100;
        paint.setTextSize(originalTextSize);
        return textSize;

    }

}
