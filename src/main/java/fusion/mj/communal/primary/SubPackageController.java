/*
 * Sends the channel name and version to the "sub_package" endpoint through RhaRequest, which
 * parses the reply into the private Answer type. Only answers of type 1 or 2 reach the Listener;
 * type 0, any other type, a null answer and a failed request are all dropped without a word. The
 * one listener given at construction is shared by every check call.
 */
package fusion.mj.communal.primary;

import android.app.Activity;

import fusion.mj.communal.primary.listenercallbacks.ApiCallback;

/**
 * Asks the server whether this package is restricted (type 1 or 2) and reports it on the main thread.
 */
public class SubPackageController {
    private final Listener listener;

    public interface Listener {
        void onRestrict(int type, String msg);
    }

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }

    public void check(Activity activity, String channelName, String channelVersion) {
        RhaRequest.request(RhaRequest.api("sub_package"), RhaRequest.map("channel_name", channelName,
                "channel_version", channelVersion), Answer.class, new ApiCallback<Answer>() {
            @Override
            public void onSuccess(Answer answer) {
                if (answer != null && (answer.type == 1 || answer.type == 2)) {
                    listener.onRestrict(answer.type, answer.msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    private static class Answer {
        int type; // 0 none, 1 no login, 2 end the app
        String msg;
    }
}
