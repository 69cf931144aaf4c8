/*
 * Draws a compass from a heading value. setValue stores the heading, and each onDraw passes it to
 * the rose and the level ring before drawing both through one LayerDrawable. onSizeChanged
 * forwards the view size to both drawables.
 */
package com.valviria.tiltmeter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.valviria.tiltmeter.graphics.CompassRoseDrawable;
import com.valviria.tiltmeter.graphics.HardwareLayer;
import com.valviria.tiltmeter.graphics.LevelRingDrawable;

/**
 * Custom view class that draws the compass from two layered drawables.
 * 
 */
public class CompassView extends View {

	private LevelRingDrawable dial;
	private CompassRoseDrawable needle;
	private LayerDrawable layers;
	private int value;

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CompassView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Hardware acceleration is checked once here and handed to the rose drawable, so it reflects
	 * the view's state at construction.
	 */
	private void initialize() {
		boolean isHardwareAccelerated = HardwareLayer
				.isViewHardwareAccelerated(this);
		Log.i("View", "isHardwareAccelerated" + isHardwareAccelerated);

		dial = new LevelRingDrawable(getContext(), false);
		needle = new CompassRoseDrawable(isHardwareAccelerated);
		Drawable[] layerList = new Drawable[2];
		// Index 0 is drawn first, so the ring is painted over the rose.
		layerList[0] = needle;
		layerList[1] = dial;

		layers = new LayerDrawable(layerList);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		needle.setHeading(value);
		dial.setArcAngle(value);
		layers.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dial.setSize(w, h);
		needle.setSize(w, h);
	}

	/**
	 * Only stores the heading; the caller must invalidate the view for it to show.
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
