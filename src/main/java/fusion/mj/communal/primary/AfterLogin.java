/*
 * Captures the user and channel at construction and, on doAction, posts them to the after_login
 * API from the network pool. The answer is read as text and dropped, so a failed report goes
 * unnoticed.
 */
package fusion.mj.communal.primary;

import fusion.mj.communal.utils.various.ThreadManager;

/**
 * Reports a login to the server (no answer is awaited).
 */
public class AfterLogin {
    private final String userId;
    private final String channelName;
    private final String channelVersion;

    public AfterLogin(String userId, String channelName, String channelVersion) {
        this.userId = userId;
        this.channelName = channelName;
        this.channelVersion = channelVersion;
    }

    public void doAction() {
        ThreadManager.getInstance().networkIO().execute(() -> RhaRequest.call(RhaRequest.api("after_login"),
                RhaRequest.map("user_id", userId, "channel_name", channelName, "channel_version", channelVersion), String.class));
    }
}
