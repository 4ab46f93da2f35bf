/*
 * Robolectric tests that drive the FusionCommonSdk singleton through init, login, logout, account
 * switching, a restricted package and a ban, against FusionStubServer, whose request counters and
 * switches (ban, restrictType) they read and set. Each test makes a GameRun, acts through sdk, and
 * waits on the game callbacks it names, so every step follows the one before. Request counts are
 * read just before an action and compared as differences, so requests made earlier in the same run
 * do not matter. A stopped server or a changed switch is undone after every test.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.tencent.hxh.GameRun;

import fusion.mj.communal.bean.ProtocolInfo;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.sdk.channel.ch.Channel;
import fusionstub.FusionStubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolymerChannelSdkLoginTest {
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @After
    public void reset() throws Exception {
        // Started again because some tests stop it; ban off and restrictType 0 give the next test
        // an unrestricted, unbanned package.
        FusionStubServer.start();
        FusionStubServer.ban = false;
        FusionStubServer.restrictType = 0;
    }

    /**
     * Waits for initSuc, so a test using this starts from an initialised SDK; login before init is
     * tested on its own below.
     */
    private GameRun initialised() {
        GameRun run = new GameRun();
        run.await("initSuc");
        return run;
    }

    @Test
    public void loginGivesTheServersUserAndASecondLoginTheSameResult() {
        GameRun run = initialised();
        int verifies = FusionStubServer.count("login_verify");
        int hearts = FusionStubServer.count("heart");
        sdk.FusionLogin(run.activity);
        String json = run.await("onLoginSuc");
        Map<?, ?> login = new Gson().fromJson(json, Map.class);
        // A userId such as "u42" passes; a channel uid, which starts with "qk_", would not.
        assertTrue(String.valueOf(login.get("userId")).matches("u\\d+"));
        assertFalse(String.valueOf(login.get("new_sign")).isEmpty());
        assertEquals("1284", login.get("channelId"));
        assertEquals("quick", login.get("channelName"));
        assertEquals("1.0", login.get("channelVersion"));
        assertEquals("3001", login.get("packageId"));
        // All these are compared as strings, age included; Gson reads a JSON number into the map
        // as a Double, which would fail these checks.
        assertEquals("0", login.get("age"));
        // The heartbeat and the after_login and sub_package reports follow a login without the
        // game waiting on them, so the test polls the counters; hearts must grow past the value
        // taken before the login.
        GameRun.waitFor(() -> FusionStubServer.count("heart") > hearts
                && FusionStubServer.count("after_login") > 0 && FusionStubServer.count("sub_package") > 0);

        sdk.FusionLogin(run.activity);
        assertEquals(json, run.await("onLoginSuc"));
        // Two logins in all raise login_verify by only one: the second gives back the same JSON
        // without verifying again.
        assertEquals(verifies + 1, FusionStubServer.count("login_verify"));
    }

    @Test
    public void logoutReachesTheGameAndASwitchedAccountLogsInNext() {
        GameRun run = initialised();
        sdk.FusionLogin(run.activity);
        String first = run.await("onLoginSuc");
        sdk.FusionLogout(run.activity, true);
        // Logging out with true reaches the game as onLogout with the payload "true"; the
        // restricted-package test gets "false" instead.
        assertEquals("true", run.await("onLogout"));

        UserInfo other = new UserInfo();
        other.setUID("qk_other");
        other.setUserName("other");
        other.setToken("t1");
        // The test plays the channel and reports a switch to another account on the notifier the
        // SDK registered; the SDK answers the game with a second onLogout before the next login.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(other);
        run.await("onLogout");
        sdk.FusionLogin(run.activity);
        String second = run.await("onLoginSuc");
        // The two logins carry different channel uids ("qk_" plus a hash, then "qk_other"), so the
        // server's userIds must differ too.
        assertNotEquals(new Gson().fromJson(first, Map.class).get("userId"), new Gson().fromJson(second, Map.class).get("userId"));
    }

    @Test
    public void aRestrictedPackageLogsOutAndRefusesLogin() {
        // Set before init so that every request of this test, init included, sees the restricted
        // package.
        FusionStubServer.restrictType = 1;
        GameRun run = initialised();
        sdk.FusionLogin(run.activity);
        run.await("onLoginSuc");
        assertEquals("false", run.await("onLogout"));
        int verifies = FusionStubServer.count("login_verify");
        sdk.FusionLogin(run.activity);
        // An absent request cannot be awaited, so the test waits a fixed time before checking the
        // refusal toast and the unchanged login_verify count.
        GameRun.settle(500);
        assertEquals("无法执行登录操作", ShadowToast.getTextOfLatestToast());
        assertEquals(verifies, FusionStubServer.count("login_verify"));
    }

    @Test
    public void aBannedSdkAsksTheServerAgainInsteadOfLoggingIn() {
        FusionStubServer.ban = true;
        GameRun run = initialised();
        int inits = FusionStubServer.count("init");
        sdk.FusionLogin(run.activity);
        // With ban on, a login is expected to send exactly one more init request instead of
        // logging in; the fixed wait then leaves time for an onLoginSuc that must not come.
        GameRun.waitFor(() -> FusionStubServer.count("init") == inits + 1);
        GameRun.settle(500);
        assertFalse(run.events.toString().contains("onLoginSuc"));
    }

    @Test
    public void aLoginBeforeInitRetriesInitAndLogsInLater() throws Exception {
        // The server is down before GameRun starts, so init fails; the login after restarting it
        // must first get initSuc and then onLoginSuc, in that order.
        FusionStubServer.stop();
        GameRun run = new GameRun();
        run.await("initFailed");
        FusionStubServer.start();
        sdk.FusionLogin(run.activity);
        run.await("initSuc");
        run.await("onLoginSuc");
    }

    @Test
    public void aFailedVerifyReachesTheGame() {
        GameRun run = initialised();
        sdk.FusionLogin(run.activity);
        run.await("onLoginSuc");
        // This account has a UID but no token, so the next login has none to verify; only a
        // non-empty failure payload is checked.
        UserInfo noToken = new UserInfo();
        noToken.setUID("qk_x");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(noToken);
        run.await("onLogout");
        sdk.FusionLogin(run.activity);
        assertFalse(run.await("onLoginFailed").isEmpty());
    }

    @Test
    public void theHelpersAChannelMayUseAnswerThroughTheServer() {
        // Channel is used directly, with no GameRun; the listener turns each answer into one list
        // entry, a success's data or "code message", so waiting on the size keeps the requests in
        // order.
        Channel channel = new Channel();
        List<String> answers = new ArrayList<>();
        BaseListener listener = new BaseListener() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "qk_1");
        channel.getLoginParams(params, listener);
        GameRun.waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).contains("\"uid\":\"qk_1\"") && answers.get(0).contains("sign"));
        channel.checkOrderStatus("F1", listener);
        GameRun.waitFor(() -> answers.size() == 2);
        // An onFailed(1, "no order F1") gives exactly this entry.
        assertEquals("1 no order F1", answers.get(1));

        // Counted before the upload, so the wait below looks for exactly one new monitor log.
        int logs = FusionStubServer.monitorLogs.size();
        PolymerChannelSdk.uploadMonitorLog(params);
        GameRun.waitFor(() -> FusionStubServer.monitorLogs.size() == logs + 1);
        // The get_before entry of the api_url group gives the URL that both calls below post to.
        String policy = PolymerUrls.getInstance().getUrl(PolymerParams.getInstance().getRhUrl(), "api_url", "get_before");
        assertEquals("http://127.0.0.1:18920/res/privacy?game_id=101",
                PolymerChannelSdk.postNafCommonApi(policy, params, ProtocolInfo.class).getBe_privacy());
        // post returns the raw response body, which must start with code 0.
        assertTrue(channel.post(policy, params).startsWith("{\"code\":0"));
    }
}
