/*
 * Adapts one distribution channel's SDK to the game-facing CommonInterface: this abstract base
 * runs initialization, login, payment, role-data reporting and exit, and subclasses supply the
 * channel-specific steps (initChannel, loginChannel, logoutChannel, payChannel, exitChannel,
 * submitChannelData). initModule registers a broadcast receiver and a network observer, then
 * goChannelInit waits for a URL future before calling initChannel. The channel's success callback
 * leads to connectServer, an optional notice page, notifyInitSuc and an update check, which
 * finally reports initSuc to the game's FusionsdkListener. Login goes from loginChannel through
 * iloginStateListener to server verification and notifyLoginSuc, which builds the JSON handed to
 * the game. Shared flags (hasInitSuccess, hasLogin, isBan, hasLimit, isUpdateApk) gate login and
 * pay, and UI work is posted to a main-looper handler.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.collect.monitor.sdk.MonitorManage;
import com.google.gson.Gson;

import fusion.mj.communal.bean.BaseOrderId;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.InitResult;
import fusion.mj.communal.bean.ProtocolInfo;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.bean.UrlResult;
import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.net.check.NetSubscribe;
import fusion.mj.communal.net.check.NetType;
import fusion.mj.communal.net.check.NetWorkManager;
import fusion.mj.communal.net.http.HttpRequestManager;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.listenercallbacks.ApiCallback;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.primary.listenercallbacks.IverifyListener;
import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.primary.listenercallbacks.dialogListener;
import fusion.mj.communal.primary.listenercallbacks.initListener;
import fusion.mj.communal.primary.listenercallbacks.loginStateListener;
import fusion.mj.communal.primary.listenercallbacks.payListener;
import fusion.mj.communal.ui.NoticeDialog;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.FOtherUtil;
import fusion.mj.communal.utils.various.GsonUtil;
import fusion.mj.communal.utils.various.NetWorkUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.utils.various.ResUtils;
import fusion.mj.communal.utils.various.SharePreferencesUtil;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.ActivityCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback {

    /**
     * Log tag used by this class's FLogger and Log calls; it is public, static and mutable.
     */
    public static String TAG = "f_sdk";
    /**
     * The game's callback sink, set on each initModule call; most callback paths below dereference
     * it directly, so initModule must run before any of them fire.
     */
    protected FusionsdkListener globalListener; // 全局回调
    /**
     * Extra data from the channel's init success, stored by listener.initSuc; its toString()
     * becomes the "ext" field of the init result sent to the game, or "" when null.
     */
    private Map<String, String> initOtherParam;//渠道初始化后返回参数
    private CheckUpdate checkUpdate;//检查更新公共类
    private ForbidsCheck forbidsCheck;//检测禁用公共类
    /**
     * Set by notifyLoginSuc and reset to "" on login failure or logout; it detects a repeated
     * login for the same user and is sent with orders, push checks and role data.
     */
    private String user_id;//登录成功后 服务器返回的user_id
    /**
     * Set to true by CheckUpdate.onUpdate; while true, login returns silently and pay does
     * nothing.
     */
    private boolean isUpdateApk = false;//是否更新apk
    /**
     * Once true, goChannelInit skips waiting on the URL future and calls initChannel directly.
     */
    private boolean getUrlSuccess = false;//是否获取url成功
    private Activity activity;
    /**
     * Taken from the server's InitResult; when true, login re-queries the server instead of
     * proceeding, and the init notice dialog is shown with type 2.
     */
    private boolean isBan = false;
    /**
     * Updated by initModule and by network-change callbacks; only the offline branch of initModule
     * reads it.
     */
    private boolean isNetworkAvailable = true; // 网络可用性
    /**
     * Static pass-through so subclasses can report monitor data without referencing RhaRequest.
     */
    protected static void uploadMonitorLog(Map<String, String> data) {
        RhaRequest.uploadMonitorLog(data);
    }

    /**
     * Invoked by NetWorkManager because initModule registers this object as an observer. Recovery
     * re-runs init only after repeated failures: with initTryTimes 4 and hasInitSuccess false, a
     * WIFI event calls goChannelInit, but with initTryTimes 2 nothing happens.
     */
    @NetSubscribe(netType = NetType.AUTO)
    public void _onNetworkStatus(NetType s) {
        switch (s) {
            case NONE:
                // 网络不可用
                this.isNetworkAvailable = false;
                break;
            case WIFI:
            case MOBILE:
                // 网络恢复可用，若初始化多次未成功则重新初始化
                this.isNetworkAvailable = true;
                if (this.initTryTimes > 3 && !this.hasInitSuccess) {
                    goChannelInit();
                }
                break;
        }
    }

    /**
     * Static pass-through to RhaRequest so subclasses can post to a server endpoint and get the
     * response parsed as dataType.
     */
    public static <T extends IResponse> T postNafCommonApi(String url, Map<String, String> paramsMap, Class<T> dataType) {
        return RhaRequest.postNafCommonApi(url, paramsMap, dataType);
    }

    /**
     * Runs only when FOtherUtil.isTodayTrigger reports the "policy" trigger for today. It fetches
     * protocol and privacy URLs asynchronously and writes them to the "bqi_user_shell"
     * preferences; request errors and exceptions are swallowed, so init continues either way.
     */
    private void setInitPolicy() {
        if (FOtherUtil.isTodayTrigger(activity.getApplicationContext(), "policy")) {
            try {
                String rhUrl = PolymerParams.getInstance().getRhUrl();
                String initUrl = PolymerUrls.getInstance().getUrl(rhUrl, "api_url", "get_before");
                PolymerApiUtil.asyncPostNafCommonApi(getChannelName(), getChannelVersion(), initUrl, null, new ResponseListener<ProtocolInfo>() {
                    @Override
                    public void onResponse(ProtocolInfo o) {
                        // Stores the agreement and privacy URLs under the same keys that
                        // notifyInitSuc later reads back when building the init result.
                        SharedPreferences.Editor data = activity.getSharedPreferences("bqi_user_shell", Context.MODE_PRIVATE).edit();
                        data.putString("agreement_url", o.getBe_protocol());
                        data.putString("private_url", o.getBe_privacy());
                        data.apply();
                    }

                }, error -> {
                });
            } catch (Exception e) {
            }
        }
    }

    //handler 处理的消息类型
    private static final int TYPE_SHOW_DOWNTIME_DIALOG = 100;
    /**
     * Each constant is a msg.what value; the handler below switches on these to run work on the
     * main thread.
     */
    private static final int TYPE_SHOW_INIT_DIALOG = 101;
    private static final int TYPE_SHOW_UPDATE_DIALOG = 102;
    private static final int TYPE_CHECK_PACKAGE = 103;
    private static final int TYPE_AFTER_LOGIN = 104;
    private static final int TYPE_ASK_LOGIN = 106;
    private static final int TYPE_UPDATE_TF_DATA = 107;

    /**
     * Obtained when the instance is constructed so the config request can run before initModule is
     * called; goChannelInit consumes it, sets it to null afterwards, and asks RhaRequest for a new
     * one when it finds null.
     */
    private Future<UrlResult> defaultGetUrlFuture = RhaRequest.getUrlFuture();
    /**
     * Game order id of the payment currently going through payChannel; whichever result arrives
     * first reports it and clears it, so later results for the same order are dropped.
     */
    private String cacheCpOrderId;
    /**
     * Static, so the automatic second config attempt in goChannelInit happens at most once per
     * process, across all instances.
     */
    private static boolean hasInitAgain = false;

    /**
     * Server-side half of init: on success it marks init done, records the ban flag, and either
     * reports init immediately or first shows the notice page; on failure it reports init failure
     * with the server message.
     */
    private void connectServer() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(TYPE_UPDATE_TF_DATA, 2000);
        }
        RhaRequest.getInitResult(activity, new ApiCallback<InitResult>() {
            @Override
            public void onFailed(int code, String msg) {
                channelInitFail(msg);
            }

            @Override
            public void onSuccess(final InitResult initResult) {
                // Set before the notice page and update check finish, so the login and pay gates
                // that test it are already open while those screens are showing.
                hasInitSuccess = true;
                isBan = initResult.isBan();//是否封禁sdk
                if (initResult.getInit_notice() == null) {
                    FLogger.v(TAG, "没有配置公告 init_notice == null");//初始化公告列表
                    notifyInitSuc();
                    return;
                }
                // notifyInitSuc is deferred to pageFinish, so the game receives initSuc only after
                // the user closes the announcement page.
                NoticeActivity.startInitAnnouncementActivity(activity,initResult.getInit_notice().getNotice_cfg(),
                        initResult.getInit_notice().getType_id(),new PageFinishListener() {
                            @Override
                            public void pageFinish() {
                                notifyInitSuc();
                            }
                        });
            }
        });
    }

    /**
     * Wraps a channel result for the game: orderId "A1" with msg "ok" gives
     * {"orderId":"A1","ext":"ok"}; if JSON building throws, the exception is logged and the
     * partial object is returned.
     */
    private String getRmsg(String msg, String orderId) {
        JSONObject o = new JSONObject();
        try {
            o.put("orderId", orderId);
            o.put("ext", msg);
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
        return o.toString();
    }

    /**
     * No-op default; subclasses may override.
     */
    @Override
    public void uploadAccountTimes(Activity activity, long totalSecond) {
    }

    /**
     * No-op default; subclasses may override.
     */
    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo checkRealNameInfo) {
    }

    /**
     * If config is already loaded, initChannel runs on the caller's thread. Otherwise a network-IO
     * task blocks on the future. On result code 0 it hands buildJson() to onSetUrl and runs
     * initChannel on the UI thread; on any other result it reports "读取配置失败" and, once per process,
     * sleeps 1500 ms and tries again.
     */
    private void goChannelInit() {
        if (getUrlSuccess) {
            initChannel(activity, listener);
            // Clearing the future means a later fetch requests fresh config rather than reusing a
            // completed one.
            this.defaultGetUrlFuture = null;
            return;
        }

        ThreadManager.getInstance()
                .networkIO()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultGetUrlFuture == null) {
                            defaultGetUrlFuture = RhaRequest.getUrlFuture();
                        }
                        UrlResult result = null;
                        try {
                            // get() blocks this worker thread until the request completes; an
                            // interrupt or execution failure leaves result null, which is handled
                            // as a failed fetch.
                            result = defaultGetUrlFuture.get();
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (result != null && result.getCode() == 0) {
                            // onSetUrl runs before initChannel so the subclass has the config when
                            // its init starts.
                            onSetUrl(result.buildJson());
                            getUrlSuccess = true;
                            UIUtil.runUI(activity, new Runnable() {
                                @Override
                                public void run() {
                                    initChannel(activity, listener);
                                }
                            });
                        } else {
                            getUrlSuccess = false;
                            channelInitFail("读取配置失败");
                            try {
                                if (!hasInitAgain) {
                                    Log.e(TAG, "run: 进行第二次尝试初始化");
                                    // Set before the retry so that a second failure takes this
                                    // branch with hasInitAgain true and does not retry again.
                                    hasInitAgain = true;
                                    Thread.sleep(1500);
                                    goChannelInit();
                                }
                            } catch (Exception e) {
                            }
                        }
                        defaultGetUrlFuture = null;
                    }
                });
    }

    // 渠道初始化失败
    protected final void channelInitFail(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "无信息";
        }
        // Comparing the main looper with the current thread's looper tells whether the call is
        // already on the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (globalListener != null) {
                globalListener.initFailed(msg);
            }
        } else {
            final String ret = msg;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (globalListener != null) {
                        globalListener.initFailed(ret);
                    }
                }
            });
        }
    }


    /**
     * Passed to every initChannel call; success hands control to connectServer, and failure
     * forwards the message to the game prefixed with "渠道初始化失败:".
     */
    private initListener listener = new initListener() {
        @Override
        public void initSuc(Map<String, String> datas) {
            FLogger.i(TAG, "渠道sdk初始化成功 :" + (datas != null ? datas.toString() : "null"));
            // Resetting the counter means the retry limits in initModule and the network-recovery
            // check start from zero after a channel init succeeds.
            initTryTimes = 0;
            initOtherParam = datas;
            connectServer();
        }

        @Override
        public void initFailed(final String msg) {
            FLogger.i(TAG, "回调cp 渠道sdk初始化失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.initFailed("渠道初始化失败:" + msg);
                }
            });
        }
    };


    /**
     * Incremented on every initModule call; above 3 with no network, or above 10 in any case,
     * initModule stops and shows a toast instead of initializing.
     */
    private int initTryTimes = 0; //初始化被调用次数
    private boolean hasInitSuccess = false; //是否已经初始化成功
    /**
     * Counts login calls made before init succeeded, including the automatic retries scheduled by
     * login itself; it is reset once a login passes the init check.
     */
    private int loginTryTimesWithoutInitSuccess = 0; //未初始化成功时的登录尝试次数

    //渠道初始化成功调用
    protected final void channelInitSuccess(Map<String, String> encData) {
        connectServer();
    }

    /**
     * Final init step: reports initSuc only through the update check's unUpdate path. When an
     * update is required, initSuc is not sent and isUpdateApk blocks login and pay.
     */
    private void notifyInitSuc() {
        FLogger.i(TAG, "回调cp  sdk初始化成功");
        checkUpdate = new CheckUpdate(getChannelName(), getChannelVersion(), new CheckUpdate.Listener() {
            @Override
            public void onUpdate() {
                isUpdateApk = true;
            }

            @Override
            public void unUpdate() {
                isUpdateApk = false;
                if (globalListener != null) {
                    Map<String, String> jsonMap = new HashMap<>();
                    jsonMap.put("agreement_url", SharePreferencesUtil.getString(activity, "agreement_url"));
                    jsonMap.put("private_url", SharePreferencesUtil.getString(activity, "private_url"));
                    jsonMap.put("ext", initOtherParam == null ? "" : initOtherParam.toString());
                    // Sends JSON such as {"agreement_url":"…","private_url":"…","ext":""}, with
                    // ext holding the channel's init map as text.
                    globalListener.initSuc(new Gson().toJson(jsonMap));
                }
            }
        });
        checkUpdate.check();
    }


    // 渠道登录成功
    protected final void channelLoginSuccess(Map<String, String> encData) {
        // Only logs; verification is driven by iloginStateListener.onLoginSuc(Map,
        // IverifyListener).
        FLogger.i(TAG, "渠道登录成功,开始验证...");
    }

    // 渠道登录失败
    protected final void channelLoginFail() {
    }

    /**
     * Server check of the channel's login data: failure toasts the message and reports
     * onLoginFailed on the UI thread; success goes to notifyLoginSuc together with the subclass's
     * verify listener.
     */
    private void loginVerify(Map<String, String> stringStringMap, final IverifyListener listener) {
        RhaRequest.loginVerify(stringStringMap, new ApiCallback<ServerLoginResult>() {
            @Override
            public void onFailed(int code, final String msg) {
                UIUtil.toastShortOnMain(activity,msg);
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        globalListener.onLoginFailed(msg);
                    }
                });
            }

            @Override
            public void onSuccess(ServerLoginResult o) {
                notifyLoginSuc(o, listener);
            }
        });
    }


    /**
     * Helpers below expose RhaRequest calls to subclasses; checkPush adds the current user_id.
     */
    protected void getLoginParams(HashMap<String, String> params, BaseListener callback) {
        RhaRequest.getLoginParams(params, callback);
    }

    protected void checkPush(BaseListener callback) {
        RhaRequest.checkPush(callback, user_id);
    }

    protected void checkOrderStatus(String orderId, BaseListener callback) {
        RhaRequest.checkOrderStatus(orderId, callback);
    }

    protected void checkAndCollectPay(String orderId, String ext, BaseListener callback) {
        RhaRequest.checkAndCollectPay(orderId, ext, callback);
    }

    /**
     * Default null means no channel-specific order parameters; subclasses override it to add
     * fields to makeOrder.
     */
    protected Map<String, String> getChannelOrderSpecialParam(FusionPayParams payParams) {
        return null;
    }

    /**
     * Type that makeOrder parses the order response into; subclasses override it when their orders
     * carry extra fields.
     */
    protected Class<? extends IOrder> getOrderClass() {
        return BaseOrderId.class;
    }

    /**
     * Set by notifyLoginSuc; cleared on login failure, logout, a confirmed exit or a type-1
     * restriction. login and pay both test it.
     */
    private boolean hasLogin = false;  //是否已经登录
    private String resultJson; //cp登录调用回调的参数
    private String moduleName; //模块名称

    /**
     * Bridge that subclasses call from loginChannel to report results back into this class.
     */
    private loginStateListener iloginStateListener = new loginStateListener() {

        //服务器已返回登录结果
        @Override
        public void onLoginSuc(ServerLoginResult result) {
            // The server result is already available, so no verify listener is involved.
            notifyLoginSuc(result, null);
        }

        @Override
        public void onLoginSuc(Map<String, String> encData, IverifyListener listener) {
            FLogger.i(TAG, "渠道登录成功,开始验证...");
            loginVerify(encData, listener);
        }

        @Override
        public void onLoginFailed(final String msg) {
            // Clearing hasLogin and user_id means the next successful login is not mistaken for a
            // repeat of the old user.
            hasLogin = false;
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(msg);
                }
            });
            user_id = "";
        }

        @Override
        public void onLogout(final boolean shouldRelogin) {
            hasLogin = false;
            FLogger.d(TAG, "回调 cp登出:" + shouldRelogin);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    // cacheLoginDatas is cleared on the UI thread, the same thread that reads it
                    // when replaying a login to the game.
                    cacheLoginDatas = null;
                    globalListener.onLogout(shouldRelogin);
                }
            });
            // The heartbeat checker belongs to one logged-in user, so it is stopped and dropped;
            // the next login creates a new one.
            if (forbidsCheck != null) {
                forbidsCheck.removeHeart();
                forbidsCheck = null;
            }
            user_id = "";
        }
    };

    /**
     * first counts how many times the cached login was replayed to the game, second is the login
     * JSON; it is only replayed in login's game-id "193" branch.
     */
    private Pair<Integer, String> cacheLoginDatas;

    /**
     * Builds the login JSON for the game, starts the heartbeat check, delivers onLoginSuc on the
     * UI thread and schedules post-login checks.
     */
    private void notifyLoginSuc(ServerLoginResult result, IverifyListener listener) {
        String user_id = result.getUser_id();
        // The same user id as the current session returns early, so repeated verification of one
        // account does not notify the game twice.
        if (user_id.equals(this.user_id)) {
            FLogger.d(TAG, "cur_userid is equals userid");
            return;
        }
        this.user_id = user_id;
        hasLogin = true;
        Map<String, String> jsonMap = new HashMap<>();
        //userid唯一标示用户
        jsonMap.put("userId", this.user_id);
        // new_sign验证登录是否有效
        jsonMap.put("new_sign", result.getNew_sign());
        // A value of -1 means the server did not override the channel id, so the SDK's own id is
        // used.
        int channel_id = result.getF_channel_id(); //强制修改渠道id
        jsonMap.put("channelId", String.valueOf(channel_id == -1 ? FusionCommonSdk.getInstance().getChannelId(): channel_id));
        String channel = result.getF_channel(); //强制修改渠道名
        channel = TextUtils.isEmpty(channel) ? FusionCommonSdk.getInstance().getChannelName() : channel;
        String version = getChannelVersion(); //渠道版本
        // When the server forces a channel name that differs from this subclass's, the reported
        // version becomes "1.0".
        if (!channel.equals(getChannelName())) { //如果配置了强制渠道，版本改为1.0
            version = "1.0";
        }
        jsonMap.put("channelName", channel);
        jsonMap.put("channelVersion", version);
        // Only for game id "211" is packageId taken from getPfGameId; all other games use
        // getPackageId.
        if ("211".equals(PolymerParams.getInstance().getGameId())) {
            jsonMap.put("packageId", PolymerParams.getInstance().getPfGameId());
        } else {
            jsonMap.put("packageId", PolymerParams.getInstance().getPackageId());
        }
        jsonMap.put("timestamp", result.getTimestamp());
        jsonMap.put("guid", result.getGuid());
        jsonMap.put("cp_ext", result.getCp_ext());
        // Null server fields default to "0" so the game always receives a value for age,
        // realNameStatus and isVisitors.
        jsonMap.put("age", result.getAge() == null ? "0" : result.getAge());
        jsonMap.put("realNameStatus", result.getAdultStatus() == null ? "0" : result.getAdultStatus());
        jsonMap.put("isVisitors", result.getIsVisitors() != null ? result.getIsVisitors() : "0");
        // 服务器验证成功
        if (listener != null) {
            // Extra fields from the subclass are merged last, so they overwrite any same-named
            // keys built above.
            Map<String, String> stringStringMap = listener.onVerifySuccess(result);
            if (stringStringMap != null) {
                jsonMap.putAll(stringStringMap);
            }
        }
        resultJson = GsonUtil.GsonToString(jsonMap);
        FLogger.w(TAG, "回调cp 登录验证成功:" + resultJson);
        // Created once per login session because logout nulls it; reportHeart runs on every
        // successful login.
        if (forbidsCheck == null) {
            forbidsCheck = new ForbidsCheck(this.user_id, getChannelName(), getChannelVersion(), getTimer(), this);
        }
        forbidsCheck.reportHeart();
        // Replay count starts at 0 for a fresh login.
        cacheLoginDatas = new Pair<>(0, resultJson);
        UIUtil.runUI(activity, new Runnable() {
            @Override
            public void run() {
                globalListener.onLoginSuc(cacheLoginDatas.second);
            }
        });
        // Both messages run on the main thread: TYPE_AFTER_LOGIN after 1 s, then the sub-package
        // check after 2 s.
        handler.sendEmptyMessageDelayed(TYPE_CHECK_PACKAGE, 2000);
        handler.sendEmptyMessageDelayed(TYPE_AFTER_LOGIN, 1000);
    }

    // 设置 参数
    protected abstract void onCreate(Application application);

    /**
     * Per-activity hook, called at the start of every initModule call before any checks.
     */
    protected void onCreate(Activity activity) {

    }

    /**
     * Single timer shared with ForbidsCheck through getTimer().
     */
    private Timer mTimer = new Timer();

    protected final String getBaseUrl() {
        return PolymerUrls.getInstance().getBaseUrl(3).toString();
    }

    /**
     * Hook that receives the config JSON from a successful URL fetch before initChannel runs.
     */
    protected void onSetUrl(String flow) {

    }

    protected Timer getTimer() {
        return mTimer;
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getPackageId();
    }

    public String getUser_id() {
        return user_id;
    }

    protected final void channelPaySuccess() {
    }

    // 渠道支付失败
    protected final void channelPayFail() {
    }

    @Override
    public void submitData(final Activity activity, final FusionUserExtraData params) {
        // Role data is dropped until init has succeeded.
        if (!hasInitSuccess) {
            FLogger.e(TAG, "has not init ");
            return;
        }
        int dataType = params.getDataType();
        switch (dataType) {
            case 1:
                FLogger.d("角色类型：选择服务器");
                break;
            case 2:
                FLogger.d("角色类型：创建角色");
                break;
            case 4:
                FLogger.d("角色类型：升级");
                break;
            case 5:
                FLogger.d("角色类型：离开游戏");
                break;
            case 3:
                FLogger.d("角色类型：进入游戏");
                break;
            case 9:
                FLogger.d("角色类型：事件上报");
                break;
        }
        FLogger.d("上报角色数据：" + params);
        final String serverId = params.getServerId();//服务器编号
        final String serverName = params.getServerName();
        final String roleId = params.getRoleId();
        final String roleName = params.getRoleName();
        // Type 1 needs only server id and name. Type 9 with a non-null spare map skips role
        // checks; type 9 with a null spare falls through to the full check, like every other type,
        // which needs server id, server name, role id and role name.
        if (dataType == 1) {
            if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)) {
                Log.e(TAG, "server info is empty");
                return;
            }
        } else if (dataType == 9 && params.getSpare() != null) {
            // 事件上报不校验角色信息，新手引导完成只上报监控
            if ("tutorial_finish".equals(params.getSpare().get("key"))) {
                // A "tutorial_finish" event only reaches the monitor; it is not passed to the
                // channel or the server.
                MonitorManage.getInstance().collectLeval(activity, 9,
                        "", "", "", "", 0, 0L);
                return;
            }
        } else if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(serverName)
                || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName)) {
            Log.e(TAG, "role info is empty");
            return;
        }
        // Types 2, 3 and 4 are also sent to the server on a network-IO thread; a type 2 is
        // followed by a second record sent with type 4.
        if (dataType == 2 || dataType == 3 || dataType == 4) {
            ThreadManager.getInstance().networkIO().execute(new Runnable() {
                @Override
                public void run() {
                    DataDispatcher.sendData2(getChannelName(), getChannelVersion(), params, user_id, dataType);
                    if (dataType == 2) {
                        DataDispatcher.sendData2(getChannelName(), getChannelVersion(), params, user_id, 4);
                    }
                }
            });
        }
        // Everything that passes validation reaches the subclass and the monitor, including types
        // 1, 5 and 9.
        submitChannelData(activity, params);
        MonitorManage.getInstance().collectLeval(activity, dataType, params.getRoleId(), params.getRoleName(),
                params.getServerId(), params.getServerName(), params.getRoleLevel(), params.getRoleCreateTime());
    }

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData params);

    /**
     * Logs under the channel name as tag; a null message logs "null object" instead of throwing.
     */
    protected final void logd(Object msg) {
        if (msg == null) {
            Log.d(getChannelName(), "null object");
            return;
        }
        Log.d(getChannelName(), msg.toString());
    }

    // 执行核心初始化
    protected abstract void initChannel(Activity activity, initListener listener);

    private SdkReceiver sdkReceiver;

    /**
     * Each call counts as one init attempt. For example, a 4th call with no network shows
     * "请检查网络后重试" and stops, and an 11th call stops even when online. Otherwise it registers the
     * receiver once, starts network monitoring, reports crash logs, then runs the policy fetch and
     * channel init asynchronously.
     */
    @Override
    public void initModule(Activity activity, FusionsdkListener listener) {
        FLogger.d(TAG, "开始初始化sdk");
        this.globalListener = listener;
        this.activity = activity;
        onCreate(activity);
        initTryTimes++; //记录下被调用次数
        isNetworkAvailable = NetWorkUtils.isNetworkAvailable(activity);
        if (!isNetworkAvailable) {
            // 网络不可用且多次初始化未成功，提示检查网络
            if (initTryTimes > 3 && !hasInitSuccess) {
                Toast.makeText(activity, "请检查网络后重试", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (initTryTimes > 10) {
            Toast.makeText(activity, "请关闭游戏，检查网络后打开重试", Toast.LENGTH_SHORT).show();
            return;
        }
        //防止重复注册
        if (sdkReceiver == null) {
            sdkReceiver = new SdkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.game.sdk.init");
            intentFilter.addAction("cn.game.sdk.exit");
            intentFilter.addAction("cn.game.sdk.recharge");
            // On Android 13 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // only this app can trigger init, exit or recharge results.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.getApplicationContext().registerReceiver(sdkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Android 12 and below ignore the flag: only holders of the app's signature permission may send.
                activity.getApplicationContext().registerReceiver(sdkReceiver, intentFilter,
                        activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
        //监听网络变化
        NetWorkManager.getDefault().init(activity.getApplication());
        NetWorkManager.getDefault().registerObserver(this);
        CrashHandler.getInstance().tryReportLog(getChannelName(), getChannelVersion());
        // setInitPolicy and goChannelInit do their network work off the calling thread, so
        // initModule returns before init completes.
        setInitPolicy();
        goChannelInit();
    }

    // 渠道退出，返回false时展示默认退出框
    protected abstract boolean exitChannel(Activity activity, dialogListener dialogListener);

    @Override
    public void exit(final Activity activity) {
        // Shared by the channel's exit UI and the default dialog; only confirm has an effect
        // beyond logging.
        dialogListener dialogListener = new dialogListener() {
            @Override
            public void clickConfirm() {
                hasLogin = false;
                FLogger.d(TAG, "回调cp 点击了确认退出");
                // runNoException delivers onExit to the game first. afterRun then always kills
                // the process, even if onExit throws, so nothing after this runs.
                ExceptionRunnable run = new ExceptionRunnable() {
                    @Override
                    void afterRun() {
                        Log.e("sdk", "maybe to exit game");
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    @Override
                    void runNoException() {
                        if (globalListener != null) globalListener.onExit();
                    }
                };
                // Runs on the UI thread so the game's onExit is delivered there before the process
                // is ended.
                UIUtil.runUI(activity, run);
            }

            @Override
            public void clickCancel() {
                FLogger.d(TAG, "点击了取消退出");
            }

            @Override
            public void onDismiss() {
                FLogger.d(TAG, "退出对话框消失");
            }
        };
        // Before init succeeds the subclass is never asked, so the default confirmation dialog is
        // the only exit path.
        if (hasInitSuccess) {
            if (!exitChannel(activity, dialogListener)) {
                FLogger.d(TAG, "exitNormal");
                // Shown only when exitChannel returns false, meaning the channel did not handle
                // exit itself.
                new NoticeDialog(activity, ResUtils.getInstance().getString("f_language_string_confirm_exit"),
                        ResUtils.getInstance().getString("f_language_string_keep_gaming"),
                        ResUtils.getInstance().getString("f_language_string_exit_game"),
                        dialogListener).show(3);
            }
        } else {
            FLogger.d(TAG, "exitNormal");
            new NoticeDialog(activity, ResUtils.getInstance().getString("f_language_string_confirm_exit"),
                    ResUtils.getInstance().getString("f_language_string_keep_gaming"),
                    ResUtils.getInstance().getString("f_language_string_exit_game"), dialogListener).show(3);
        }
    }

    @Override
    public void hideFloatView(Activity activity) {

    }

    @Override
    public void showFloatView(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {

    }

    /**
     * Unregisters the network observer and receiver and nulls the receiver, so a later initModule
     * registers it again; it also cancels the update check and stops DownLoadService, printing any
     * exception.
     */
    @Override
    public void onDestroy(Activity activity) {
        NetWorkManager.getDefault().unRegisterObserver(this);
        if (sdkReceiver != null) {
            activity.getApplicationContext().unregisterReceiver(sdkReceiver);
            sdkReceiver = null;
        }
        if (checkUpdate != null) {
            checkUpdate.onCancle();
            checkUpdate = null;
        }
        FLogger.d(TAG, "onDestroy=======");
        try {
            activity.stopService(new Intent(activity, DownLoadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Message codes for the two payment routes chosen in pay.
     */
    private static final int TYPE_CHA_PAY = 200;
    private static final int TYPE_PAY_CHANNEL = 300;
    //handler 处理
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //弹出维护对话框
                case TYPE_SHOW_DOWNTIME_DIALOG:
                    String noticeMsg = (String) msg.obj;
                    if (TextUtils.isEmpty(noticeMsg)) {
                        // Fallback text when no downtime message was supplied.
                        noticeMsg = "服务器停机中...";
                    }
                    new NoticeDialog(activity, "公告", noticeMsg, "", null).show(1);
                    break;
                //显示初始化公告弹框
                case TYPE_SHOW_INIT_DIALOG:
                    InitResult.InitNotice initNotice = (InitResult.InitNotice) msg.obj;
                    String title = initNotice.getTitle();
                    String content = initNotice.getContent();
                    // A notice missing either its title or its content is skipped without a
                    // dialog.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                        break;
                    }
                    int type = isBan ? 2 : 1;
                    new NoticeDialog(activity, title, content, "", null).show(type);
                    break;
                //检查分包限制
                case TYPE_CHECK_PACKAGE:
                    // The sub-package result arrives in subControllerlistener, which can block
                    // login or end the process.
                    new SubPackageController(subControllerlistener).check(activity, getChannelName(), getChannelVersion());
                    break;
                //登录后的处理
                case TYPE_AFTER_LOGIN:
                    new AfterLogin(getUser_id(), getChannelName(), getChannelVersion()).doAction();
                    break;
                //登录
                case TYPE_ASK_LOGIN:
                    // Delayed retry posted by login while init had not yet succeeded.
                    login(activity);
                    break;
                //渠道支付
                case TYPE_CHA_PAY:
                    // Array order is fixed by pay: URL, server order id, then the game's order id.
                    String[] msgs = (String[]) msg.obj;
                    // The static listener is set before the activity starts so FusionChaActivity
                    // can report the result to the game.
                    FusionChaActivity.setINafsdkListener(globalListener);
                    try {
                        Intent chapay = new Intent(activity, FusionChaActivity.class);
                        chapay.putExtra("url", msgs[0]);
                        chapay.putExtra("naf_orderId", msgs[1]);
                        chapay.putExtra("cp_orderId", msgs[2]);
                        chapay.putExtra("channel_id", getChannelId());
                        chapay.putExtra("channel_name", getChannelName());
                        // TYPE_CHA_PAY doubles as the request code for the activity result.
                        activity.startActivityForResult(chapay, TYPE_CHA_PAY);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                    }
                    break;
                case TYPE_PAY_CHANNEL:
                    FusionPayParams fusionPayParams = (FusionPayParams) msg.obj;
                    // The game's order id is stored before payChannel so MyPayListener can attach
                    // it to the result.
                    cacheCpOrderId = fusionPayParams.getOrderId();
                    payChannel(activity, fusionPayParams, new MyPayListener());
                    break;
            }
        }
    };

    /**
     * Reports the channel payment result to the game on the UI thread, wrapped by getRmsg; it does
     * nothing when cacheCpOrderId was already cleared by another result.
     */
    private class MyPayListener implements payListener {
        @Override
        public void onPaySuc(final String msg) {
            FLogger.w(TAG, "回调cp 支付成功:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (cacheCpOrderId != null) {
                        globalListener.onPaySuc(getRmsg(msg, cacheCpOrderId));
                        cacheCpOrderId = null;
                    }
                }
            });
        }

        @Override
        public void onPayFail(final String msg) {
            FLogger.w(TAG, "回调cp 支付失败:" + msg);
            UIUtil.runUI(activity, new Runnable() {
                @Override
                public void run() {
                    if (cacheCpOrderId != null) {
                        globalListener.onPayFail(getRmsg(msg, cacheCpOrderId));
                        cacheCpOrderId = null;
                    }
                }
            });
        }
    }

    // 渠道登录
    protected abstract void loginChannel(Activity activity, loginStateListener listener);



    @Override
    public void login(Activity activity) {
        // Records that the login button was pressed.
        PhoneInfo.is_open = true; //点击过登录按钮
        if (!hasInitSuccess) { //sdk还未初始化成功. 直接尝试再次初始化，并提示用户 稍等
            // The counter also rises on the automatic retries: one tap before init succeeds leads
            // to attempts 1 to 4 at roughly 3 s intervals, and attempt 5 shows the toast instead.
            loginTryTimesWithoutInitSuccess++;
            if (loginTryTimesWithoutInitSuccess < 5) {
                goChannelInit();
                //一定的时间后通知去执行登录尝试
                handler.removeMessages(TYPE_ASK_LOGIN);
                handler.sendEmptyMessageDelayed(TYPE_ASK_LOGIN, 3000);
            } else {
                UIUtil.toastShortOnMain(activity, "未初始化成功,请检查网络重启!");
            }
            return;
        }
        loginTryTimesWithoutInitSuccess = 0;
        // A banned SDK re-asks the server, which may lift the ban, instead of logging in.
        if (isBan) {
            FLogger.i(TAG, "拦截登录请求,重新请求服务器查看是否拦截");
            connectServer();// 再次连接下服务器
            return;
        }
        // Once a type-1 sub-package restriction sets hasLimit, this class never clears it, so
        // login stays blocked for this instance.
        if (hasLimit) {
            UIUtil.toastShortOnMain(activity, "无法执行登录操作");
            return;
        }
        if(isUpdateApk){
            FLogger.d(TAG, "在执行强更操作!");
            return;
        }
        if (hasLogin) {
            // For game id "193" an already logged-in user gets the cached result replayed up to 5
            // times; once the counter reaches 5 the next call logs out instead.
            if ("193".equals(PolymerParams.getInstance().getGameId())) {
                if (cacheLoginDatas != null) {
                    if (cacheLoginDatas.first < 5) {
                        cacheLoginDatas = new Pair<>(cacheLoginDatas.first + 1, cacheLoginDatas.second);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                globalListener.onLoginSuc(cacheLoginDatas.second);
                            }
                        });
                    } else {
                        logout(activity, false);
                    }
                    return;
                }
            }
            // Other games, or "193" without cached data, get the stored login JSON directly,
            // without a new channel login.
            if (!TextUtils.isEmpty(resultJson)) {
                globalListener.onLoginSuc(resultJson);
                return;
            }
        }
        // Reached only when no earlier gate returned; the subclass reports back through
        // iloginStateListener.
        loginChannel(activity, iloginStateListener);
    }


    @Override
    public void logout(Activity activity, boolean shouldRelogin) {
        // Ignored unless logged in; the actual state change arrives later through
        // iloginStateListener.onLogout from the subclass.
        if (!hasLogin) {
            FLogger.e(TAG, "还未登录!");
            return;
        }
        FLogger.i(TAG, "开始渠道sdk登出...");
        logoutChannel(activity, shouldRelogin);
    }

    protected abstract void logoutChannel(Activity activity, boolean shouldRelogin);

    // 渠道支付
    protected abstract void payChannel(Activity activity, FusionPayParams fusionPayParams, payListener listener);

    /**
     * Set only by a type-1 restriction in subControllerlistener.
     */
    private boolean hasLimit = false; // 是否被限制了
    private SubPackageController.Listener subControllerlistener = new SubPackageController.Listener() {
        @Override
        public void onRestrict(int type, String msg) {
            // Type 1 toasts the message or a default, blocks further logins and tells the game it
            // is logged out; type 2 ends the process; other types are ignored.
            if (type == 1) {
                if (TextUtils.isEmpty(msg)) {
                    UIUtil.toastShortOnMain(activity, "游戏异常，请咨询开发商...");
                } else {
                    UIUtil.toastShortOnMain(activity, msg);
                }
                hasLimit = true;
                hasLogin = false;
                if (globalListener != null) {
                    globalListener.onLogout(false);
                }
            } else if (type == 2) {
                Log.e("sdk", "subControllerlistener exit by sdk");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    protected String post(String url, Map<String, String> map) {
        // Copies the caller's map into a new HashMap before handing it to the request manager; a
        // null map throws from the HashMap constructor.
        HashMap<String, String> tmp = new HashMap<>(map);
        return HttpRequestManager.getInstance().syncHttpRequest(HttpRequestManager.EMETHOD.POST, url, tmp);
    }

    @Override
    public void setModuleName(String module) {
        this.moduleName = module;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public void optcApi(String s, String s1) {
        // Only logs and shows a toast; no request is made.
        FLogger.i("成功调用optcApi接口type" + s + " params:" + s1);
        if (this.activity != null) {
            Toast.makeText(activity, "成功调用optcApi接口type:" + s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void pay(final Activity activity, final FusionPayParams params) {
        // Checked in order: init done, then logged in, then no forced update in progress. The
        // update case returns without a toast.
        if (!hasInitSuccess) {
            UIUtil.toastShortOnMain(activity, "未初始化成功，停止支付!");
            return;
        }
        if (!hasLogin) {
            UIUtil.toastShortOnMain(activity, "登录状态已经丢失，请重启游戏再试！！");
            return;
        }
        if (isUpdateApk) {
            return;
        }
        RhaRequest.makeOrder(params, getUser_id(), getChannelOrderSpecialParam(params), getOrderClass(), new ApiCallback<IOrder>() {
            @Override
            public void onSuccess(IOrder order) {
                FLogger.i(TAG, "order:" + order);
                // The order is attached before getUrl is called, so the payment URL is built from
                // the server order.
                params.setNafOrder(order);
                String h5Url = RhaRequest.getUrl(params, getUser_id());
                params.setH5PayUrl(h5Url);
                Message message = new Message();
                // The order's isChapy flag picks the route: FusionChaActivity with the URL and
                // both order ids, or the subclass's payChannel with the full params. Either way
                // the handler runs it on the main thread.
                if (order.isChapy()) {
                    String chaUrl = RhaRequest.getUrl(params, getUser_id());
                    FLogger.i(TAG, "Chapay_url:" + chaUrl);
                    String nafOrderId = params.getFusionOrder().getOrder_id();
                    String[] data = {chaUrl, nafOrderId, params.getOrderId()};
                    message.what = TYPE_CHA_PAY;
                    message.obj = data;
                } else {
                    message.what = TYPE_PAY_CHANNEL;
                    message.obj = params;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int code, String msg) {
                UIUtil.toastShortOnMain(activity, msg);
            }
        });
    }

    /**
     * Handles the three actions registered in initModule. "init" calls initChannel directly,
     * without the URL fetch or the try counters. "exit" runs the exit flow. A recharge "result"
     * with status 0 reports a failed payment for the pending order.
     */
    private class SdkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "cn.game.sdk.init")) {
                initChannel(activity, listener);
            } else if (Objects.equals(intent.getAction(), "cn.game.sdk.exit")) {
                exit(activity);
            } else if (Objects.equals(intent.getAction(), "cn.game.sdk.recharge")) {
                String action = intent.getStringExtra("action");
                if ("result".equals(action)) {
                    // A missing status extra defaults to 0, so it is treated as a failure, as long
                    // as an order is pending.
                    int code = intent.getIntExtra("status", 0);
                    String msg = intent.getStringExtra("message");
                    if (code == 0 && cacheCpOrderId != null) {
                        globalListener.onPayFail(getRmsg(msg, cacheCpOrderId));
                        cacheCpOrderId = null;
                    }
                }
            }
        }
    }

    /**
     * Runs runNoException, then always runs afterRun in the finally block, even when
     * runNoException threw. Exceptions from runNoException are only printed, never rethrown.
     */
    private abstract class ExceptionRunnable implements Runnable {
        @Override
        public void run() {
            try {
                runNoException();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                afterRun();
            }
        }

        //真正执行的代码
        abstract void runNoException();

        //无论是否异常，最后都会执行的代码
        abstract void afterRun();
    }
}
