/*
 * Defines the show, hide and toggle contract for fullscreen controllers and picks an
 * implementation by API level in create. toggle decides from isVisible, so it depends on each
 * subclass keeping that state.
 */
package com.valviria.tiltmeter.h;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class FullscreenController {
    protected int flags;
    /**
     * A shared default, so subclasses can call listener without null checks.
     */
    private static VisibilityListener noOpListener = new VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean isVisible) {
        }
    };
    protected VisibilityListener listener = noOpListener;
    protected View view;
    protected Activity activity;

    protected FullscreenController(Activity activity, View view, int flags) {
        this.activity = activity;
        this.view = view;
        this.flags = flags;
    }

    public static FullscreenController create(Activity activity, View view, int flags) {
        // Honeycomb and later get the system UI version, which itself builds on the flag version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return new SystemUiFullscreenController(activity, view, flags);
        else
            return new FlagFullscreenController(activity, view, flags);
    }

    public abstract void hide();

    public void setVisibilityListener(VisibilityListener listener) {
        // Passing null restores the no-op listener.
        this.listener = listener == null ? noOpListener : listener;
    }

    public abstract boolean isVisible();

    public abstract void attach();

    public abstract void show();

    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
