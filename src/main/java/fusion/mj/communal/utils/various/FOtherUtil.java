/*
 * Once-a-day gate kept in the "f_today_trigger" preferences, with one stored date per key.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FOtherUtil {
    // true the first time it is asked for key on a day, false after that until the next day.
    public static boolean isTodayTrigger(Context context, String key) {
        // The local calendar date as eight digits, so the day turns at local midnight and a change
        // of time zone can move it.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences sp = context.getSharedPreferences("f_today_trigger", 0);
        if (today.equals(sp.getString(key, ""))) {
            return false;
        }
        sp.edit().putString(key, today).apply();
        return true;
    }
}
