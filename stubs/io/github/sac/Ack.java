// Stand-in for the SocketCluster Java client's io.github.sac.Ack (library not served here).
package io.github.sac;

/**
 * Answer to a request that carries a cid: called once with the name the request was sent for,
 * the "error" of the server's reply (null when it has none) and its "data".
 */
public interface Ack {
    void call(String name, Object error, Object data);
}
