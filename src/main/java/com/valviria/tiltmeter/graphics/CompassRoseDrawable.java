/*
 * Draws a compass as a horizontal strip of bearing ticks over a gradient disc, with the numeric
 * heading below the center. setSize fixes the center and radius and rebuilds both gradients, and
 * setHeading stores the heading used by the next draw. draw paints the disc, then five labelled
 * ticks around the heading, then the center line and heading label. drawTicks and drawNeedle share
 * labelPaint and change its size, color and stroke for each label, so each sets what it needs
 * before drawing.
 */
package com.valviria.tiltmeter.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class CompassRoseDrawable extends ShapeDrawable {

    private final Paint arrowPaint;
    private final Paint circlePaint;
    private final Paint labelPaint;
    private final Paint tickPaint;

    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Kept in 0 to 359 by setHeading for inputs from -360 upward.
     */
    private int heading;

    public CompassRoseDrawable(boolean arrow) {
        circlePaint = new Paint();
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);

        arrowPaint = new Paint();
        arrowPaint.setColor(Color.RED);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setDither(true);
        arrowPaint.setStrokeWidth(2);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        arrowPaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStrokeWidth(2);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.setTextSize(12);


        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);
        labelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        labelPaint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14);

        if (!arrow) {
            new Path();
        }

    }

    /**
     * Exact multiples of 45 give a compass letter, with 0 and 360 both giving N. Any other value
     * is divided by major: with major 10, 60 becomes "6". drawNeedle passes major 1 with the
     * degree sign, so 137 becomes "137°".
     */
    private String formatBearing(int corrected, int major, boolean threeDigits) {
        // Special cases for compass directions
        if (corrected == 0 || corrected == 360) return "N";
        else if (corrected == 45) return "NE";
        else if (corrected == 90) return "E";
        else if (corrected == 135) return "SE";
        else if (corrected == 180) return "S";
        else if (corrected == 225) return "SW";
        else if (corrected == 270) return "W";
        else if (corrected == 315) return "NW";

        String label = String.valueOf(corrected / major);
        if (threeDigits) {
            label += "°";
        }
        return label;
    }

    private void updateShaders() {

        // A view of 32 pixels or less on its short side leaves no radius, and a gradient needs a
        // positive radius.
        if (radius <= 0) {
            return;
        }

        // A gradient for the circle background.
        Shader s = new RadialGradient(centerX, centerY, radius, Color.argb(240, 84, 180, 250), Color.BLACK, Shader.TileMode.CLAMP);
        circlePaint.setShader(s);

        // This gradient reaches black at 1.25 times the radius, so ticks at the rim are still only
        // part way to black.
        Shader s2 = new RadialGradient(centerX, centerY, radius * 1.25f, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        tickPaint.setShader(s2);

    }

    private void drawNeedle(Canvas canvas, int centerX, int centerY, int radius) {

        // A fixed 40-pixel red line marks the current heading at the center of the strip.
        canvas.drawLine(centerX, centerY - 20, centerX, centerY + 20, arrowPaint);

        float textSize = TextSizer.fitTextSize(radius, 0.3f,  labelPaint);
        labelPaint.setTextSize(textSize);

        // drawTicks leaves labelPaint green or gray, so the color is reset before the heading
        // label is drawn.
        labelPaint.setColor(Color.WHITE);

        String text = formatBearing(heading, 1, true);
        canvas.drawText(text, centerX, centerY + radius * 0.75f, labelPaint);

    }

    private void drawTicks(Canvas canvas, int centerX, int centerY, int radius, int heading) {

        int major = 10;

        boolean betweenMarks = false;
        float textSize = 0;

        float[] offsets = new float[5];
        int shiftDivisor = 0;

        // True when heading mod 30 is 13 to 17, which means the heading sits about halfway between
        // two 30-degree marks. For example, 45 gives 15 and is true, while 40 gives 10 and is
        // false. The two cases use different offset sets so the labels fall evenly on either side.
        if ((heading % 15 < 3 || heading % 15 > 12) && heading % 30 >= 4 && heading % 30 <= 26) {
            offsets[0] = 0;
            offsets[1] = radius * 0.20f;
            offsets[2] = radius * 0.10f;
            offsets[3] = -radius * 0.10f;
            offsets[4] = -radius * 0.20f;
            shiftDivisor = 90;
            betweenMarks = true;
        } else {
            offsets[0] = radius * 0.14f;
            offsets[1] = radius * 0.16f;
            offsets[2] = 0;
            offsets[3] = -radius * 0.16f;
            offsets[4] = -radius * 0.14f;
            shiftDivisor = 70;
            betweenMarks = false;
        }

        int start = 0;

        int center = 0;

        float headingInMarks = heading / 30.0f;

        if (betweenMarks) {
            // Between marks the lower mark is taken, so 45 gives 30; otherwise the nearest mark,
            // so 40 gives round(1.33) = 1, which is also 30.
            center = (int)Math.floor(headingInMarks);
        } else {
            center = Math.round(headingInMarks);
        }

        // Nearest 30 degree mark; the labels start two marks to the left of it
        center *= 30;
        start = center - heading;
        // The first label is two marks below the chosen one, wrapped into 0 to 359. For heading 45
        // this gives 30 - 60 = -30, which becomes 330, and the labels run 33, N, 3, 6, E.
        center = center - 60;
        if (center < 0) {
            center += 360;
        }


        if (!betweenMarks) {
            // A positive start means the chosen mark lies ahead of the heading, which calls for a
            // larger shift per degree than a mark behind it.
            shiftDivisor = (start > 0) ? 50 : 70;
        }

        // Labels are a third of the radius apart, and each later label is further left. The first
        // is one step in from the right edge, and all are shifted left by start*radius/shiftDivisor;
        // e.g. radius 120, start 10 and divisor 50 shift them 24 px.
        int step = radius / 3;
        int xOffset = (start * radius) / shiftDivisor;
        int x = centerX + radius;

        for (int i = 0; i < 5; i++) {

            String degrees = formatBearing(center, major, false);
            // Only letter labels match, since number labels are digits; these get a larger size,
            // about a quarter of the radius against 0.15 of it, and green text.
            boolean direction = "NESWNWSE".contains(degrees);

            textSize = direction ? TextSizer.fitTextSize(radius, 0.25f,  labelPaint) : TextSizer.fitTextSize(radius, 0.15f,  labelPaint);

            x -= step;

            center += 30;
            if (center <= 0) {
                center = 360 - center;
            }
            if (center > 360) {
                center -= 360;
            }

            // Between marks the first slot is left blank, so four labels are drawn; with heading
            // 45 this skips 33 and shows N to E.
            if (!betweenMarks || i != 0) {
                if (i == 0 || i == 4 || (i == 1 && betweenMarks)) {
                    labelPaint.setTextSize(textSize - 2);
                    labelPaint.setColor(direction ? Color.GREEN : Color.GRAY);
                    labelPaint.setStrokeWidth(1);
                } else if (i == 3 && !betweenMarks) {
                    labelPaint.setTextSize(textSize + 2);
                    labelPaint.setColor(direction ? Color.GREEN : Color.WHITE);
                    labelPaint.setStrokeWidth(2);
                } else {
                    labelPaint.setTextSize(textSize + 2);
                    labelPaint.setColor(direction ? Color.GREEN : Color.WHITE);
                    labelPaint.setStrokeWidth(1.5f);
                }

                // offsets nudge each slot on its own, on top of the shared shift and the even
                // spacing.
                float x2 = x - xOffset + offsets[i];
                canvas.drawText(degrees, x2, centerY - 10, labelPaint);
                canvas.drawLine(x2, centerY - 4, x2, centerY + 4, tickPaint);
            }
        }

        // The baseline runs across the full diameter, through the middle of every tick.
        canvas.drawLine(centerX - radius, centerY, centerX + radius, centerY, tickPaint);

    }

    public void setHeading(int heading) {
        // Adding 360 first keeps small negative headings positive: -30 becomes 330 and 725 becomes
        // 5.
        this.heading = (heading + 360) % 360;
    }

    public void setSize(int w, int h) {
        centerX = w / 2;
        centerY = h / 2;
        // A 300 by 200 view gives a center of 150, 100 and a radius of 84, which leaves a 16-pixel
        // margin on the short side.
        radius = Math.min(centerX, centerY) - 16;

        updateShaders();

    }

    @Override
    public void draw(Canvas canvas) {

        if (radius <= 0) {
            return;
        }

        // The save and restore pair keeps this drawable from leaving canvas state behind for later
        // layers.
        canvas.save();

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        drawTicks(canvas, centerX, centerY, radius, heading);

        drawNeedle(canvas, centerX, centerY, radius);

        canvas.restore();

    }

}
