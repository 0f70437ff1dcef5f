// Stand-in for the SocketCluster Java client's io.github.sac.ReconnectStrategy (library not served here).
package io.github.sac;

/**
 * How often a Socket connects again after a connection it did not close itself ends or fails:
 * at most maxAttempts times in a row (0, the default: never), delay milliseconds apart (2000
 * unless set). A connection that opens starts the count again.
 */
public class ReconnectStrategy {

    private int maxAttempts;
    private int delay = 2000;
    private int attemptsMade;

    public ReconnectStrategy() {
    }

    public ReconnectStrategy setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
        return this;
    }

    public ReconnectStrategy setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    int getDelay() {
        return delay;
    }

    synchronized boolean nextAttempt() {
        if (attemptsMade >= maxAttempts) {
            return false;
        }
        attemptsMade++;
        return true;
    }

    synchronized void reset() {
        attemptsMade = 0;
    }
}
