/*
 * Robolectric tests of paying, the web pay page, role submission, the exit dialogs and the
 * one-yuan download query, run through the FusionCommonSdk singleton against FusionStubServer and
 * the channel classes under stubs. Most tests log in first through loggedIn, then read the
 * server's orders, request counts and role records to check what the SDK sent, and the game
 * callbacks to check what it answered. Switches a test changes (webPay, paid, Payment's paid
 * answer, a stopped server) are undone after every test.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quicksdk.Payment;
import com.tencent.hxh.GameRun;

import fusion.mj.communal.element.FusionChaActivity;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;
import fusionstub.FusionStubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PolymerChannelSdkPayTest {
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @After
    public void reset() throws Exception {
        FusionStubServer.start();
        FusionStubServer.webPay = false;
        FusionStubServer.paid = false;
        // Without this a test that switched Payment to paid would make the next channel pay
        // succeed.
        Payment.getInstance().setPaidForTest(false);
    }

    /**
     * Pay needs a logged-in user, so pay tests start here: init, then one login.
     */
    private GameRun loggedIn() {
        GameRun run = new GameRun();
        run.await("initSuc");
        sdk.FusionLogin(run.activity);
        run.await("onLoginSuc");
        return run;
    }

    /**
     * Only the game's order id varies; every other field is fixed, so orders are told apart by it
     * alone.
     */
    private static FusionPayParams order(String cpOrderId) {
        FusionPayParams params = new FusionPayParams();
        params.setOrderId(cpOrderId);
        params.setProductId("p6");
        params.setProductName("Gems60");
        params.setTotalPrice(600);
        params.setServerId("s1");
        params.setServerName("One");
        params.setRoleId("r1");
        params.setRoleName("Hero");
        return params;
    }

    @Test
    public void aChannelPayGetsAServerOrderAndReportsItsResultForTheGamesOrder() {
        GameRun run = loggedIn();
        // Payment answers unpaid by default, so the first pay ends in onPayFail carrying the
        // game's order id.
        sdk.FusionPay(run.activity, order("cp1"));
        Map<?, ?> fail = new Gson().fromJson(run.await("onPayFail"), Map.class);
        assertEquals("cp1", fail.get("orderId"));
        // orders is keyed by the server's order id; the entry whose cp_order_id is cp1 gives it,
        // and get() throws, failing the test, if no such order was made.
        String serverOrder = FusionStubServer.orders.entrySet().stream()
                .filter(e -> "cp1".equals(e.getValue().get("cp_order_id"))).findFirst().get().getKey();
        assertTrue(String.valueOf(fail.get("ext")).contains(serverOrder));

        // From here Payment calls onSuccess, so the same path now ends in onPaySuc.
        Payment.getInstance().setPaidForTest(true);
        sdk.FusionPay(run.activity, order("cp2"));
        assertEquals("cp2", new Gson().fromJson(run.await("onPaySuc"), Map.class).get("orderId"));
    }

    @Test
    public void aWebPayOrderOpensThePayPageAndReportsTheOrderStateWhenItCloses() {
        // Set before login and pay, so the order made below is a web pay order.
        FusionStubServer.webPay = true;
        GameRun run = loggedIn();
        sdk.FusionPay(run.activity, order("cp3"));
        Intent page = run.started(FusionChaActivity.class);
        assertEquals("cp3", page.getStringExtra("cp_orderId"));
        // The page URL must carry the server order id passed as naf_orderId, in the form
        // order_id=<that id>.
        assertTrue(page.getStringExtra("url").contains("order_id=" + page.getStringExtra("naf_orderId")));

        // Each close asks about the same order: unpaid the first time gives onPayFail, and after
        // paid is set the second close gives onPaySuc.
        close(page);
        assertEquals("cp3", new Gson().fromJson(run.await("onPayFail"), Map.class).get("orderId"));
        FusionStubServer.paid = true;
        close(page);
        assertEquals("cp3", new Gson().fromJson(run.await("onPaySuc"), Map.class).get("orderId"));
    }

    private static void close(Intent page) {
        // setup creates and shows the page from the intent; finish and destroy then close it as a
        // player leaving it would.
        ActivityController<FusionChaActivity> controller = Robolectric.buildActivity(FusionChaActivity.class, page).setup();
        controller.get().finish();
        controller.destroy();
    }

    @Test
    public void payNeedsALogin() {
        GameRun run = new GameRun();
        run.await("initSuc");
        // No login here: the pay must end in the toast and leave make_order unchanged; the fixed
        // wait gives a wrongly sent request time to be counted.
        int orders = FusionStubServer.count("make_order");
        sdk.FusionPay(run.activity, order("cp4"));
        GameRun.settle(300);
        assertEquals("登录状态已经丢失，请重启游戏再试！！", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, FusionStubServer.count("make_order"));
    }

    @Test
    public void aCreatedRoleIsSentAsTwoAndFourAndAnUnnamedRoleIsDropped() {
        GameRun run = loggedIn();
        FusionUserExtraData role = new FusionUserExtraData();
        // Type 2 is expected to reach the server as two records, data types 2 and 4; types() sorts
        // them, so arrival order does not matter.
        role.setDataType(2);
        role.setServerId("s1");
        role.setServerName("One");
        role.setRoleId("r9");
        role.setRoleName("Hero");
        sdk.FusionSubmitData(run.activity, role);
        GameRun.waitFor(() -> types("r9").size() == 2);
        assertEquals("[2, 4]", types("r9").toString());

        role.setRoleId("r10");
        // An empty role name must give no record at all for r10; the fixed wait is needed because
        // an absence cannot be awaited.
        role.setRoleName("");
        sdk.FusionSubmitData(run.activity, role);
        GameRun.settle(500);
        assertTrue(types("r10").isEmpty());
    }

    /**
     * Collects the data_type of every record for roleId, sorted as strings, so "10" would come
     * before "2". The loop holds the list's own lock so it does not overlap changes made under
     * that lock.
     */
    private static List<String> types(String roleId) {
        List<String> types = new ArrayList<>();
        synchronized (FusionStubServer.roleData) {
            for (Map<String, String> record : FusionStubServer.roleData) {
                if (roleId.equals(record.get("role_id"))) {
                    types.add(record.get("data_type"));
                }
            }
        }
        types.sort(null);
        return types;
    }

    @Test
    public void backAsksToExitAndCancelKeepsTheGame() throws Exception {
        // The server is down, so init fails and the back press comes before init.
        FusionStubServer.stop();
        GameRun run = new GameRun();
        run.await("initFailed");
        run.activity.onBackPressed(); // before init: the SDK's own question
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("继续游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button keeps the game: the dialog must be closed, checked after a short
        // wait.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameRun.settle(50);
        assertFalse(dialog.isShowing());

        // Init must succeed before the exit broadcast so the channel's dialog is shown instead of
        // the SDK's own.
        FusionStubServer.start();
        sdk.FusionInit(run.activity, run);
        run.await("initSuc");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.game.sdk.exit")); // after init: the channel's
        GameRun.settle(100);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Nothing is pressed on the channel's dialog, so the game neither finishes nor gets
        // onExit.
        assertFalse(run.activity.isFinishing());
        assertFalse(run.events.toString().contains("onExit"));
    }

    @Test
    public void theOneYuanDownloadQuestionGetsTheChannelsAnswer() {
        GameRun run = new GameRun();
        run.await("initSuc");
        // Extend answers "false" for function 17283, which the game is expected to receive as code
        // 10001 and yiyuan_false in one onResult.
        sdk.FusionOptcApi("yiyuan_download", "");
        assertEquals("10001 yiyuan_false", run.await("onResult"));
    }
}
