/*
 * On Honeycomb and later, shows and hides the system bars by setting system UI visibility flags on
 * the view. show and hide only request a change. visible and the listener are updated in
 * uiListener when the system reports new flags, so attach must register it first, or isVisible
 * stays true and the listener never fires. The constructor derives the flag sets once from the
 * flags bits.
 */
package com.valviria.tiltmeter.h;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SystemUiFullscreenController extends FlagFullscreenController {
    private int showFlags;
    private int hideFlags;
    /**
     * Only the bits whose presence means hidden. The layout bits stay set while shown, so they are
     * left out.
     */
    private int hideMask;
    /**
     * Separate from the inherited field. isVisible reads this one.
     */
    private boolean visible;

    private View.OnSystemUiVisibilityChangeListener uiListener = new View.OnSystemUiVisibilityChangeListener() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@SuppressWarnings("deprecation")
		public void onSystemUiVisibilityChange(int flags) {
            // Any hideMask bit being set counts as hidden. Below API 16, the action bar and
            // FLAG_FULLSCREEN are also toggled by hand.
            if (((flags & hideMask) != 0)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().hide();
                    }

                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                listener.onVisibilityChanged(false);
                visible = false;
            } else {
                // Reapplies showFlags once the hide bits are cleared, so the layout bits set by
                // show stay in place.
                view.setSystemUiVisibility(showFlags);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (activity.getActionBar() != null) {
                        activity.getActionBar().show();
                    }

                    activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                listener.onVisibilityChanged(true);
                visible = true;
            }

        }
    };

    protected SystemUiFullscreenController(Activity activity, View view, int flags) {
        super(activity, view, flags);
        // The defaults hide with SYSTEM_UI_FLAG_LOW_PROFILE only. Example: flags = 2 gives
        // showFlags 1536, hideFlags 1543 and hideMask 3.
        this.showFlags = View.SYSTEM_UI_FLAG_VISIBLE;
        this.hideFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        this.hideMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        this.visible = true;
        if ((this.flags & 2) != 0) {
            this.showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            this.hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Bit 2 or bit 4 adds navigation hiding, so flags = 4 hides the navigation bar but leaves
        // the status bar.
        if ((this.flags & 6) != 0) {
            this.showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            this.hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            this.hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void hide() {
        // No state change here. uiListener sets visible once the system applies the flags.
        this.view.setSystemUiVisibility(this.hideFlags);
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void attach() {
        this.view.setOnSystemUiVisibilityChangeListener(this.uiListener);
    }

    @Override
    public void show() {
        this.view.setSystemUiVisibility(this.showFlags);
    }
}
