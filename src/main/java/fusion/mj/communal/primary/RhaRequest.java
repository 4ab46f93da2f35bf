/*
 * Builds every server request of the SDK from PolymerParams and the PolymerUrls table, and turns
 * answers into typed results. call adds the common params, posts through HttpRequestManager, reads
 * the envelope into Reply and then reads its data into the caller's type. request and the wrappers
 * above it run call on ThreadManager's network pool and report through a main-looper Handler; call
 * and postNafCommonApi block the calling thread. api and getUrl look their addresses up in the
 * table that getUrlFuture stores into PolymerUrls.
 */
package fusion.mj.communal.primary;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.bean.IResponse;
import fusion.mj.communal.bean.InitResult;
import fusion.mj.communal.bean.ServerLoginResult;
import fusion.mj.communal.bean.UrlResult;
import fusion.mj.communal.net.http.HttpRequestManager;
import fusion.mj.communal.primary.listenercallbacks.ApiCallback;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.means.proxy.FusionPayParams;

/**
 * Every server call of the SDK. Requests run on ThreadManager's network pool; callbacks answer on
 * the main thread. Answers are {"code":0,"msg":"...","data":{...}}; code != 0 is a failure.
 */
public class RhaRequest {
    private static final String TAG = "f_sdk";
    private static final Gson GSON = new Gson();

    // The URL table, asked from the server address; a code 0 answer fills PolymerUrls.
    public static Future<UrlResult> getUrlFuture() {
        // A FutureTask lets the caller block on get() for the table while the request runs on the
        // network pool.
        FutureTask<UrlResult> task = new FutureTask<>(() -> {
            // Posted straight to the manifest's fusion_rh_url address, not through api(), with
            // only the common params.
            String body = HttpRequestManager.getInstance().syncHttpRequest(HttpRequestManager.EMETHOD.POST,
                    PolymerParams.getInstance().getRhUrl(), common(null));
            UrlResult result = null;
            try {
                // A failed request gives a null body, and Gson returns null for null input, so
                // result stays null.
                result = GSON.fromJson(body, UrlResult.class);
            } catch (Exception e) {
                FLogger.Ex(TAG, e);
            }
            // Only code 0 replaces the stored table; any other answer still goes back to the
            // waiter unchanged.
            if (result != null && result.getCode() == 0) {
                PolymerUrls.getInstance().setUrls(result);
            }
            return result;
        });
        ThreadManager.getInstance().networkIO().execute(task);
        return task;
    }

    public static void getInitResult(Activity activity, ApiCallback<InitResult> callback) {
        request(api("init"), null, InitResult.class, callback);
    }

    public static void loginVerify(Map<String, String> channelData, ApiCallback<ServerLoginResult> callback) {
        request(api("login_verify"), channelData, ServerLoginResult.class, callback);
    }

    public static void makeOrder(FusionPayParams params, String userId, Map<String, String> special,
                                 Class<? extends IOrder> cls, ApiCallback<IOrder> callback) {
        // The game's pay fields plus the user; money is the decimal text of getTotalPrice.
        Map<String, String> p = map("user_id", userId, "cp_order_id", params.getOrderId(),
                "product_id", params.getProductId(), "product_name", params.getProductName(),
                "money", String.valueOf(params.getTotalPrice()), "server_id", params.getServerId(),
                "role_id", params.getRoleId(), "role_name", params.getRoleName(), "extension", params.getExtension());
        if (special != null) {
            // special is applied last, so its keys replace the standard ones, e.g. a money entry
            // in special wins.
            p.putAll(special);
        }
        request(api("make_order"), p, cls, callback);
    }

    // The web pay page of the order made for params.
    public static String getUrl(FusionPayParams params, String userId) {
        PolymerUrls urls = PolymerUrls.getInstance();
        // Uses base url index 1 and group pay_url, while api() uses index 0 and api_url.
        Uri.Builder b = Uri.parse(urls.getUrl(urls.getBaseUrl(1), "pay_url", "h5_pay")).buildUpon();
        // The order id comes from params.getFusionOrder(), so the made order must be stored in
        // params before this call.
        Map<String, String> q = map("order_id", params.getFusionOrder().getOrder_id(), "user_id", userId,
                "cp_order_id", params.getOrderId(), "money", String.valueOf(params.getTotalPrice()),
                "product_name", params.getProductName(), "game_id", PolymerParams.getInstance().getGameId(),
                "package_id", PolymerParams.getInstance().getPackageId());
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getValue() != null) {
                b.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build().toString();
    }

    public static void getLoginParams(HashMap<String, String> params, BaseListener callback) {
        // text adapts the BaseListener to ApiCallback<String>, so it receives the answer's data as
        // JSON text.
        request(api("login_params"), params, String.class, text(callback));
    }

    public static void checkPush(BaseListener callback, String userId) {
        request(api("push"), map("user_id", userId), String.class, text(callback));
    }

    // data: {"order_id":"...","status":1} (1 paid, 0 not paid)
    public static void checkOrderStatus(String orderId, BaseListener callback) {
        request(api("order_status"), map("order_id", orderId), String.class, text(callback));
    }

    public static void checkAndCollectPay(String orderId, String ext, BaseListener callback) {
        request(api("collect_pay"), map("order_id", orderId, "ext", ext), String.class, text(callback));
    }

    public static void uploadMonitorLog(final Map<String, String> data) {
        ThreadManager.getInstance().networkIO().execute(() -> call(api("monitor_log"), data, String.class));
    }

    // Blocking; the answer's data, or null on failure.
    @SuppressWarnings("unchecked")
    public static <T extends IResponse> T postNafCommonApi(String url, Map<String, String> params, Class<T> dataType) {
        Reply reply = call(url, params, dataType);
        // The cast holds because value was read with dataType itself; any failure gives null.
        return reply.code == 0 ? (T) reply.value : null;
    }

    // Posts on the network pool; the answer's data read as type goes to callback on the main thread.
    @SuppressWarnings("unchecked")
    public static <T> void request(final String url, final Map<String, String> params, final Type type,
                                   final ApiCallback<T> callback) {
        ThreadManager.getInstance().networkIO().execute(() -> {
            // Blocks the pool thread; the Handler then moves the result to the main thread, so
            // callbacks may touch views.
            final Reply reply = call(url, params, type);
            new Handler(Looper.getMainLooper()).post(() -> {
                // E.g. {"code":0,"data":{...}} calls onSuccess with the data read as type; a
                // failed request calls onFailed(-1, "network error").
                if (reply.code == 0) {
                    callback.onSuccess((T) reply.value);
                } else {
                    callback.onFailed(reply.code, reply.msg);
                }
            });
        });
    }

    // Blocking post of params plus the common ones; the data is read as type (String: the data's JSON text).
    static Reply call(String url, Map<String, String> params, Type type) {
        String body = HttpRequestManager.getInstance().syncHttpRequest(HttpRequestManager.EMETHOD.POST, url, common(params));
        try {
            Reply reply = GSON.fromJson(body, Reply.class);
            if (reply != null) {
                if (reply.code == 0) {
                    // String callers get the data's JSON text, e.g. data {"status":1} becomes that
                    // text and a missing data becomes "null"; other types are read from the
                    // element.
                    reply.value = type == String.class ? String.valueOf(reply.data) : GSON.fromJson(reply.data, type);
                }
                return reply;
            }
        } catch (Exception e) {
            FLogger.Ex(TAG, e);
        }
        // Missing or unreadable bodies all end as code -1 with "network error".
        return new Reply();
    }

    // The url of an API of the table's group "api_url".
    static String api(String name) {
        PolymerUrls urls = PolymerUrls.getInstance();
        // Looks the name up in the api_url group against base url index 0, e.g. api("init") for
        // the init call.
        return urls.getUrl(urls.getBaseUrl(0), "api_url", name);
    }

    // A map of the given key, value pairs.
    static Map<String, String> map(String... keyValues) {
        Map<String, String> m = new HashMap<>();
        // Reads pairs in order; a trailing odd key is dropped, e.g. map("a", "1", "b") gives
        // {a=1}, and a repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> common(Map<String, String> params) {
        // Copies, so the caller's map is never changed; the common keys replace any the caller
        // passed.
        Map<String, String> all = params == null ? new HashMap<>() : new HashMap<>(params);
        PolymerParams p = PolymerParams.getInstance();
        all.put("game_id", p.getGameId());
        all.put("pf_game_id", p.getPfGameId());
        all.put("package_id", p.getPackageId());
        // Unix time in whole seconds, e.g. 12345 ms becomes 12.
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return all;
    }

    private static ApiCallback<String> text(final BaseListener listener) {
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        };
    }

    static class Reply {
        /**
         * Gson builds Reply through its default constructor, so these defaults stay when the
         * answer lacks the fields; an answer without code counts as failed.
         */
        int code = -1;
        String msg = "network error";
        JsonElement data;
        /**
         * transient keeps Gson from reading or writing it; call fills it after parsing.
         */
        transient Object value; // data read as the caller's type
    }
}
