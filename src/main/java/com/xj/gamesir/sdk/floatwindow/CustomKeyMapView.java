/*
 * Builds an empty FrameLayout painted black at 0x66 alpha, about 40% opaque.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.widget.FrameLayout;

/** The key-map window: a translucent full-screen overlay. */
public class CustomKeyMapView extends FrameLayout {

    public CustomKeyMapView(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
    }
}
