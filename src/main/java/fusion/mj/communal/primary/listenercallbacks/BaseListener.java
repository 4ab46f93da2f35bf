/*
 * Callback pair for channel helper requests, carrying untyped JSON text rather than a parsed
 * object as ApiCallback does.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Answer of the helper requests a channel may make (login params, push, order status, collect pay):
 * the server's data as JSON text, or the reason of the failure.
 */
public interface BaseListener {
    void onSuccess(String data);

    void onFailed(int code, String msg);
}
