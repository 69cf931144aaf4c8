/*
 * Draws a level gauge as a ring centered in the view's reported size. Outline circles at the full
 * radius and at the large inset frame a thick dark band and a thinner light ring at the small
 * inset. A black arc on that ring shows the current angle. setSize must come before draw, since
 * the geometry comes only from the stored width and height.
 */
package com.valviria.tiltmeter.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;

import com.valviria.tiltmeter.R;

/**
 * <p>A drawable to draw a ring that represents the current phone position</p>
 *
 */
public class LevelRingDrawable extends ShapeDrawable {
    private final Paint backgroundPaint;
    private final Paint ringPaint;
    private final Paint arcPaint;

    private final Paint outlinePaint;


    /**
     * dp insets converted to pixels once, so the ring keeps the same physical spacing at any
     * screen density.
     */
    private int insetSmall;
    private int insetLarge;

    private int arcAngle;

    private int viewWidth;
    private int viewHeight;

    public LevelRingDrawable(Context context, boolean few) {

        insetSmall = (int) DensityHelper.dpToPx(context, 8);
        insetLarge = (int) DensityHelper.dpToPx(context, 16);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.rgb(20, 130, 240));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DensityHelper.dpToPx(context, 2.5f));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.very_dark_blue));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(DensityHelper.dpToPx(context, 18));

        // Copying backgroundPaint carries over the stroke style; only the color and width change.
        ringPaint = new Paint(backgroundPaint);
        ringPaint.setColor(context.getResources().getColor(R.color.lt_blue));
        ringPaint.setStrokeWidth(DensityHelper.dpToPx(context, 8));

        arcPaint = new Paint(ringPaint);
        arcPaint.setColor(Color.BLACK);
    }

    public void setArcAngle(int angle) {
        this.arcAngle = angle;
    }

    public void setSize(int w, int h) {
        this.viewHeight = h;
        this.viewWidth = w;
    }

    @Override
    public void draw(Canvas canvas) {
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;

        int center = Math.min(centerX, centerY);

        int x = center - insetSmall;

        RectF rectF = new RectF(centerX - x, centerY - x, centerX + x, centerY + x);

        canvas.drawCircle(centerX, centerY, center - insetSmall, backgroundPaint);

        canvas.drawCircle(centerX, centerY, center, outlinePaint);
        canvas.drawCircle(centerX, centerY, center - insetLarge, outlinePaint);

        canvas.drawCircle(centerX, centerY, center - insetSmall, ringPaint);

        // The arc starts at the three o'clock position and sweeps twice the angle, so 20 degrees
        // of tilt draws a 40-degree arc and a negative angle sweeps the other way.
        canvas.drawArc(rectF, 0, arcAngle * 2, false, arcPaint);

    }

}
