/*
 * Serves two kinds of start intent: one with a download url, and the status callback from a
 * PackageInstaller session. A url start fetches the file on a new thread and writes it over any
 * earlier update.apk. It then streams the file into a full-install session and commits it with a
 * PendingIntent that points back to this same service. The status start then opens the installer's
 * confirmation screen or logs the result. Each start stops by its own startId, so a finished
 * earlier start does not stop the service while a later one still runs.
 */
package fusion.mj.communal.update;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fusion.mj.communal.utils.various.FLogger;

/**
 * Downloads the APK of extra "url" as update.apk and hands it to the system installer through a
 * PackageInstaller session. The session's status comes back to this service; when the user must
 * confirm, the installer's own screen is opened.
 */
public class DownLoadService extends Service {
    private static final String TAG = "f_sdk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Status intents come from the PendingIntent made in install, so they are told apart by
        // the status extra before the url path is tried.
        if (intent != null && intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            // A missing status reads as 0, which is STATUS_SUCCESS, and goes to the log branch.
            if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // Started from a service rather than an activity, so NEW_TASK is required to open
                // the installer's screen.
                startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                FLogger.i(TAG, "install status: " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A null intent, or one without a url, stops this start without doing any work.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (url == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getExternalFilesDir gives null when shared storage is unavailable, so
                    // internal storage is used then.
                    File dir = getExternalFilesDir(null);
                    File apk = new File(dir != null ? dir : getFilesDir(), "update.apk");
                    download(url, apk);
                    install(apk);
                } catch (Exception e) {
                    // A failed download or install is only logged; the start still stops on the
                    // next line.
                    FLogger.Ex(TAG, e);
                }
                stopSelf(startId);
            }
        }).start();
        // Returned before the thread ends; not sticky, so the system will not restart the service
        // to redo an interrupted download.
        return START_NOT_STICKY;
    }

    private static void download(String url, File apk) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // For an HTTP error status getInputStream throws an IOException, which reaches the catch
        // in onStartCommand before any install.
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            copy(in, out);
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) throws Exception {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        int id = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(id)) {
            // The length passed is the whole file, so the session knows the full size up front.
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                copy(in, out);
                // Flushes the written bytes to storage before the session is committed.
                session.fsync(out);
            }
            // The installer fills in the status extras, so the PendingIntent must be mutable.
            int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // The session id is the request code, so each session gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes one that shares an id.
            PendingIntent status = PendingIntent.getService(this, id, new Intent(this, DownLoadService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | mutable);
            // The result comes later as a new onStartCommand carrying the status extras; the
            // session is closed when the try ends.
            session.commit(status.getIntentSender());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
