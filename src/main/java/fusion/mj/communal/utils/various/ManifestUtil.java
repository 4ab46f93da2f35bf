/*
 * Reads meta-data values declared on the manifest's application element.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {
    // The application's meta-data value under name as text, or "" when it is missing.
    public static String getMetaMsg(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // String.valueOf also covers numbers and booleans, which meta-data may hold as
            // non-strings; an integer 100 gives "100".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
