/*
 * Shows the init notice page in a WebView and tells one caller when the user has closed it.
 * startInitAnnouncementActivity keeps the listener in a static field before starting the activity,
 * so a later call replaces an earlier caller's listener. onDestroy fires it only when finishing,
 * not when a configuration change recreates the page.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;

/**
 * The init notice page: shows the notice url; closing it calls the listener's pageFinish once.
 */
public class NoticeActivity extends Activity {
    private static PageFinishListener pageFinishListener;
    private WebView webView;

    public static void startInitAnnouncementActivity(Activity activity, String noticeCfg, int typeId, PageFinishListener listener) {
        pageFinishListener = listener;
        Intent intent = new Intent(activity, NoticeActivity.class);
        intent.putExtra("url", noticeCfg);
        intent.putExtra("type_id", typeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        if (isFinishing() && pageFinishListener != null) {
            // Cleared before the call, so a listener that pageFinish itself sets by starting
            // another notice is not wiped out.
            PageFinishListener listener = pageFinishListener;
            pageFinishListener = null;
            listener.pageFinish();
        }
    }
}
