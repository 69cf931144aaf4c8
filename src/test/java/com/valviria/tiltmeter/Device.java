package com.valviria.tiltmeter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone the tests hold: its sensors, its stored preferences, and what its screen shows.
 */
final class Device {

    private Device() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static void addSensors(int... types) {
        for (int type : types) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    static ActivityController<TiltMeterActivity> startApp() {
        return Robolectric.buildActivity(TiltMeterActivity.class).setup();
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void send(int type, float... values) {
        Sensor sensor = sensorManager().getDefaultSensor(type);
        if (sensor != null) {
            shadowOf(sensorManager()).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                            .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        }
    }

    /**
     * Holds the phone upright with its back camera toward heading (degrees clockwise from
     * north), tilted forward by pitch and sideways by roll, for one reading: the magnetic field
     * first, while the last reading still throttles, then 60 ms later the accelerometer, which
     * lets the sensor combine both.
     */
    static void hold(double pitch, double roll, double heading) {
        double h = Math.toRadians(heading), p = Math.toRadians(pitch), r = Math.toRadians(roll);
        // Device axes in east-north-up world coordinates.
        double[] z = {-Math.sin(h), -Math.cos(h), 0};
        double[] y = {0, 0, 1};
        double[] x = cross(y, z);
        double[] y1 = mix(y, Math.cos(p), z, -Math.sin(p));
        z = mix(z, Math.cos(p), y, Math.sin(p));
        double[] x1 = mix(x, Math.cos(r), y1, Math.sin(r));
        y1 = mix(y1, Math.cos(r), x, -Math.sin(r));
        double[] gravity = {0, 0, 9.81};
        double[] field = {0, 20, -40};
        send(Sensor.TYPE_MAGNETIC_FIELD, in(field, x1, y1, z));
        idle(60);
        send(Sensor.TYPE_ACCELEROMETER, in(gravity, x1, y1, z));
    }

    /**
     * One rotation-vector reading 60 ms after the last: the phone upright toward north, tilted
     * forward by pitch as in hold.
     */
    static void holdRotation(double pitch) {
        idle(60);
        double half = Math.toRadians(90 - pitch) / 2;
        send(Sensor.TYPE_ROTATION_VECTOR, (float) Math.sin(half), 0, 0, (float) Math.cos(half));
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double[] mix(double[] a, double ka, double[] b, double kb) {
        return new double[] {a[0] * ka + b[0] * kb, a[1] * ka + b[1] * kb, a[2] * ka + b[2] * kb};
    }

    private static float[] in(double[] v, double[] x, double[] y, double[] z) {
        return new float[] {(float) dot(v, x), (float) dot(v, y), (float) dot(v, z)};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /**
     * What one view draws: its texts, the colours of its arcs, and the centre colour of each
     * image.
     */
    static final class Screen {
        final List<String> texts = new ArrayList<String>();
        final List<Integer> arcColors = new ArrayList<Integer>();
        final List<Integer> imageColors = new ArrayList<Integer>();

        /** The reading, which each gauge and the compass draw last. */
        String reading() {
            return texts.get(texts.size() - 1);
        }
    }

    static Screen draw(View view) {
        final Screen screen = new Screen();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                screen.texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                screen.arcColors.add(paint.getColor());
                super.drawArc(oval, start, sweep, useCenter, paint);
            }

            @Override
            public void drawBitmap(Bitmap image, float left, float top, Paint paint) {
                screen.imageColors.add(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
                super.drawBitmap(image, left, top, paint);
            }
        });
        return screen;
    }

    static String reading(TiltMeterActivity activity, int viewId) {
        return draw(activity.findViewById(viewId)).reading();
    }
}
