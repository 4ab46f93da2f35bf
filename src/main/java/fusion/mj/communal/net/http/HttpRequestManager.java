/*
 * Performs one blocking HTTP request over HttpURLConnection and returns the body as text. Params
 * are form-encoded once, then appended to the url for GET or written as the body for POST. Every
 * failure, a non-200 status included, is logged and ends in null, so callers need only test for
 * null.
 */
package fusion.mj.communal.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import fusion.mj.communal.utils.various.FLogger;

/**
 * All HTTP of the SDK: one blocking request with form-encoded params.
 */
public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    public enum EMETHOD {GET, POST}

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    // The body of the answer, or null when the request fails or the status is not 200.
    public String syncHttpRequest(EMETHOD method, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Null values are skipped, so their keys are not sent; e.g. {a: "x y", b:
                    // null} encodes to a=x+y, and later pairs are joined with &.
                    if (e.getValue() == null) {
                        continue;
                    }
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            if (method == EMETHOD.GET && query.length() > 0) {
                // Joins onto any existing query, e.g. /p?k=1 plus a=1 becomes /p?k=1&a=1.
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 5 s to connect and 10 s per read; a timeout throws and ends in null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.name());
            if (method == EMETHOD.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, even 201 or 204, yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                FLogger.e("f_sdk", "http " + conn.getResponseCode() + " " + url);
                return null;
            }
            // The body is gathered as bytes and decoded once at the end, so a UTF-8 character
            // split across two reads stays whole.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FLogger.e("f_sdk", "http failed " + url + ": " + e);
            return null;
        } finally {
            // Runs on every path, early returns and exceptions included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
