/*
 * Process-wide singleton whose context must be set by init before getString is used.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

/**
 * Looks up the app's resources by name, with the application context set by FusionCommonSdk.
 */
public class ResUtils {
    private static final ResUtils INSTANCE = new ResUtils();
    private Context context;

    public static ResUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getString(String name) {
        // An unknown name gives id 0, for which getString throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
