// Stand-in for the channel SDK (com.quicksdk): the extra functions 17283 (one-yuan download) and 17284 (open a page).
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int funcType) {
        // Fixed to two codes in this stub; in the real SDK support depends on the channel.
        return funcType == 17283 || funcType == 17284;
    }

    /** 17283 asks whether the one-yuan download service is available: it is not here. */
    public String callFunction(Activity activity, int funcType) {
        Log.i("quicksdk", "callFunction " + funcType);
        return funcType == 17283 ? "false" : "";
    }

    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.i("quicksdk", "callFunctionWithParams " + funcType + " " + Arrays.toString(params));
    }
}
