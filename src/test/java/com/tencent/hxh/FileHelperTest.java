/*
 * Tests FileHelper's storage permission flow and two of its helpers. requestFilePermission on
 * MainActivity launches a FileHelper activity carrying the game object and callback names. That
 * activity asks for WRITE_EXTERNAL_STORAGE, reports 1 or 0 to the game as a Unity-tagged log line
 * when answered, and then finishes. unity() reads those answers back from ShadowLog. Each test
 * starts from a fresh MainActivity built by GameRun, which needs FusionStubServer running first.
 */
package com.tencent.hxh;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import fusionstub.FusionStubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    /**
     * The one permission FileHelper is expected to request, also passed back in the simulated
     * results.
     */
    private static final String[] PERMS = {WRITE_EXTERNAL_STORAGE};
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @Before
    public void launch() {
        main = new GameRun().activity;
    }

    private FileHelper open() {
        // Builds the FileHelper from the very intent MainActivity launched, so it starts with the
        // extras the request put there.
        FileHelper.requestFilePermission(main, "GameObj", "OnPerm");
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FileHelper.class, i).setup().get();
    }

    // what the game objects received
    private static List<String> unity() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("Unity")) {
            // Keeps only messages starting with GameObj., dropping other Unity-tagged logs. Each
            // kept one reads like "GameObj.OnPerm: 1".
            if (i.msg.startsWith("GameObj.")) l.add(i.msg);
        }
        return l;
    }

    @Test
    public void requestAsksAndAnswersGranted() {
        FileHelper.requestFilePermission(main, "GameObj", "OnPerm");
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(FileHelper.class.getName(), i.getComponent().getClassName());
        assertEquals("GameObj", i.getStringExtra("GameObject"));
        assertEquals("OnPerm", i.getStringExtra("CallBackFun"));
        FileHelper h = Robolectric.buildActivity(FileHelper.class, i).setup().get();
        PermissionsRequest r = shadowOf(h).getLastRequestedPermission();
        assertArrayEquals(PERMS, r.requestedPermissions);
        // Stays open while the request is pending and finishes only after an answer.
        assertFalse(h.isFinishing());
        h.onRequestPermissionsResult(r.requestCode, PERMS, new int[]{PERMISSION_GRANTED});
        assertEquals("[GameObj.OnPerm: 1]", unity().toString());
        assertTrue(h.isFinishing());
    }

    @Test
    public void deniedOtherCodeAndNoRequest() {
        FileHelper h = open();
        // A result under request code 7 is ignored: no callback is logged and the activity stays
        // open.
        h.onRequestPermissionsResult(7, PERMS, new int[]{PERMISSION_GRANTED});
        assertFalse(h.isFinishing());
        // A result under the code FileHelper itself asked with is answered: a denial reports 0 and
        // finishes the activity.
        h.onRequestPermissionsResult(1000000, PERMS, new int[]{PERMISSION_DENIED});
        assertEquals("[GameObj.OnPerm: 0]", unity().toString());
        assertTrue(h.isFinishing());

        // Without the GameObject and CallBackFun extras, FileHelper finishes at once and never
        // asks for anything.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), FileHelper.class);
        FileHelper b = Robolectric.buildActivity(FileHelper.class, bare).setup().get();
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getLastRequestedPermission());
    }

    @Test
    public void checkFilePermissionOnUnityActivity() {
        // Created with new and never started, yet the check follows the running application's
        // grants, false before the grant and true after.
        FileHelper f = new FileHelper();
        assertFalse(f.checkFilePermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(f.checkFilePermission());
    }

    @Test
    public void freeDiskSpaceOfDataPartition() {
        // The arguments are path, total, free and available blocks. The expected 10 × BLOCK_SIZE
        // shows that getFreeDiskSpace counts the 10 available blocks, not the 50 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, new FileHelper().getFreeDiskSpace());
    }
}
