// Stand-in for the SocketCluster Java client's io.github.sac.Socket (library not served here):
// speaks the SocketCluster protocol in JSON text frames over the real nv-websocket-client.
package io.github.sac;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A SocketCluster client. connect() opens the WebSocket on the calling thread and sends
 * #handshake with the auth token; the server's answer reaches the listener as onConnected and
 * onAuthentication. Channel deliveries (#publish) go to the listener given to onSubscribe for
 * that channel. Listeners are called on the WebSocket's reading thread.
 */
public class Socket extends Emitter {

    private static final int CONNECTION_TIMEOUT_MS = 10000;

    private static final ScheduledExecutorService RECONNECTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Socket-reconnect");
        thread.setDaemon(true);
        return thread;
    });

    private final Logger logger = Logger.getLogger(Socket.class.getName());
    private final String url;
    private final AtomicInteger counter = new AtomicInteger(0);
    private final Map<Integer, PendingAck> acks = new ConcurrentHashMap<>();

    private volatile WebSocket ws;
    private volatile BasicListener listener;
    private volatile ReconnectStrategy strategy;
    private volatile String authToken;
    private volatile boolean closedByClient;
    private volatile int handshakeCid = -1;
    private volatile Map<String, List<String>> headers = Collections.emptyMap();

    private static final class PendingAck {
        final String name;
        final Ack ack;

        PendingAck(String name, Ack ack) {
            this.name = name;
            this.ack = ack;
        }
    }

    public Socket(String url) {
        this.url = url;
    }

    public void setListener(BasicListener listener) {
        this.listener = listener;
    }

    public void setReconnection(ReconnectStrategy strategy) {
        this.strategy = strategy;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public void disableLogging() {
        logger.setLevel(Level.OFF);
    }

    public void connect() {
        closedByClient = false;
        WebSocket webSocket;
        try {
            webSocket = new WebSocketFactory().setConnectionTimeout(CONNECTION_TIMEOUT_MS).createSocket(url);
        } catch (IOException e) {
            logger.log(Level.WARNING, "cannot create the WebSocket for " + url, e);
            return;
        }
        webSocket.addListener(new Adapter());
        ws = webSocket;
        try {
            webSocket.connect();
        } catch (WebSocketException e) {
            logger.log(Level.WARNING, "cannot connect to " + url, e);
            BasicListener l = listener;
            if (l != null) {
                l.onConnectError(this, e);
            }
            reconnect(webSocket);
        }
    }

    public void disconnect() {
        closedByClient = true;
        WebSocket webSocket = ws;
        if (webSocket != null) {
            webSocket.disconnect();
        }
    }

    public boolean isconnected() {
        WebSocket webSocket = ws;
        return webSocket != null && webSocket.isOpen();
    }

    public void emit(String event, Object data) {
        JSONObject message = new JSONObject();
        try {
            message.put("event", event);
            message.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "cannot build event " + event, e);
            return;
        }
        send(message);
    }

    public void subscribe(String channel, Ack ack) {
        JSONObject message = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("channel", channel);
            message.put("event", "#subscribe");
            message.put("data", data);
            message.put("cid", nextCid(channel, ack));
        } catch (JSONException e) {
            logger.log(Level.WARNING, "cannot build #subscribe for " + channel, e);
            return;
        }
        send(message);
    }

    public void onSubscribe(String channel, Emitter.Listener listener) {
        on(channel, listener);
    }

    public void unsubscribe(String channel) {
        off(channel);
        JSONObject message = new JSONObject();
        try {
            message.put("event", "#unsubscribe");
            message.put("data", channel);
            message.put("cid", nextCid(channel, null));
        } catch (JSONException e) {
            logger.log(Level.WARNING, "cannot build #unsubscribe for " + channel, e);
            return;
        }
        send(message);
    }

    public void publish(String channel, Object data) {
        JSONObject message = new JSONObject();
        try {
            JSONObject payload = new JSONObject();
            payload.put("channel", channel);
            payload.put("data", data == null ? JSONObject.NULL : data);
            message.put("event", "#publish");
            message.put("data", payload);
        } catch (JSONException e) {
            logger.log(Level.WARNING, "cannot build #publish for " + channel, e);
            return;
        }
        send(message);
    }

    private int nextCid(String name, Ack ack) {
        int cid = counter.incrementAndGet();
        if (ack != null) {
            acks.put(cid, new PendingAck(name, ack));
        }
        return cid;
    }

    private void send(JSONObject message) {
        WebSocket webSocket = ws;
        if (webSocket != null && webSocket.isOpen()) {
            logger.fine("send " + message);
            webSocket.sendText(message.toString());
        } else {
            logger.fine("not connected, dropped " + message);
        }
    }

    private void sendHandshake(WebSocket webSocket) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("authToken", authToken == null ? JSONObject.NULL : authToken);
        int cid = counter.incrementAndGet();
        handshakeCid = cid;
        JSONObject message = new JSONObject();
        message.put("event", "#handshake");
        message.put("data", data);
        message.put("cid", cid);
        webSocket.sendText(message.toString());
    }

    /**
     * Schedules another connect when the connection of webSocket ended without disconnect() and
     * the strategy still allows an attempt.
     */
    private void reconnect(WebSocket webSocket) {
        ReconnectStrategy s = strategy;
        if (closedByClient || webSocket != ws || s == null || !s.nextAttempt()) {
            return;
        }
        RECONNECTOR.schedule(() -> {
            if (!closedByClient && webSocket == ws) {
                connect();
            }
        }, s.getDelay(), TimeUnit.MILLISECONDS);
    }

    private void handleMessage(WebSocket webSocket, String text) throws JSONException {
        if ("#1".equals(text)) {
            webSocket.sendText("#2");
            return;
        }
        JSONObject message = new JSONObject(text);
        BasicListener l = listener;

        if (message.has("rid")) {
            int rid = message.getInt("rid");
            Object data = message.has("data") ? message.get("data") : null;
            if (rid == handshakeCid) {
                boolean authenticated = data instanceof JSONObject && ((JSONObject) data).optBoolean("isAuthenticated", false);
                if (l != null) {
                    // The listener hears onConnected here only once the server has answered
                    // #handshake, right before onAuthentication. The library's Socket works
                    // differently: it calls onConnected as soon as the WebSocket opens, just after
                    // sending #handshake, and calls onAuthentication later, when the answer
                    // arrives.
                    l.onConnected(this, headers);
                    l.onAuthentication(this, authenticated);
                }
                return;
            }
            PendingAck pending = acks.remove(rid);
            if (pending != null) {
                Object error = message.has("error") ? message.get("error") : null;
                pending.ack.call(pending.name, error, data);
            }
            return;
        }

        String event = message.optString("event", null);
        JSONObject data = message.optJSONObject("data");
        if ("#publish".equals(event) && data != null) {
            handleEmit(data.getString("channel"), data.has("data") ? data.get("data") : null);
        } else if ("#setAuthToken".equals(event) && data != null) {
            if (l != null) {
                l.onSetAuthToken(data.getString("token"), this);
            }
        }
    }

    private final class Adapter extends WebSocketAdapter {

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> upgradeHeaders) throws Exception {
            headers = upgradeHeaders;
            ReconnectStrategy s = strategy;
            if (s != null) {
                s.reset();
            }
            sendHandshake(websocket);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            logger.fine("received " + text);
            try {
                handleMessage(websocket, text);
            } catch (JSONException e) {
                logger.log(Level.WARNING, "unreadable frame " + text, e);
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            BasicListener l = listener;
            if (l != null) {
                l.onDisconnected(Socket.this, serverCloseFrame, clientCloseFrame, closedByServer);
            }
            reconnect(websocket);
        }
    }
}
