// Stand-in for the SocketCluster Java client's io.github.sac.BasicListener (library not served here).
package io.github.sac;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

/**
 * Connection events of a Socket. onConnected comes with the HTTP headers of the WebSocket
 * upgrade once the server has answered the handshake, followed by onAuthentication with the
 * server's isAuthenticated.
 */
public interface BasicListener {

    void onConnected(Socket socket, Map<String, List<String>> headers);

    void onDisconnected(Socket socket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);

    void onConnectError(Socket socket, WebSocketException exception);

    void onAuthentication(Socket socket, Boolean status);

    void onSetAuthToken(String token, Socket socket);
}
