/*
 * Reads strings from a private preferences file; a missing key gives an empty string.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

/**
 * The SDK's stored values, in the "bqi_user_shell" preferences.
 */
public class SharePreferencesUtil {
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("bqi_user_shell", Context.MODE_PRIVATE).getString(key, "");
    }
}
