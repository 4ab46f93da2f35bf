/*
 * Builds MainActivity through Robolectric and installs itself as the game listener, so every
 * callback becomes a "name:payload" string appended to events. Tests then block on waitFor, which
 * steps the main looper until a condition holds. await consumes events in order through the seen
 * cursor, started drains the activity's queue of started activities, and settle just lets looper
 * time pass.
 */
package com.tencent.hxh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import fusion.mj.means.callback.FusionsdkListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test support: MainActivity started as Android starts it (after MyApplication, which Robolectric creates), with
 * the game's listener recording what the game receives, e.g. "initSuc:{...}". The stand-in server must be running
 * before the application is created (a test class's @BeforeClass).
 */
public class GameRun implements FusionsdkListener {
    /**
     * Filled on the main looper by the callbacks. Tests may read it directly, and no method ever
     * removes an entry.
     */
    public final List<String> events = new ArrayList<>();
    public final MainActivity activity;
    private int seen; // events before this one were handed out by await

    public GameRun() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Installed only after setup, so anything reported earlier reaches this listener only if
        // the activity repeats it to a listener set late.
        activity.SetGameSdkListener(this);
    }

    // Runs the main looper, its clock going with the real one, until the condition holds (10 s at most;
    // counted in steps, as the looper's clock stands in for System.currentTimeMillis).
    public static void waitFor(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // 1000 steps of 10 ms of looper time, each also paused 10 ms in real time, caps the
            // wait near 10 s. A settle longer than that fails with "timed out".
            assertTrue("timed out", step < 1000);
            // Advances the looper clock by 10 ms and runs whatever came due, so delayed posts fire
            // too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A real pause that lets other threads make progress before the condition is checked
            // again.
            LockSupport.parkNanos(10_000_000L);
        }
    }

    // Waits for the next event, after those await handed out, that is name's, and gives the text after "name:".
    public String await(String name) {
        String[] found = new String[1];
        waitFor(() -> {
            // The scan starts at seen, so a returned event is never returned twice. Events of
            // other names between seen and the match are passed over for good once seen moves past
            // them.
            for (int i = seen; i < events.size(); i++) {
                if (events.get(i).startsWith(name + ":")) {
                    // For "initSuc:{...}" and name initSuc, the name has 7 characters, so
                    // substring(8) yields "{...}".
                    found[0] = events.get(i).substring(name.length() + 1);
                    seen = i + 1;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // Waits until the activity started one of cls (a page of the SDK) and gives its intent; other starts are skipped.
    public Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so starts that do not match
            // are lost to later calls.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents without an explicit component are skipped rather than compared.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    // Runs the main looper for a while, for checks that nothing more arrives.
    public static void settle(long millis) {
        // Measured on the looper's uptime clock, which idleFor advances, so the wait ends after
        // millis of looper time.
        long end = SystemClock.uptimeMillis() + millis;
        waitFor(() -> SystemClock.uptimeMillis() >= end);
    }

    @Override
    public void initSuc(String msg) {
        events.add("initSuc:" + msg);
    }

    @Override
    public void initFailed(String msg) {
        events.add("initFailed:" + msg);
    }

    @Override
    public void onLoginSuc(String userId) {
        events.add("onLoginSuc:" + userId);
    }

    @Override
    public void onLoginFailed(String reason) {
        events.add("onLoginFailed:" + reason);
    }

    @Override
    public void onLogout(boolean isSuc) {
        events.add("onLogout:" + isSuc);
    }

    @Override
    public void onExit() {
        // Carries no payload, so await("onExit") returns an empty string.
        events.add("onExit:");
    }

    @Override
    public void onPaySuc(String msg) {
        events.add("onPaySuc:" + msg);
    }

    @Override
    public void onPayFail(String msg) {
        events.add("onPayFail:" + msg);
    }

    @Override
    public void onResult(int code, String msg) {
        // Code and message are joined by one space, e.g. "onResult:0 ok".
        events.add("onResult:" + code + " " + msg);
    }
}
