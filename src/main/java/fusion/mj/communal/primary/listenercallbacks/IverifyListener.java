/*
 * Hook passed with loginStateListener.onLoginSuc so the server's login result can add its own
 * fields.
 */
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.bean.ServerLoginResult;

import java.util.Map;

public interface IverifyListener {
    // Fields returned here are added to the login JSON the game receives; null adds nothing.
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
