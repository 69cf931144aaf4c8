/*
 * Three alert levels, from OK to DANGER, each holding an Android color value that getColor
 * returns.
 */
package com.valviria.tiltmeter.model;

import android.graphics.Color;

import com.valviria.tiltmeter.R;

public enum AlertLevel {
    OK(Color.GREEN, R.color.green),
    WARN(Color.YELLOW, R.color.yellow),
    DANGER(Color.RED, R.color.red);

    private final int color;

    private AlertLevel(int color, int resColor) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
