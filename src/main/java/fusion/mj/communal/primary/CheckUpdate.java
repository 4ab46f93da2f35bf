/*
 * Sends the channel name and version to check_update through RhaRequest.request, so the answer
 * arrives on the main thread already read as a private Answer. The listener field links check and
 * onCancle. Each callback reads it only when the answer lands, so cancelling at any time before
 * that drops the result.
 */
package fusion.mj.communal.primary;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import fusion.mj.communal.primary.listenercallbacks.ApiCallback;
import fusion.mj.communal.update.DownLoadService;

/**
 * Asks the server whether this package must be updated. If so: onUpdate, a toast with the server's
 * message and DownLoadService started with the APK's url; otherwise (or on failure) unUpdate.
 */
public class CheckUpdate {
    private final String channelName;
    private final String channelVersion;
    private Listener listener;

    public interface Listener {
        void onUpdate();

        void unUpdate();
    }

    public CheckUpdate(String channelName, String channelVersion, Listener listener) {
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.listener = listener;
    }

    public void check() {
        RhaRequest.request(RhaRequest.api("check_update"), RhaRequest.map("channel_name", channelName,
                "channel_version", channelVersion), Answer.class, new ApiCallback<Answer>() {
            @Override
            public void onSuccess(Answer answer) {
                // Read once into a local, so the null check and the calls below see the same
                // listener.
                Listener l = listener;
                if (l == null) {
                    return;
                }
                // Only update 1 starts the update path; a null answer or any other value calls
                // unUpdate.
                if (answer == null || answer.update != 1) {
                    l.unUpdate();
                    return;
                }
                l.onUpdate();
                // Needs PolymerParams.init to have run; its context shows the toast and starts the
                // download service.
                Context context = PolymerParams.getInstance().getContext();
                Toast.makeText(context, answer.msg, Toast.LENGTH_SHORT).show();
                context.startService(new Intent(context, DownLoadService.class).putExtra("url", answer.url));
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed request is reported the same way as no update.
                if (listener != null) {
                    listener.unUpdate();
                }
            }
        });
    }

    // Drops the pending answer: the listener is not called after this.
    public void onCancle() {
        listener = null;
    }

    private static class Answer {
        int update; // 1: update required
        String msg;
        String url; // the APK
    }
}
