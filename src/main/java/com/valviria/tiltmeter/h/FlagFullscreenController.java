package com.valviria.tiltmeter.h;

import android.app.Activity;
import android.view.View;

public class FlagFullscreenController extends FullscreenController {
    private boolean visible;

    /**
     * Starts visible. Bit 2 of flags enables toggling window flag 1024. Bit 1 suppresses setting
     * 768 in attach.
     */
    protected FlagFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);
        this.visible = true;
    }

    @Override
    public void hide2() {
        if ((this.flags & 2) != 0)
            this.activity.getWindow().setFlags(1024, 1024);

        // The listener runs before visible is updated, so isVisible still returns the old state
        // inside the callback.
        this.listener.onVisibilityChanged(false);
        this.visible = false;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void attach() {
        if ((this.flags & 1) == 0)
            this.activity.getWindow().setFlags(768, 768);

    }

    @Override
    @SuppressWarnings("deprecation")
	public void show2() {
        if ((this.flags & 2) != 0)
            this.activity.getWindow().setFlags(0, 1024);

        this.listener.onVisibilityChanged(true);
        this.visible = true;
    }
}
