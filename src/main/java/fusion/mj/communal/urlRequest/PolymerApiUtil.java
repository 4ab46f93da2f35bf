/*
 * Bridges ResponseListener callbacks onto RhaRequest. It copies the caller's params, adds the
 * channel name and version, and takes the result type to parse from the listener's own class.
 */
package fusion.mj.communal.urlRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.primary.RhaRequest;
import fusion.mj.communal.primary.listenercallbacks.ApiCallback;

public class PolymerApiUtil {
    /**
     * Posts params (with the channel) to url; the answer's data, read as the listener's type argument,
     * goes to listener, or the failure message to errorListener (both on the main thread).
     */
    public static <T> void asyncPostNafCommonApi(String channelName, String channelVersion, String url, Map<String, String> params,
                                                 final ResponseListener<T> listener, final ResponseListener<String> errorListener) {
        // A copy, so the caller's map is not changed; null params start from an empty map.
        Map<String, String> p = params == null ? new HashMap<>() : new HashMap<>(params);
        p.put("channel_name", channelName);
        p.put("channel_version", channelVersion);
        // Reads T from the first generic interface of the listener's class, so the listener must
        // be a class that directly implements ResponseListener with a concrete type. For example,
        // new ResponseListener<Object>() gives Object, while a lambda's class carries no type
        // argument.
        Type type = ((ParameterizedType) listener.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        RhaRequest.request(url, p, type, new ApiCallback<T>() {
            @Override
            public void onSuccess(T t) {
                listener.onResponse(t);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the message reaches errorListener; the code is dropped.
                errorListener.onResponse(msg);
            }
        });
    }
}
