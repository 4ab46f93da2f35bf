/*
 * Process-wide singleton holding a fixed pool of four threads for network work, handed out as a
 * plain Executor.
 */
package fusion.mj.communal.utils.various;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the SDK. networkIO has several threads, as one task there may wait on another
 * (the channel init waits on the URL request).
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    /**
     * Four threads at most; a fifth task that arrives at the same time waits in the queue until
     * one thread is free.
     */
    private final ExecutorService networkIO = Executors.newFixedThreadPool(4);

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }
}
