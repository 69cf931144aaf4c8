/*
 * Stand-in for the Google Mobile Ads banner, which no package registry serves here. It is an
 * empty banner area: loadAd asks no server and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
