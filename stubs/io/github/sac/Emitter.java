// Stand-in for the SocketCluster Java client's io.github.sac.Emitter (library not served here).
package io.github.sac;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one listener per channel name and hands each delivery to it.
 */
public class Emitter {

    public interface Listener {
        void call(String name, Object data);
    }

    private final Map<String, Listener> listeners = new ConcurrentHashMap<>();

    void on(String name, Listener listener) {
        listeners.put(name, listener);
    }

    void off(String name) {
        listeners.remove(name);
    }

    void handleEmit(String name, Object data) {
        Listener listener = listeners.get(name);
        if (listener != null) {
            listener.call(name, data);
        }
    }
}
