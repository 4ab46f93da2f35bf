/*
 * Keeps at most one TimerTask per instance in the task field, guarded by the instance lock. A
 * reportHeart while one runs does nothing, and removeHeart followed by reportHeart starts a fresh
 * task.
 */
package fusion.mj.communal.primary;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The logged-in user's heartbeat: posted to the server on the given Timer, at once and then every
 * minute, from reportHeart until removeHeart.
 */
public class ForbidsCheck {
    private static final long PERIOD = 60 * 1000;
    private final String userId;
    private final String channelName;
    private final String channelVersion;
    private final Timer timer;
    private TimerTask task;

    public ForbidsCheck(String userId, String channelName, String channelVersion, Timer timer, PolymerChannelSdk sdk) {
        this.userId = userId;
        this.channelName = channelName;
        this.channelVersion = channelVersion;
        this.timer = timer;
    }

    public synchronized void reportHeart() {
        if (task != null) {
            return;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's single thread and blocks it for the whole request, so a slow
                // answer delays the next beat.
                RhaRequest.call(RhaRequest.api("heart"), RhaRequest.map("user_id", userId,
                        "channel_name", channelName, "channel_version", channelVersion), String.class);
            }
        };
        // A cancelled TimerTask cannot be scheduled again, which is why removeHeart drops it and
        // this builds a new one; each run is timed from the actual start of the one before.
        timer.schedule(task, 0, PERIOD);
    }

    public synchronized void removeHeart() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
