/*
 * Shows a payment page in a WebView and, once the user leaves it for good, asks the server whether
 * the order was paid and tells the game. The listener lives in a static field that
 * setINafsdkListener must fill beforehand and that all instances share. onDestroy checks
 * isFinishing, so a configuration change does not start the check. The answer arrives from
 * RhaRequest.checkOrderStatus, and report posts the listener call to the main looper.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import fusion.mj.communal.primary.RhaRequest;
import fusion.mj.communal.primary.listenercallbacks.BaseListener;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.means.callback.FusionsdkListener;

/**
 * The web pay page: loads the extra "url"; once closed, asks the server for the state of the order
 * "naf_orderId" and reports paid or not paid for the game's order "cp_orderId".
 */
public class FusionChaActivity extends Activity {
    private static FusionsdkListener sdkListener;
    private WebView webView;

    public static void setINafsdkListener(FusionsdkListener listener) {
        sdkListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The default WebViewClient keeps links the page opens inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        setContentView(webView);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        if (!isFinishing()) {
            return;
        }
        final String cpOrderId = getIntent().getStringExtra("cp_orderId");
        RhaRequest.checkOrderStatus(getIntent().getStringExtra("naf_orderId"), new BaseListener() {
            @Override
            public void onSuccess(String data) {
                boolean paid = false;
                try {
                    // Only status 1 is paid; bad JSON or a missing status leaves paid false and
                    // reports not paid.
                    paid = new JSONObject(data).optInt("status") == 1;
                } catch (Exception e) {
                    FLogger.Ex("f_sdk", e);
                }
                report(paid, cpOrderId, paid ? "paid" : "not paid");
            }

            @Override
            public void onFailed(int code, String msg) {
                report(false, cpOrderId, msg);
            }
        });
    }

    /**
     * E.g. paid false, cpOrderId A1 and msg "not paid" call onPayFail with
     * {"orderId":"A1","ext":"not paid"}; a listener that is null when the post runs gets nothing.
     */
    private static void report(final boolean paid, String cpOrderId, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("orderId", cpOrderId);
            o.put("ext", msg);
        } catch (Exception e) {
            FLogger.Ex("f_sdk", e);
        }
        final String json = o.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sdkListener == null) {
                    return;
                }
                if (paid) {
                    sdkListener.onPaySuc(json);
                } else {
                    sdkListener.onPayFail(json);
                }
            }
        });
    }
}
