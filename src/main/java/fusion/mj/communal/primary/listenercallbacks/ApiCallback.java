/*
 * Typed success-or-failure callback that RhaRequest.request completes once for each server call.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Answer of a server call made by RhaRequest, delivered on the main thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
