/*
 * Shows and hides the status bar by toggling the window's FLAG_FULLSCREEN, keeps its own visible
 * state and notifies the listener on each call.
 */
package com.valviria.tiltmeter.h;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class FlagFullscreenController extends FullscreenController {
    private boolean visible;

    /**
     * Starts visible. Bit 2 of flags enables toggling FLAG_FULLSCREEN. Bit 1 suppresses setting
     * FLAG_LAYOUT_IN_SCREEN and FLAG_LAYOUT_NO_LIMITS in attach.
     */
    protected FlagFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);
        this.visible = true;
    }

    @Override
    public void hide() {
        // Without bit 2 only the listener and the state change, and the window is left as is.
        if ((this.flags & 2) != 0)
            this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The listener runs before visible changes, so isVisible() inside the callback still gives
        // the old state.
        this.listener.onVisibilityChanged(false);
        this.visible = false;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void attach() {
        // Mask and value are the same bits, so this sets both flags and clears nothing.
        if ((this.flags & 1) == 0)
            this.activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    @Override
    @SuppressWarnings("deprecation")
	public void show() {
        if ((this.flags & 2) != 0)
            this.activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.listener.onVisibilityChanged(true);
        this.visible = true;
    }
}
