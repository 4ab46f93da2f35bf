/*
 * Builds the big float window in code: a vertical, mostly opaque black panel of four white
 * TextViews with fixed ids that other code looks up and fills in. The constructor also writes the
 * window size into the static fields, so the size is known only once a view exists, and each new
 * view overwrites it.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The big float window: the pad's HID, SPP and BLE states and the last connection log line. */
public class FloatWindowBigView extends LinearLayout {

    /** Size of the big window in pixels. */
    public static int viewWidth;
    public static int viewHeight;

    public FloatWindowBigView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to rounded pixels, e.g. density 2.0 gives 600 by 400.
        viewWidth = (int) (300 * density + 0.5f);
        viewHeight = (int) (200 * density + 0.5f);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = (int) (8 * density + 0.5f);
        setPadding(pad, pad, pad, pad);
        // Ids as MyWindowManager looks them up.
        addText(context, 10001, "HID: ");
        addText(context, 10002, "SPP: ");
        addText(context, 10004, "BLE: ");
        addText(context, 10003, "");
    }

    private void addText(Context context, int id, String text) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        addView(view);
    }
}
