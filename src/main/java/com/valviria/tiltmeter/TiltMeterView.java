package com.valviria.tiltmeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.valviria.tiltmeter.graphics.GaugeDrawable;
import com.valviria.tiltmeter.graphics.LevelRingDrawable;
import com.valviria.tiltmeter.model.Settings;

/**
 * <p>A view that shows a ring with the current angle in degrees</p>
 *
 */
public class TiltMeterView extends View {
    private LevelRingDrawable ringDrawable;
    private GaugeDrawable gaugeDrawable;
    private LayerDrawable layers;

    /**
     * Last accepted tilt in degrees; it keeps its previous value whenever setValue rejects a
     * reading.
     */
    private int tiltValue;

    private int style;

    public TiltMeterView(Context context) {
        super(context);

        getContext().getResources().getDrawable(R.drawable.indicator);

        initDrawables();
    }

    public TiltMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getContext().getResources().getDrawable(R.drawable.indicator);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TiltMeterView);

        // gaugeStyle selects the style, defaulting to 0 when the attribute is absent.
        style = a.getInteger(R.styleable.TiltMeterView_gaugeStyle, 0);
        a.recycle();

        initDrawables();
    }

    /**
     * Must run after style is read, since the image and gauge mode depend on it. The gauge is
     * listed first so the ring is drawn over it.
     */
    private void initDrawables() {

        ringDrawable = new LevelRingDrawable(getContext(), true);

        int image = getImage();
        gaugeDrawable = new GaugeDrawable(getContext(), image, style == 1);

        Drawable[] d = { gaugeDrawable, ringDrawable };

        layers = new LayerDrawable(d);
    }

    /**
     * Cars 0 to 3 pick one of four images, and any other value falls back to the car-0 image.
     * Style 0 uses the back views; every other style uses the side views.
     */
    private int getImage() {
        int car = Settings.getInstance().getCar();
        if (style == 0) {
            switch(car) {
                case 0: return R.drawable.ford_escape_back;
                case 1: return R.drawable.ford_explorer_back;
                case 2: return R.drawable.jeep_back;
                case 3: return R.drawable.toyota_cruiser_back;
            }
            return R.drawable.ford_escape_back;
        } else {
            switch(car) {
                case 0: return R.drawable.ford_escape_side;
                case 1: return R.drawable.ford_explorer_side;
                case 2: return R.drawable.jeep_side;
                case 3: return R.drawable.toyota_cruiser_side;
            }
            return R.drawable.ford_escape_side;
        }
    }

    public void updateImage() {
        gaugeDrawable.setIconRes(getImage());
    }


    /**
     * Angles are pushed into both layers only here, so setValue takes effect at the next redraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        gaugeDrawable.setAngle(tiltValue);
        ringDrawable.setArcAngle(tiltValue);

        layers.draw(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringDrawable.setSize(w, h);
        gaugeDrawable.setSize(w, h);
    }

    public void setValue(int value) {

        // Readings beyond 85 degrees either way are dropped; e.g. 86 or -90 leave the previous
        // value shown.
        if (Math.abs(value) > 85) {
            return;
        }
        this.tiltValue = value;

    }
}
