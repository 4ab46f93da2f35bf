package com.tencent.hxh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import fusionstub.FusionStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
        assertEquals(0, a.GetInitResult());
        String msg = run.await("initSuc");
        assertEquals(1, a.GetInitResult());
        assertEquals(msg, a.GetSDKInitResMsg());
        assertTrue(msg, msg.contains("agreement_url"));
        // a listener set after init hears the result at once
        int n = run.events.size();
        a.SetGameSdkListener(run);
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
        content.getChildAt(0).setOnTouchListener((v, e) -> {
            got[0] = e;
            return true;
        });
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 6, 0);
        assertTrue(a.onTouchEvent(down));
        assertSame(down, got[0]);
    }

    @Test
    public void backAsksToExit() {
        GameRun run = new GameRun();
        run.await("initSuc");
        run.activity.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d != null && d.isShowing());
        assertFalse(run.activity.isFinishing());
    }
}
