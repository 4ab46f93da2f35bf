/*
 * Lists the Activity lifecycle and result hooks a channel module receives, each carrying the
 * activity that raised it, plus a request for real-name info.
 */
package fusion.mj.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;

/**
 * The game activity's lifecycle, handed on to the channel module.
 */
public interface ActivityCallback {
    /**
     * Same arguments as Activity.onRequestPermissionsResult, with the activity added in front.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onDestroy(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onBackPressed(Activity activity);

    /**
     * Takes a RealNameCallback, which declares no methods.
     */
    void onGetRealNameInfo(Activity activity, RealNameCallback callback);
}
