/*
 * Runs one whole start-up and only reports the outcome. After FusionStubServer starts, Robolectric
 * builds MainActivity through setup. The test then polls until GetInitResult leaves 0 or 20
 * seconds pass, and prints which callback came along with its message.
 */
package com.tencent.hxh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fusionstub.FusionStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the stand-in server, then the app as Android starts it (MyApplication, then MainActivity through its
 * lifecycle); prints the init callback the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The deadline is wall-clock time. Each pass idles the main looper so posted callbacks
        // run, then sleeps 20 ms so other threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (activity.GetInitResult() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Nothing is asserted, and any result other than 1, including a 0 still left at the
        // deadline, prints as initFailed.
        System.out.println((activity.GetInitResult() == 1 ? "initSuc: " : "initFailed: ") + activity.GetSDKInitResMsg());
    }
}
