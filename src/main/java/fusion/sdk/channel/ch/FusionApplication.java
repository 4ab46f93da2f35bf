package fusion.sdk.channel.ch;

import android.app.Application;

/**
 * The channel's application base class; the app's own application extends it.
 */
public class FusionApplication extends Application {
}
