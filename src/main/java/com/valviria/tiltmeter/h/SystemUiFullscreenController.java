package com.valviria.tiltmeter.h;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Visibility is driven by setSystemUiVisibility. The state is updated only in uiListener, so
 * attach must be called before isVisible can change.
 */
@TargetApi(11)
public class SystemUiFullscreenController extends FlagFullscreenController {
    private int showFlags;
    private int hideFlags;
    private int hideMask;
    private boolean visible2;

    private View.OnSystemUiVisibilityChangeListener uiListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressWarnings("deprecation")
		public void onSystemUiVisibilityChange(int flags) {
            // Any hideMask bit being set counts as hidden. Below API 16, the action bar and window
            // flag 1024 are also toggled by hand.
            if (((flags & hideMask) != 0)) {
                if (Build.VERSION.SDK_INT < 16) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().hide();
                    }

                    activity.getWindow().setFlags(1024, 1024);
                }

                listener.onVisibilityChanged(false);
                visible2 = false;
            } else {
                // Reapplies showFlags whenever the system reports the UI shown.
                view.setSystemUiVisibility(showFlags);
                if (Build.VERSION.SDK_INT < 16) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().show();
                    }

                    activity.getWindow().setFlags(0, 1024);
                }

                listener.onVisibilityChanged(true);
                visible2 = true;
            }

        }
    };

    protected SystemUiFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);
        // The defaults hide with bit 1 only. Example: flags = 2 gives showFlags 1536, hideFlags
        // 1543 and hideMask 3.
        this.showFlags = 0;
        this.hideFlags = 1;
        this.hideMask = 1;
        this.visible2 = true;
        if ((this.flags & 2) != 0) {
            this.showFlags |= 1024;
            this.hideFlags |= 1028;
        }

        // Either bit 2 or bit 4 of flags adds these bits.
        if ((this.flags & 6) != 0) {
            this.showFlags |= 512;
            this.hideFlags |= 514;
            this.hideMask |= 2;
        }

    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void hide2() {
        this.view.setSystemUiVisibility(this.hideFlags);
    }

    @Override
    public boolean isVisible() {
        return this.visible2;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void attach() {
        this.view.setOnSystemUiVisibilityChangeListener(this.uiListener);
    }

    @Override
    public void show2() {
        this.view.setSystemUiVisibility(this.showFlags);
    }
}
