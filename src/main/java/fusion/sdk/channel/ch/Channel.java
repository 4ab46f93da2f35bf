/*
 * Adapts the QuickSDK channel library to the PolymerChannelSdk base class. Activity lifecycle
 * calls are forwarded to Sdk.getInstance(). Each channel operation (init, login, logout, exit,
 * pay, role data) registers a QuickSDK notifier and then calls the matching library entry point.
 * onCreate registers the init notifier and starts init with product_code and product_key from
 * manifest meta-data. The outcome is kept in mIsInitSuc, so initChannel can report it whether init
 * finishes before or after the listener arrives. Fields hold the latest Activity and listeners so
 * that the asynchronous notifiers can reach them. A successful account switch stores the new
 * user's data, and the next loginChannel reports it instead of opening the login UI.
 */
package fusion.sdk.channel.ch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.primary.PolymerChannelSdk;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.ui.NoticeDialog;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.callback.Appication;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;

/**
 * Quick
 */
public class Channel extends PolymerChannelSdk implements Appication {

    /**
     * Returned as-is by getChannelId, getChannelName and getChannelVersion.
     */
    private int mChannelId = 1284;
    private String mChannelName = "quick";
    private String mChannelVersion = "1.0";
    /**
     * Filled by a successful account switch and used up by the next loginChannel call, which then
     * resets it to null.
     */
    private HashMap<String, String> mHashMap = null;
    /**
     * Set by exitChannel; the exit notifier calls clickConfirm on it, or falls back to
     * globalListener.onExit when it is null.
     */
    private dialogListener mListener;

    private String product_code;
    private String product_key;
    private int REQUESTCODE = 200;
    private String TAG = "f_sdk";
    /**
     * 0 while init has not reported, 1 after success, 2 after failure; initChannel reads it to
     * answer a listener that arrives late.
     */
    private int mIsInitSuc = 0;
    initListener mInitListener;

    /**
     * Set by logoutChannel and passed to onLogout by both the logout and switch-account notifiers.
     */
    private Boolean mIsRelogin = false;
    private loginStateListener loginStateListener;
    private Activity mActivity;
    private payListener mPayListener;


    private void showToast(Activity mActivity, String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /***
     * 重启进程
     */
    public static void triggerRebirth(Context context) {
        // Starts the launcher activity in a fresh, cleared task and then ends the VM with status
        // 0. The package must declare a launcher activity, or getLaunchIntentForPackage returns
        // null and getComponent throws.
        context.startActivity(Intent.makeRestartActivityTask(context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent()));
        Runtime.getRuntime().exit(0);
    }

    @Override
    protected void onCreate(final Activity activity) {
        super.onCreate(activity);

        // Registered before Sdk init is started below, so the result cannot arrive before a
        // notifier is in place.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

            @Override
            public void onSuccess() {
                // When initChannel has not run yet, mInitListener is null and only the stored
                // state records the result.
                mIsInitSuc = 1;
                if (mInitListener != null) {
                    mInitListener.initSuc(null);
                }
            }

            @Override
            public void onFailed(String message, String msg) {
                mIsInitSuc = 2;
                Log.e(TAG, "onFailed: " + message + " tra" + msg);
                if (mInitListener != null) {
                    mInitListener.initFailed(null);
                }
            }
        });

        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);

            // replace drops every underscore, so "ab_cd" becomes "abcd".
            product_code = appInfo.metaData.getString("product_code").replace("_", "");
            product_key = appInfo.metaData.getString("product_key").replace("_", "");

        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // A missing meta-data value, or one the manifest stores as a number, reads as null.
            e.printStackTrace();
            showToast(activity, "设置初始参数为空，检测后台是否配置参数");
            // Returning here skips Sdk init, so mIsInitSuc stays 0 and initChannel reports neither
            // success nor failure.
            return;
        }
        //对接方提供的游戏的productCode与productKey
        Sdk.getInstance().init(activity, product_code, product_key);
    }

    @Override
    protected Class<? extends IOrder> getOrderClass() {
        return ChannelOrder.class;
    }

    @Override
    public int getChannelId() {
        return mChannelId;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public String getChannelVersion() {
        return mChannelVersion;
    }

    @Override
    protected void initChannel(Activity activity, initListener listener) {
        mActivity = activity;
        mInitListener = listener;
        // Runs before the null-listener check, so the library's onCreate still happens when no
        // listener is given.
        Sdk.getInstance().onCreate(activity);
        if (listener == null) {
            Log.e(TAG, "initListener: 参数为空");
            return;
        }
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                if (loginStateListener != null) {
                    // The relogin flag comes from the latest logoutChannel call; it stays false if
                    // logout came from the library UI.
                    loginStateListener.onLogout(mIsRelogin);
                }
            }

            @Override
            public void onFailed(String message, String msg) {
            }
        });
        //注册账号切换的回调
        QuickSDK.getInstance()
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        //switch success
                        mHashMap = new HashMap<String, String>();
                        // Same keys as a normal login: both username and user_name carry the user
                        // name.
                        mHashMap.put("uid", userInfo.getUID());
                        mHashMap.put("username", userInfo.getUserName());
                        mHashMap.put("user_name", userInfo.getUserName());
                        mHashMap.put("token", userInfo.getToken());

                        Log.e(TAG, "finishLoginProcess: " + mHashMap);
                        ManifestUtil.getMetaMsg(activity, "fusion_game_id");
                        // The switch is reported as a logout; when the game logs in again,
                        // loginChannel hands over the stored user data without showing the login
                        // UI.
                        loginStateListener.onLogout(mIsRelogin);
                    }

                    @Override
                    public void onFailed(String message, String msg) {
                        //switch failed

                    }

                    @Override
                    public void onCancel() {
                        //switch cancel
                    }

                });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A dialog listener from exitChannel takes priority; otherwise the exit goes
                // straight to the global listener.
                if (mListener != null) {
                    mListener.clickConfirm();
                } else {
                    globalListener.onExit();
                }
            }

            @Override
            public void onFailed(String message, String msg) {

            }
        });

        // When init is still pending (0), nothing is reported here; the init notifier reports
        // later through mInitListener.
        if (mIsInitSuc == 1) {
            listener.initSuc(null);
        } else if (mIsInitSuc == 2) {
            listener.initFailed("初始化失败");
        }
    }

    @Override
    protected void loginChannel(Activity activity, final loginStateListener listener) {
        // Stored before the null check, so the switch-account and logout notifiers see the latest
        // value even when it is null.
        loginStateListener = listener;
        mActivity = activity;
        if (listener == null) {
            Toast.makeText(activity, "没有登出接口", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cached switch-account data is delivered once and cleared, so the next login goes through
        // the library login UI.
        if (mHashMap != null) {
            listener.onLoginSuc(mHashMap, null);
            mHashMap = null;
        } else {
            // The notifier is set before login starts, so the callback for this attempt reaches
            // this listener.
            QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

                @Override
                public void onSuccess(UserInfo userInfo) {
                    //登录成功后，对接服需要的参数
                    HashMap<String, String> extras = new HashMap<String, String>();
                    extras.put("uid", userInfo.getUID());
                    extras.put("username", userInfo.getUserName());
                    extras.put("user_name", userInfo.getUserName());
                    extras.put("token", userInfo.getToken());
                    Log.e(TAG, "finishLoginProcess: " + extras);
                    listener.onLoginSuc(extras, null);
                }

                @Override
                public void onFailed(String message, String msg) {
                    //登录失败
                    listener.onLoginFailed("登录失败" +message);
                }

                @Override
                public void onCancel() {
                    //登录取消
                    listener.onLoginFailed("登录取消");
                }
            });

            User.getInstance().login(activity);
        }
    }

    @Override
    protected void logoutChannel(Activity activity, boolean relogin) {
        // Stored before the listener check, so the logout notifier later passes the flag from this
        // call.
        mIsRelogin = relogin;
        if (loginStateListener == null) {
            showToast(activity, "没有登出接口");
            return;
        }

        User.getInstance().logout(activity);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener listener) {
        mListener = listener;
        if (listener == null) {
            showToast(activity, "没有对接退出");
            return true;
        }

        // When the library shows its own exit dialog, confirmation comes back through the exit
        // notifier; otherwise a NoticeDialog asks, and its confirm button exits and notifies the
        // global listener directly. Every path returns true.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            NoticeDialog dialog = new NoticeDialog(activity, "确定退出？", "继续游戏", "确定", new dialogListener() {
                @Override
                public void clickConfirm() {
                    Sdk.getInstance().exit(activity);
                    if (globalListener != null) {
                        globalListener.onExit();
                    }
                }

                @Override
                public void clickCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            dialog.show(3);

        }
        return true;
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams params, final payListener listener) {
        if (listener == null) {
            showToast(activity, "没有接入支付接口");
            return;
        }
        mPayListener = listener;
        // Each payment replaces the notifier, so results always go to the listener of the latest
        // pay call.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                listener.onPaySuc("支付成功" + orderID);
            }

            @Override
            public void onFailed(String orderID, String message, String msg) {
                //购买失败
                listener.onPayFail("支付失败" + orderID + " msg:" + message);
            }

            @Override
            public void onCancel(String orderID) {
                //购买取消
                listener.onPayFail("支付取消");
            }
        });

        // getOrderClass names ChannelOrder, which matches this cast.
        ChannelOrder order = (ChannelOrder) params.getFusionOrder();

        String goodsId = params.getProductId();
        // The order's product id, when present, replaces the one from params; any exception while
        // reading it leaves the params value in place.
        try {
            if (!TextUtils.isEmpty(order.getProduct_id())) {
                goodsId = order.getProduct_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A role level of 0 becomes "1" (0 gives "1", 35 gives "35").
        String role_level = String.valueOf(params.getRoleLevel());
        if (TextUtils.isEmpty(role_level) || "0".equals(role_level)) {
            role_level = "1";
        }
        GameRoleInfo gamerole = new GameRoleInfo();
        gamerole.setServerID(params.getServerId());
        gamerole.setServerName(params.getServerName());
        gamerole.setGameRoleName(params.getRoleName());
        gamerole.setGameRoleID(params.getRoleId());
        gamerole.setRoleCreateTime("1");
        gamerole.setGameUserLevel(role_level);
        String vipLevel = params.getVip();
        if (TextUtils.isEmpty(params.getVip()) || "0".equals(params.getVip())) {
            vipLevel = "1";
        }
        gamerole.setVipLevel(vipLevel);
        gamerole.setGameBalance("1");
        String party_name = TextUtils.isEmpty(params.getPartyName()) ? "1" : params.getPartyName();
        gamerole.setPartyName(party_name);

        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setCpOrderID(params.getFusionOrder().getOrder_id());

        String goods_name = "default";
        if (!TextUtils.isEmpty(params.getProductName()) && !"0".equals(params.getProductName())) {
            // Digits are stripped from the product name: "60元宝" becomes "元宝", while a name made
            // only of digits becomes empty and leaves "default".
            String tempName = params.getProductName().replaceAll("[0-9]", "");
            if (!TextUtils.isEmpty(tempName)) {
                goods_name = tempName;
            }
        }
        orderInfo.setGoodsName(goods_name);
        orderInfo.setCount(1);
        // The total price is divided by 100.0, so 648 becomes 6.48; amount and price get the same
        // value.
        orderInfo.setAmount(params.getTotalPrice() / 100.0);
        orderInfo.setGoodsID(goodsId);

        String game_id = ManifestUtil.getMetaMsg(activity, "fusion_game_id");
        String pf_game_id = ManifestUtil.getMetaMsg(activity, "fusion_pf_gameid");
        // The callback query carries the fusion_game_id and fusion_pf_gameid meta-data values from
        // the manifest.
        String callback = getBaseUrl() + "quick_notify.php?game_id=" + game_id + "&pf_game_id=" + pf_game_id;
        orderInfo.setCallbackUrl(callback);
        String desc = "1";
        if (!TextUtils.isEmpty(params.getProductDesc())) {
            desc = params.getProductDesc();
        }
        orderInfo.setGoodsDesc(desc);
        orderInfo.setPrice(params.getTotalPrice() / 100.0);
        // The fusion order id is sent both as the CP order id and as the extras, so it comes back
        // in the pay callback.
        orderInfo.setExtrasParams(params.getFusionOrder().getOrder_id());
        FLogger.i("quick:pay:" + orderInfo.toString());
        Payment.getInstance().pay(activity, orderInfo, gamerole);
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData data) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(data.getServerId());
        gameRoleInfo.setServerName(data.getServerName());
        gameRoleInfo.setGameRoleName(data.getRoleName());
        gameRoleInfo.setGameRoleID(data.getRoleId());
        String balance;
        // A balance of "0" becomes "1"; any other value, null included, is passed on unchanged.
        if ("0".equals(data.getBanlance())) {
            balance = "1";
        } else {
            balance = data.getBanlance();
        }
        gameRoleInfo.setGameBalance(balance);
        gameRoleInfo.setVipLevel(String.valueOf(data.getVip()));
        gameRoleInfo.setGameUserLevel(String.valueOf(data.getRoleLevel()));
        String party_name = TextUtils.isEmpty(data.getPartyName()) ? "1" : data.getPartyName();
        gameRoleInfo.setPartyName(party_name);
        String createTime = String.valueOf(data.getRoleCreateTime());
        if (TextUtils.isEmpty(createTime) || "0".equals(createTime)) {
            createTime = "1";
        }
        gameRoleInfo.setRoleCreateTime(createTime);
        gameRoleInfo.setPartyId(String.valueOf(data.getPartyId()));
        gameRoleInfo.setGameRoleGender(data.getRoleGender());
        gameRoleInfo.setGameRolePower(String.valueOf(data.getPower()));
        gameRoleInfo.setPartyRoleId(String.valueOf(data.getPartyId()));
        gameRoleInfo.setPartyRoleName("1");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("1");
        gameRoleInfo.setFriendlist("无");
        // Type 2 submits with the create-role flag true, types 3 and 4 with it false, and any
        // other type submits nothing.
        switch (data.getDataType()) {
            case 2://creatrole
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
                break;

            case 3://loginGameRole
            case 4://lvUpGime
                User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
                break;
        }
    }

    @Override
    public void optcApi(String functionName, String params) {
        FLogger.i("成功调用optcApi接口type" + functionName + " params:" + params);
        // Both names query extension function 17283, whose "true" or "false" string is reported as
        // result 10000 or 10001; any other string reports nothing. Function 17284 is then called
        // with a fixed URI. mActivity must already be set by initChannel or loginChannel.
        if ("yiyuan_download".equals(functionName) | "yiyuan_jump".equals(functionName)) {
            if (Extend.getInstance().isFunctionSupported(17283)) {
                String isSupport = Extend.getInstance().callFunction(mActivity, 17283);
                if ("true".equals(isSupport)) {
                    globalListener.onResult(10000, "yiyuan_" + isSupport);
                } else if ("false".equals(isSupport)) {
                    /**
                     * 设备不支持一元下载服务，无法提供以下服务
                     */
                    globalListener.onResult(10001, "yiyuan_" + isSupport);
                }
            }
            //高级接口
            //主页博客请求
            if (Extend.getInstance().isFunctionSupported(17284)) {
                String weburl = "yiyuan://yuewan/mainCommunity?appoint=1&communityId=3125";
                Extend.getInstance().callFunctionWithParams(mActivity, 17284, weburl);
            }
        } else if("main_community".equals(functionName)) {
            // Only opens the fixed URI through function 17284, without the support check.
            if (Extend.getInstance().isFunctionSupported(17284)) {
                String weburl = "yiyuan://yuewan/mainCommunity?appoint=1&communityId=3125";
                Extend.getInstance().callFunctionWithParams(mActivity, 17284, weburl);
            }
        }

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onAttachBaseContext(Application app, Context base) {
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onCreate(Application application) {

    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * Activity 销毁
     */
    @Override
    public void onDestroy(Activity activity) {
        // The base class handles destruction first, then the library is told.
        super.onDestroy(activity);
        Sdk.getInstance().onDestroy(activity);
    }

    /**
     * Application 销毁
     */
    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
        // Only delegates to the base class; nothing is forwarded to the library here.
        super.onGetRealNameInfo(activity, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

}
