/*
 * Application-level hooks of a channel module; onAttachBaseContext gets both the application and
 * its base context.
 */
package fusion.mj.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's hooks, handed on to the channel module.
 */
public interface Appication {
    void onCreate(Application application);

    void onAttachBaseContext(Application app, Context base);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
