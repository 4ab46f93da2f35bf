/*
 * Thin wrapper over android.util.Log, with one method per level; Ex logs a throwable's full stack
 * trace at error level.
 */
package fusion.mj.communal.utils.various;

import android.util.Log;

/**
 * The SDK's log. Calls without a tag log under "f_sdk".
 */
public class FLogger {
    private static final String TAG = "f_sdk";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void Ex(String tag, Throwable e) {
        // getStackTraceString gives the whole trace, causes included, as one message.
        Log.e(tag, Log.getStackTraceString(e));
    }
}
