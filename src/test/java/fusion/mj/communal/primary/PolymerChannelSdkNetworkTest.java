/*
 * One Robolectric test with FusionStubServer down from the start, checking that after repeated
 * init failures a connectivity broadcast makes the SDK init again. The test fails init more than
 * three times, brings the server back, reports a connected Wi-Fi network through the
 * ConnectivityManager shadow and broadcasts CONNECTIVITY_ACTION; initSuc must then follow without
 * another FusionInit call.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hxh.GameRun;

import fusion.mj.means.proxy.FusionCommonSdk;
import fusionstub.FusionStubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PolymerChannelSdkNetworkTest {
    // The server is down from the start, so the app never gets its URL table.
    @BeforeClass
    public static void serverDown() {
        FusionStubServer.stop();
    }

    @AfterClass
    public static void serverUp() throws Exception {
        // Started again so test classes run later in the same JVM find it up.
        FusionStubServer.start();
    }

    @Test
    public void aReturningNetworkRetriesInitAfterMoreThanThreeFailedTries() throws Exception {
        GameRun run = new GameRun();
        assertEquals("读取配置失败", run.await("initFailed"));
        GameRun.settle(2000); // the one automatic retry
        // With the first try and the automatic retry, these three calls make five failed inits in
        // all.
        for (int i = 0; i < 3; i++) {
            FusionCommonSdk.getInstance().FusionInit(run.activity, run);
            run.await("initFailed");
        }
        // The server must be up before the broadcast so the init it triggers can succeed.
        FusionStubServer.start();
        ConnectivityManager cm = run.activity.getSystemService(ConnectivityManager.class);
        // Set before the broadcast, so whatever handles it finds a connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(run.await("initSuc"));
    }
}
