// Stand-in for the SocketCluster Java client's io.github.sac.EventThread (library not served here).
package io.github.sac;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread; runnables handed to exec run on it one after another.
 */
public class EventThread {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventThread");
        thread.setDaemon(true);
        return thread;
    });

    private EventThread() {
    }

    public static void exec(Runnable task) {
        EXECUTOR.execute(task);
    }
}
