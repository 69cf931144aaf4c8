package com.valviria.tiltmeter.graphics;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * <p>Gives a view a hardware layer when it is hardware accelerated and a software layer otherwise.
 * Does nothing below API level 11.</p>
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HardwareLayer {

    /**
     * Keeps the view's current acceleration mode and backs it with an offscreen layer of the
     * matching type.
     */
    public static void useHardwareLayer(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;
        applyLayerType(view, view.isHardwareAccelerated() ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE);
    }

    private static void applyLayerType(View view, int type) {
        // Guards setLayerType, which exists only from API 11, against older platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;
        view.setLayerType(type, null);
    }

    public static boolean isViewHardwareAccelerated(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return false;
        return view.isHardwareAccelerated();
    }

}
