/*
 * Init result: a map of data on success, or a failure message.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

public interface initListener {
    void initSuc(Map<String, String> datas);

    void initFailed(String msg);
}
