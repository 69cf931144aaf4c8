/*
 * Draws one tilt gauge: a disc split into two half circles and rotated by the current angle, with
 * an icon on it and the value printed upright below. setSize fixes center and radius and must run
 * before anything shows, since draw and updateLevel return early while radius is zero. setAngle
 * stores the signed angle and its magnitude, converting the magnitude when getUom() is 1.
 * updateLevel then picks a level from the pitch or roll thresholds and rebuilds the shaders only
 * on a level change or a resize. The icon is decoded lazily on the first draw.
 */
package com.valviria.tiltmeter.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

import com.valviria.tiltmeter.model.AlertLevel;
import com.valviria.tiltmeter.model.Settings;
import sensor.orientation.tilt.units.grade.GradeConverter;

public class GaugeDrawable extends ShapeDrawable {
    private final Paint arcPaint;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private Settings settings;
    private Context context;
    private boolean pitch;
    private Bitmap icon;
    private int centerY;
    private int iconRes;
    private int centerX;
    private int radius;

    private int value;
    private int angle;

    /**
     * Null until the first updateLevel, so that call always counts as a change.
     */
    private AlertLevel level;

    public GaugeDrawable(Context context, int iconRes, boolean pitch) {
        super();
        this.context = context;
        this.iconRes = iconRes;
        this.pitch = pitch;

        arcPaint = new Paint();
        arcPaint.setColor(Color.WHITE);
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setTextAlign(Paint.Align.CENTER);
        arcPaint.setTextSize(28f);
        textPaint = new Paint(arcPaint);
        textPaint.setColor(Color.WHITE);
        textPaint.setShader(null);
        backgroundPaint  = new Paint(arcPaint);
        backgroundPaint.setColor(Color.argb(240, 30, 70, 100));
        settings = Settings.getInstance();
    }

	private void loadIcon(int cx, int cy, int maxRadius) {
        if (icon == null) {
            InputStream raw = context.getResources().openRawResource(iconRes);
            Bitmap bmp = BitmapFactory.decodeStream(raw);
            try {
                raw.close();
            } catch (IOException e) {
                // The bitmap is decoded already.
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                bmp.setPremultiplied(true);
            scaleIcon(bmp, cx, cy, maxRadius);
        }
	}

    private void scaleIcon(Bitmap bmp, int cx, int cy, int maxRadius) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Fits the icon into a square of 1.5 radius and keeps its aspect: radius 100 and a 300x200
        // bitmap give scale min(0.5, 0.75) = 0.5, so 150x100.
        float targetSize = maxRadius * 1.5f;
        Matrix matrix = new Matrix();
        float scale = Math.min(targetSize / width, targetSize / height);
        matrix.postScale(scale, scale);
        icon = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    private void drawText(Canvas canvas, float x, float y, float maxRadius, String text) {
        float textSize = TextSizer.fitTextSize(maxRadius, 0.4f, textPaint);
        textPaint.setTextSize(textSize);
        canvas.drawText(text, x, y, textPaint);
    }

    private void drawIcon(Canvas canvas, int centerX, int centerY, int maxRadius) {
        loadIcon(centerX, centerY, maxRadius);
        if (icon == null)
            return;
        // Centered horizontally, with 60% of the icon above the center and 40% below.
        float iconX = centerX - icon.getWidth() / 2;
        float iconY = centerY - icon.getHeight() * 0.6f;
        canvas.drawBitmap(icon, iconX, iconY, null);
    }
	
	public void setIconRes(int resId) {
        iconRes = resId;
        icon = null;
        // Reloads at the current size. Before setSize runs, that size is zero, and draw loads the
        // icon once it has one.
        if (radius > 0)
            loadIcon(centerX, centerY, radius);
	}

    public void setSize(int width, int height) {
        centerY = height / 2;
        centerX = width / 2;
        // The 14-pixel margin keeps the disc inside the bounds: 300x400 gives center (150, 200)
        // and radius 136. The forced update rebuilds the gradients, which are tied to the old
        // center and radius.
        radius = Math.min(centerX, centerY) - 14;
        updateLevel(true);
    }
	
    public void setAngle(int angle) {
        this.angle = angle;
        // Example: -15 gives value 15, so tilts either way reach the same thresholds.
        this.value = angle <= 0 ? angle * -1 : angle;
        if (settings.getUom() == 1)
            this.value = GradeConverter.toPercent(this.value);
        updateLevel(false);
    }

    private void updateLevel(boolean force) {
        // Before setSize the level is not computed. setSize forces it later.
        if (radius <= 0)
            return;
        int max;
        int warn;
        // The pitch gauge uses the pitch levels, and the roll gauge the roll levels.
        if (pitch) {
            max = settings.getDangerLevelPitch();
            warn = settings.getWarnLevelPitch();
        } else {
            max = settings.getDangerLevelRoll();
            warn = settings.getWarnLevelRoll();
        }

        boolean raiseEvent = false;
        AlertLevel newLevel;

        if (value >= max) {
            newLevel = AlertLevel.DANGER;
            raiseEvent = level != AlertLevel.DANGER;
        } else if (value >= warn) {
            newLevel = AlertLevel.WARN;
            raiseEvent = level != AlertLevel.WARN;
        } else {
            newLevel = AlertLevel.OK;
            raiseEvent = level != AlertLevel.OK;
        }
        level = newLevel;

        // Forced after a resize because the shaders hold an absolute center and radius even when
        // the level is unchanged.
        if (force)
            raiseEvent = true;

        if (!raiseEvent)
            return;

        arcPaint.setColor(level.getColor());
        // Each half fades from its color at the center to black at 0.9 radius.
        RadialGradient shader = new RadialGradient(centerX, centerY, radius * 0.9f,
                level.getColor(), Color.BLACK, Shader.TileMode.CLAMP);
        arcPaint.setShader(shader);
        shader = new RadialGradient(centerX, centerY, radius * 0.9f,
                Color.rgb(0, 153, 204), Color.BLACK, Shader.TileMode.CLAMP);
        backgroundPaint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0)
            return;
        int restoreCnt = canvas.save();
        canvas.rotate(angle, centerX, centerY);
        int offset = radius - 8;
        String text;
        if (settings.getUom() == 0)
            text = "" + angle + "°";
        else {
            // The sign comes back from angle, since value is a magnitude. Angle 0 takes x = -1 but
            // value 0, so it prints 0%.
            int x = angle > 0 ? 1 : -1;
		    text = "" + x*value + "%";
        }
        RectF circle = new RectF(centerX - offset, centerY - offset,
                centerX + offset, centerY + offset);
        // The negative sweep from 0 covers the upper half with the background paint, and the
        // positive sweep fills the lower half with the level color. The rotation turns both.
        canvas.drawArc(circle, 0, -180, true, backgroundPaint);
        canvas.drawArc(circle, 0, 180, true, arcPaint);
        drawIcon(canvas, centerX, centerY, radius);
        // Restored before the text so the value stays upright while the disc rotates.
        canvas.restoreToCount(restoreCnt);
        drawText(canvas, centerX, centerY + radius * 0.75f, radius, text);
    }
}
