/*
 * Tests the channel SDK's start-up against FusionStubServer. It covers the init answer, a notice
 * page that holds init back, a required update that downloads an APK in place of initSuc, and
 * failure with the server stopped. It also covers missing product_code metadata, re-init by the
 * cn.game.sdk.init broadcast with its sender check below Android 13, and one-time crash reporting.
 * The server's notice and update flags are static and shared, so reset clears them and restarts
 * the server after every test.
 */
package fusion.mj.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Build;

import com.google.gson.Gson;
import com.tencent.hxh.GameRun;

import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.update.DownLoadService;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusionstub.FusionStubServer;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PolymerChannelSdkInitTest {
    @BeforeClass
    public static void server() throws Exception {
        FusionStubServer.start();
    }

    @After
    public void reset() throws Exception {
        FusionStubServer.notice = false;
        FusionStubServer.update = false;
        // Starts the server again in case the test stopped it.
        FusionStubServer.start();
    }

    @Test
    public void initAnswersWithThePolicyUrls() {
        GameRun run = new GameRun();
        // The init message is JSON, parsed by Gson into a Map so single keys can be read.
        Map<?, ?> msg = new Gson().fromJson(run.await("initSuc"), Map.class);
        assertEquals("http://127.0.0.1:18920/res/protocol?game_id=101", msg.get("agreement_url"));
        assertEquals("http://127.0.0.1:18920/res/privacy?game_id=101", msg.get("private_url"));
        assertEquals("", msg.get("ext"));
    }

    @Test
    public void initAnswersOnceTheNoticePageCloses() {
        FusionStubServer.notice = true;
        GameRun run = new GameRun();
        // Waits for NoticeActivity to be launched and keeps its intent to build the page from.
        Intent page = run.started(NoticeActivity.class);
        // 300 ms of looper time with no callback shows that init is held while the page is open.
        GameRun.settle(300);
        assertTrue(run.events.isEmpty());

        ActivityController<NoticeActivity> notice = Robolectric.buildActivity(NoticeActivity.class, page).setup();
        // Finishing and destroying the page is what lets init continue to initSuc.
        notice.get().finish();
        notice.destroy();
        assertNotNull(run.await("initSuc"));
    }

    @Test
    public void aRequiredUpdateDownloadsInsteadOfInitSuc() {
        FusionStubServer.update = true;
        Application app = RuntimeEnvironment.getApplication();
        GameRun run = new GameRun();
        // Polls until a service start is queued. The peek leaves it in place for
        // getNextStartedService below.
        GameRun.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());

        // Taken before the download thread starts: the shadow keeps sessions per PackageInstaller, which its
        // package manager makes lazily, so a second one made by the other thread would hide the session.
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // Runs the service by hand with flags 0 and start id 1, because Robolectric only records a
        // startService call and does not run the service.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        // The download is expected as update.apk in the app's external files directory.
        File apk = new File(app.getExternalFilesDir(null), "update.apk");
        // An install session appearing marks the download as done and handed to the package
        // installer.
        GameRun.waitFor(() -> !installer.getAllSessions().isEmpty());
        assertTrue(apk.length() > 0);
        // No init callback of any kind arrives while an update is required.
        assertTrue(run.events.isEmpty());
    }

    @Test
    public void withTheServerDownInitFails() {
        // Stopped for this test only. reset starts it again afterwards.
        FusionStubServer.stop();
        GameRun run = new GameRun();
        assertNotNull(run.await("initFailed"));
        assertFalse(run.events.toString().contains("initSuc"));
        GameRun.settle(2000); // the one retry
    }

    @Test
    public void withoutItsProductCodeTheChannelShowsTheConfigurationMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes product_code from the installed app's metadata before the activity starts, so
        // init finds it absent.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("product_code");
        new GameRun();
        // The toast must carry the channel's configuration message word for word.
        assertEquals("设置初始参数为空，检测后台是否配置参数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInitBroadcastInitsTheChannelAgain() {
        GameRun run = new GameRun();
        run.await("initSuc");
        // Sent from the app's own context, so it triggers a second init and a second initSuc.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.game.sdk.init"));
        assertNotNull(run.await("initSuc"));
    }

    @Test
    public void belowAndroid13AnotherAppsInitBroadcastIsIgnored() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Reports Android 11 (R). SDK_INT is a static value seen by every test, so the finally
        // block restores it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            GameRun run = new GameRun();
            run.await("initSuc");
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo other = new PackageInfo();
            other.packageName = "com.example.other";
            other.applicationInfo = new ApplicationInfo();
            other.applicationInfo.packageName = other.packageName;
            // Installs a second package so that a context of it can send the broadcast as another
            // app.
            shadowOf(app.getPackageManager()).installPackage(other);
            int heard = run.events.size();
            // Sent from the other package. After 300 ms of looper time, no event may have been
            // added.
            app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("cn.game.sdk.init"));
            GameRun.settle(300);
            assertEquals(heard, run.events.size());

            // The same broadcast from the app's own context is still honoured.
            app.sendBroadcast(new Intent("cn.game.sdk.init"));
            assertNotNull(run.await("initSuc"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void theLastCrashIsReportedOnce() {
        // Feeds a crash to the handler directly before any SDK start, so the next init has a crash
        // to report.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Counted after the crash is recorded, since other tests may already have sent reports.
        int before = FusionStubServer.crashLogs.size();
        GameRun run = new GameRun();
        run.await("initSuc");
        // Exactly one new report arrives after init, and its crash_log carries the exception
        // message.
        GameRun.waitFor(() -> FusionStubServer.crashLogs.size() == before + 1);
        assertTrue(FusionStubServer.crashLogs.get(before).get("crash_log").contains("boom"));
        // A second FusionInit on the same activity runs init again, and the count below shows that
        // the already sent crash is not sent twice.
        FusionCommonSdk.getInstance().FusionInit(run.activity, run);
        run.await("initSuc");
        assertEquals(before + 1, FusionStubServer.crashLogs.size());
    }
}
