/*
 * Read from the URL-table answer: the envelope's code and msg, with data kept in a private Table
 * that the getters expose.
 */
package fusion.mj.communal.bean;

import java.util.List;
import java.util.Map;

import fusion.mj.communal.utils.various.GsonUtil;

/**
 * The server's URL table: base urls by index, and the paths of each group by name.
 */
public class UrlResult implements IResponse {
    /**
     * Stays -1 when the answer has no code, which RhaRequest treats as a failure.
     */
    private int code = -1;
    private String msg;
    private Table data;

    public int getCode() {
        return code;
    }

    // The table (the answer's data) as JSON text.
    public String buildJson() {
        // The table alone, without code and msg.
        return GsonUtil.GsonToString(data);
    }

    public List<String> getBase_url() {
        // Null when the answer has no data.
        return data == null ? null : data.base_url;
    }

    public Map<String, Map<String, String>> getUrls() {
        return data == null ? null : data.urls;
    }

    private static class Table {
        private List<String> base_url;
        private Map<String, Map<String, String>> urls;
    }
}
