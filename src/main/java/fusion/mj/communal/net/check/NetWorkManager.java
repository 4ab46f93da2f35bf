/*
 * Keeps one shared instance that turns connectivity broadcasts into calls on registered objects.
 * init registers a receiver with the Application; each broadcast reads the active network as a
 * NetType. post then walks each observer's class chain for matching @NetSubscribe methods. The
 * observer list is changed under the instance lock while post works on a copy, so a subscriber may
 * register or unregister from inside its callback. Nothing is delivered before init.
 */
package fusion.mj.communal.net.check;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import fusion.mj.communal.utils.various.FLogger;

/**
 * Watches connectivity (the CONNECTIVITY_ACTION broadcast, delivered on the main thread) and calls
 * the @NetSubscribe methods of the registered objects with the new NetType.
 */
public class NetWorkManager {
    private static final NetWorkManager INSTANCE = new NetWorkManager();
    private final List<Object> observers = new ArrayList<>();
    private Application application;

    public static NetWorkManager getDefault() {
        return INSTANCE;
    }

    // Registers once per application (one in a real process).
    public synchronized void init(Application app) {
        // The same Application twice is a no-op; a different one gets a second receiver alongside
        // the first.
        if (application == app) {
            return;
        }
        application = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The type is read afresh from ConnectivityManager rather than from the
                // broadcast's extras.
                post(currentType(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void registerObserver(Object observer) {
        // contains uses equals, so an object equal to a registered one is not added again.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unRegisterObserver(Object observer) {
        observers.remove(observer);
    }

    private static NetType currentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network not yet connected all count as
        // NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any connection other than Wi-Fi counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    private void post(NetType type) {
        List<Object> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (Object observer : copy) {
            // Stops before Object, so annotated methods declared in superclasses, private ones
            // included, are found as well.
            for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    NetSubscribe sub = m.getAnnotation(NetSubscribe.class);
                    if (sub == null || m.getParameterTypes().length != 1 || m.getParameterTypes()[0] != NetType.class) {
                        continue;
                    }
                    // E.g. a WIFI subscriber gets the change to WIFI but not the change to NONE;
                    // an AUTO one gets both.
                    if (sub.netType() == NetType.AUTO || sub.netType() == type) {
                        try {
                            m.setAccessible(true);
                            m.invoke(observer, type);
                        } catch (Exception e) {
                            FLogger.Ex("f_sdk", e);
                        }
                    }
                }
            }
        }
    }
}
