/*
 * Builds the small float window, a single 48 dp icon, and moves the window while the user drags
 * it. The icon follows MyWindowManager.isHandleConnected, which is read at construction and again
 * on each setIconBitmap call. Dragging needs the window's LayoutParams from setParams; without
 * them touches are still consumed but the window stays put. Each move writes a new x and y into
 * those params and pushes them through updateViewLayout.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.hxh.R;

/** The small float window: one icon showing whether a pad is connected; dragging moves the window. */
public class FloatWindowSmallView extends LinearLayout {

    /** Size of the small window in pixels, set from the icon size. */
    public static int viewWidth;
    public static int viewHeight;

    private final ImageView iconView;
    private WindowManager.LayoutParams mParams;

    // Raw touch position and window position when the finger went down.
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;

    public FloatWindowSmallView(Context context) {
        super(context);
        // 48 dp rounded to pixels, e.g. 144 at density 3.0; as with the big view, each new
        // instance overwrites the static size.
        int iconSize = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
        viewWidth = iconSize;
        viewHeight = iconSize;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        setIconBitmap();
    }

    /** Shows the connected or the disconnected icon. */
    public void setIconBitmap() {
        iconView.setImageResource(MyWindowManager.isHandleConnected()
                ? R.drawable.float_icon_connected : R.drawable.float_icon_disconnected);
    }

    /** Keeps the window's params; dragging changes their x and y. */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Moves are measured from this down point, not from the previous move, so
                // truncating each step to int never adds up.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                if (mParams != null) {
                    downX = mParams.x;
                    downY = mParams.y;
                }
                // Returning true claims the gesture, so the MOVE events that follow come to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mParams != null) {
                    // E.g. a down at raw (100, 200) with the window at (10, 20), then the finger
                    // at (130, 190), puts the window at (40, 10).
                    mParams.x = downX + (int) (event.getRawX() - downRawX);
                    mParams.y = downY + (int) (event.getRawY() - downRawY);
                    MyWindowManager.getWindowManager(getContext()).updateViewLayout(this, mParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
