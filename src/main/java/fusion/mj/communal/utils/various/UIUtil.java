/*
 * Runs work on an activity's UI thread: runOnUiThread runs it at once when already on that thread,
 * and queues it otherwise.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.widget.Toast;

public class UIUtil {
    public static void runUI(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void toastShortOnMain(final Activity activity, final String msg) {
        runUI(activity, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
