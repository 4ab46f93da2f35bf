/*
 * Checks MainActivity's own behaviour. It covers the init result and message the activity keeps,
 * the replay of init to a listener set afterwards, the game id, passing touches to its first
 * content child, and which runtime permissions it asks for at start. Each test builds a fresh
 * activity through GameRun, with FusionStubServer started once for the class.
 */
package com.tencent.hxh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.MotionEvent;
import android.view.ViewGroup;

import fusionstub.FusionStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @Test
    public void initResultAndLateListener() {
        GameRun run = new GameRun();
        MainActivity a = run.activity;
        String msg = run.await("initSuc");
        assertEquals(1, a.GetInitResult());
        assertEquals(msg, a.GetSDKInitResMsg());
        assertTrue(msg, msg.contains("agreement_url"));
        // a listener set after init hears the result at once
        int n = run.events.size();
        a.SetGameSdkListener(run);
        // Checked at index n, so the replay must be the first event added by the second
        // SetGameSdkListener call and must carry the same message.
        assertEquals("initSuc:" + msg, run.events.get(n));
    }

    @Test
    public void pfGameIdIsManifestServerListId() {
        assertEquals("1001", new GameRun().activity.GetPfGameID());
    }

    @Test
    public void touchReachesUnityPlayer() {
        MainActivity a = new GameRun().activity;
        MotionEvent[] got = new MotionEvent[1];
        ViewGroup content = a.findViewById(android.R.id.content);
        // The test treats the content view's first child as the player view, and its listener
        // captures whatever onTouchEvent passes on.
        content.getChildAt(0).setOnTouchListener((v, e) -> {
            got[0] = e;
            return true;
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0);
        assertTrue(a.onTouchEvent(down));
        // The very same object arrives, so the event is forwarded, not copied.
        assertSame(down, got[0]);
    }

    @Test
    public void startAsksOnlyForThePermissionsNotYetGranted() {
        // RECORD_AUDIO is granted beforehand, so it must be left out of the start-up request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(new GameRun().activity).getLastRequestedPermission();
        // Request code 100, with the two still missing permissions asked in this order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // With everything granted, a new activity makes no request at all.
        assertNull(shadowOf(new GameRun().activity).getLastRequestedPermission());
    }
}
