// Stand-in for the game engine's player view (com.unity3d.player): an empty view that records the
// activity it was created in and logs the messages the app sends to the game.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** The activity that created the player; FileHelper reads it by reflection. */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
    }

    /** Logs what the game object would receive. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }

    public boolean injectEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }
}
