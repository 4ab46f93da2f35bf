/*
 * Takes one parsed answer of type T through a single callback.
 */
package fusion.mj.communal.net.http;

/**
 * An answer read from the server.
 */
public interface ResponseListener<T> {
    void onResponse(T t);
}
