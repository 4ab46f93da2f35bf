/*
 * Contract of a channel module: account, payment, data and exit calls that take the current
 * activity, a free-form call by function name, float view control, and getters for the channel's
 * identity.
 */
package fusion.mj.means.module;

import android.app.Activity;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * What a channel module offers the game through FusionCommonSdk.
 */
public interface CommonInterface {
    /**
     * The listener given here is how the game is told about the module's results.
     */
    void initModule(Activity activity, FusionsdkListener listener);

    void login(Activity activity);

    void logout(Activity activity, boolean shouldRelogin);

    void pay(Activity activity, FusionPayParams params);

    void submitData(Activity activity, FusionUserExtraData params);

    void exit(Activity activity);

    /**
     * functionName and params are free-form text; which names are accepted is up to the module.
     */
    void optcApi(String functionName, String params);

    void uploadAccountTimes(Activity activity, long totalSecond);

    void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo);

    void hideFloatView(Activity activity);

    void showFloatView(Activity activity);

    void setModuleName(String module);

    String getModuleName();

    int getChannelId();

    String getChannelName();

    String getChannelVersion();

    String getGamePackageId();
}
