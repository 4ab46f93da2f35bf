/*
 * Process-wide holder of the URL table. setUrls swaps the table in whole, and every lookup reads
 * it once into a local, so a single call never mixes two tables.
 */
package fusion.mj.communal.urlRequest;

import java.util.List;
import java.util.Map;

import fusion.mj.communal.bean.UrlResult;
import fusion.mj.communal.primary.PolymerParams;

/**
 * The URLs of the server's URL table (RhaRequest.getUrlFuture fills it). Until the table is there,
 * a base url is the server address and a path is its name.
 */
public class PolymerUrls {
    private static final PolymerUrls INSTANCE = new PolymerUrls();
    /**
     * volatile, so a table set on a network thread is seen by callers on other threads.
     */
    private volatile UrlResult table;

    public static PolymerUrls getInstance() {
        return INSTANCE;
    }

    public void setUrls(UrlResult result) {
        table = result;
    }

    // base plus the table's path for name in group.
    public String getUrl(String base, String group, String name) {
        UrlResult t = table;
        Map<String, String> paths = t == null || t.getUrls() == null ? null : t.getUrls().get(group);
        String path = paths == null ? null : paths.get(name);
        // Plain concatenation: base "B" and name "crash_log" with no entry give "Bcrash_log", so
        // the base must already end the way the path expects.
        return base + (path == null ? name : path);
    }

    public String getBaseUrl(int index) {
        UrlResult t = table;
        List<String> bases = t == null ? null : t.getBase_url();
        // No table, no list, or an index past its end all fall back to PolymerParams' server
        // address.
        return bases != null && index < bases.size() ? bases.get(index) : PolymerParams.getInstance().getRhUrl();
    }
}
