/*
 * Login events: success as a parsed server result or as an encData map plus an IverifyListener,
 * failure text, and logout.
 */
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.bean.ServerLoginResult;

import java.util.Map;

public interface loginStateListener {
    void onLoginSuc(ServerLoginResult result);

    void onLoginSuc(Map<String, String> encData, IverifyListener listener);

    void onLoginFailed(String msg);

    void onLogout(boolean shouldRelogin);
}
