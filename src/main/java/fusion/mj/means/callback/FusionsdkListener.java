/*
 * Callbacks the SDK makes on the game for init, login, logout, exit and payment, plus a general
 * result with a code and a message.
 */
package fusion.mj.means.callback;

/**
 * What the game receives from the SDK.
 */
public interface FusionsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    void onLoginSuc(String userId);

    void onLoginFailed(String reason);

    void onLogout(boolean isSuc);

    void onExit();

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onResult(int code, String msg);
}
