/*
 * Singleton facade that holds one Channel and forwards each application, activity and game call to
 * it unchanged. The application's attachBaseContext hook prepares PolymerParams and ResUtils, then
 * builds and installs the Channel, and onCreate adds the crash handler. Every other call goes
 * through module(), which builds a Channel only if none exists yet.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.sdk.channel.ch.Channel;

/**
 * The SDK's facade for the app and the game: hands every call on to the channel module.
 */
public class FusionCommonSdk {
    private static final FusionCommonSdk INSTANCE = new FusionCommonSdk();
    /**
     * Written under the lock on this, and read through module() or straight after the write in the
     * attach hook.
     */
    private Channel module;

    public static FusionCommonSdk getInstance() {
        return INSTANCE;
    }

    // The module starts its URL request when constructed, so the application hook makes it after
    // preparing PolymerParams and ResUtils; a call that comes first makes it then.
    private synchronized Channel module() {
        if (module == null) {
            module = new Channel();
        }
        return module;
    }

    public void onApplicationAttachBaseContextInApplication(Application app, Context base) {
        PolymerParams.getInstance().init(app);
        ResUtils.getInstance().init(app);
        synchronized (this) {
            // Always a new Channel, which replaces any one that module() built earlier.
            module = new Channel();
        }
        // Application.attachBaseContext runs before Application.onCreate, so the module exists by
        // the time the onCreate hook below uses it.
        module.onAttachBaseContext(app, base);
    }

    public void onApplicationCreate(Application app) {
        // The crash handler goes in before the module's onCreate, so a crash inside that call is
        // stored too.
        CrashHandler.getInstance().init(app);
        module().onCreate(app);
    }

    public void onApplicationConfigurationChanged(Application app, Configuration config) {
        module().onConfigurationChanged(app, config);
    }

    public void onApplicationTerminate(Application app) {
        module().onTerminate(app);
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        module().initModule(activity, listener);
    }

    public void FusionLogin(Activity activity) {
        module().login(activity);
    }

    public void FusionLogout(Activity activity, boolean shouldRelogin) {
        module().logout(activity, shouldRelogin);
    }

    /**
     * The game's objects are handed on as the same references.
     */
    public void FusionPay(Activity activity, FusionPayParams params) {
        module().pay(activity, params);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData data) {
        module().submitData(activity, data);
    }

    public void FusionExit(Activity activity) {
        module().exit(activity);
    }

    public void FusionOptcApi(String functionName, String params) {
        module().optcApi(functionName, params);
    }

    /**
     * Like every call here, a getter builds the module if it does not exist yet.
     */
    public int getChannelId() {
        return module().getChannelId();
    }

    public String getChannelName() {
        return module().getChannelName();
    }

    /**
     * From here down the activity hooks pass their arguments straight to the module, with no
     * checks.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        module().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        module().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        module().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy(Activity activity) {
        module().onDestroy(activity);
    }

    public void onStart(Activity activity) {
        module().onStart(activity);
    }

    public void onResume(Activity activity) {
        module().onResume(activity);
    }

    public void onPause(Activity activity) {
        module().onPause(activity);
    }

    public void onStop(Activity activity) {
        module().onStop(activity);
    }

    public void onRestart(Activity activity) {
        module().onRestart(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        module().onWindowFocusChanged(activity, hasFocus);
    }

    public void onBackPressed(Activity activity) {
        module().onBackPressed(activity);
    }
}
