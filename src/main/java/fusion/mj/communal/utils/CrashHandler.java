/*
 * Installs itself as the process-wide uncaught exception handler and writes each crash's stack
 * trace to the "f_crash" preferences under one key, so only the latest crash is kept. The write
 * uses commit, which is synchronous, so the trace is on disk before the previous handler runs. On
 * a later run, tryReportLog sends the stored trace to the crash_log URL and removes it only after
 * a successful answer. A failure keeps it for the next try.
 */
package fusion.mj.communal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;

/**
 * Keeps the stack trace of the last uncaught crash (then hands the crash on to the previous handler);
 * tryReportLog posts it to the server and clears it once the server took it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private static final String KEY = "last_crash";
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check a second init would store this handler as previous, and a crash would
        // then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Before init there is no context, so the crash is not stored, but it is still handed on.
        if (context != null) {
            prefs().edit().putString(KEY, Log.getStackTraceString(e)).commit();
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }

    public void tryReportLog(String channelName, String channelVersion) {
        if (context == null || TextUtils.isEmpty(prefs().getString(KEY, null))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("crash_log", prefs().getString(KEY, null));
        PolymerUrls urls = PolymerUrls.getInstance();
        // Uses base URL 0 of the table, or the server address while the table is not there yet.
        PolymerApiUtil.asyncPostNafCommonApi(channelName, channelVersion, urls.getUrl(urls.getBaseUrl(0), "api_url", "crash_log"),
                params, new ResponseListener<Object>() {
                    @Override
                    public void onResponse(Object o) {
                        prefs().edit().remove(KEY).apply();
                    }
                }, error -> FLogger.w("f_sdk", "crash log not sent: " + error));
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("f_crash", 0);
    }
}
