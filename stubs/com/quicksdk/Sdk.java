// Stand-in for the channel SDK (com.quicksdk): init and exit answer at once; lifecycle calls do nothing.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Succeeds when both product code and key are non-empty. */
    public void init(Activity activity, String productCode, String productKey) {
        // This stub answers before init returns, on the caller's thread; the real SDK reports init
        // later through the same notifier.
        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier == null) {
            return;
        }
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            notifier.onFailed("init failed", "product code or product key is empty");
        } else {
            notifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    /**
     * The lifecycle hooks are empty in this stub; the real SDK forwards them to the channel SDK.
     */
    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
