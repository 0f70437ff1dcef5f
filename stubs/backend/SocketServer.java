// Stand-in for the fleet's SocketCluster server (chat and live tracking), which can't be had here.
// Speaks the SocketCluster protocol in JSON text frames over the served Java-WebSocket server, on
// any path (the app uses /socketcluster/ and /chat/socketcluster/); BackendServer passes the
// upgrades on its port through to this one.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * #handshake is answered {rid, data:{id, isAuthenticated:false, pingTimeout}}; the event login
 * with {token:"Bearer <token the backend issued>"} is answered with #setAuthToken. #subscribe is
 * acknowledged {rid} once logged in, for the user's own chat channel /user/&lt;id&gt; and for
 * the tracking channels of the user's customer; otherwise the acknowledgement carries an error.
 * #publish from a client is relayed to every subscriber of the channel; a READ_CONVERSATION
 * published on one's chat channel marks that conversation read. Deliveries are #publish
 * {channel, data}. Every few seconds the vehicles with a track move on and their positions are
 * published.
 */
public class SocketServer extends WebSocketServer {

    private static final int PING_TIMEOUT_MS = 20000;

    private final BackendServer backend;
    private final Map<WebSocket, Client> clients = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "socket-tracking");
        thread.setDaemon(true);
        return thread;
    });

    private static final class Client {
        final String id = UUID.randomUUID().toString();
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        volatile JsonObject user;
    }

    public SocketServer(BackendServer backend) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.backend = backend;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening on a free loopback port and publishing positions every periodSeconds. */
    public void startAndWait(long periodSeconds) throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("the socket server did not start");
        }
        ticker.scheduleAtFixedRate(() -> {
            try {
                backend.moveVehicles();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, periodSeconds, periodSeconds, TimeUnit.SECONDS);
    }

    public void shutdown() {
        ticker.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends data to every subscriber of channel as #publish {channel, data}. */
    public void publish(String channel, JsonObject data) {
        JsonObject payload = new JsonObject();
        payload.addProperty("channel", channel);
        payload.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("event", "#publish");
        message.add("data", payload);
        String text = message.toString();
        for (Map.Entry<WebSocket, Client> entry : clients.entrySet()) {
            if (entry.getValue().channels.contains(channel) && entry.getKey().isOpen()) {
                entry.getKey().send(text);
            }
        }
    }

    /** Whether a client is subscribed to channel. */
    public boolean isSubscribed(String channel) {
        for (Client client : clients.values()) {
            if (client.channels.contains(channel)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        setConnectionLostTimeout(60);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        clients.put(conn, new Client());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Client client = clients.get(conn);
        if (client == null) {
            return;
        }
        if (text.equals("#1")) {
            conn.send("#2");
            return;
        }
        if (text.isEmpty() || text.equals("#2")) {
            return;
        }
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String event = BackendServer.s(message, "event");
        Integer cid = message.has("cid") && message.get("cid").isJsonPrimitive() ? message.get("cid").getAsInt() : null;
        JsonElement data = message.get("data");
        switch (event) {
            case "#handshake": {
                JsonObject answer = new JsonObject();
                answer.addProperty("id", client.id);
                answer.addProperty("isAuthenticated", false);
                answer.addProperty("pingTimeout", PING_TIMEOUT_MS);
                ack(conn, cid, null, answer);
                break;
            }
            case "login": {
                String token = data != null && data.isJsonObject() ? BackendServer.s(data.getAsJsonObject(), "token").trim() : "";
                if (token.regionMatches(true, 0, "Bearer ", 0, 7)) {
                    token = token.substring(7).trim();
                }
                JsonObject user = backend.userForToken(token);
                if (user == null) {
                    ack(conn, cid, "invalid token", null);
                    break;
                }
                client.user = user;
                JsonObject authToken = new JsonObject();
                authToken.addProperty("token", token);
                JsonObject setAuthToken = new JsonObject();
                setAuthToken.addProperty("event", "#setAuthToken");
                setAuthToken.add("data", authToken);
                conn.send(setAuthToken.toString());
                ack(conn, cid, null, null);
                break;
            }
            case "#subscribe": {
                String channel = channelOf(data);
                String refused = refuse(client, channel);
                if (refused == null) {
                    client.channels.add(channel);
                }
                ack(conn, cid, refused, null);
                break;
            }
            case "#unsubscribe":
                client.channels.remove(channelOf(data));
                ack(conn, cid, null, null);
                break;
            case "#publish": {
                String channel = channelOf(data);
                String refused = refuse(client, channel);
                JsonElement published = data != null && data.isJsonObject() ? data.getAsJsonObject().get("data") : null;
                if (published != null && published.isJsonPrimitive()) {
                    try {
                        published = JsonParser.parseString(published.getAsString());
                    } catch (RuntimeException ignored) {
                    }
                }
                if (refused == null && published != null && published.isJsonObject()) {
                    publish(channel, published.getAsJsonObject());
                    JsonObject payload = published.getAsJsonObject();
                    String chatId = BackendServer.chatId(client.user);
                    if (channel.equals("/user/" + chatId) && BackendServer.s(payload, "type").equals("READ_CONVERSATION")) {
                        backend.readConversation(chatId, BackendServer.s(payload, "recipientId"));
                    }
                }
                ack(conn, cid, refused, null);
                break;
            }
            case "#disconnect":
                conn.close();
                break;
            default:
                ack(conn, cid, null, null);
                break;
        }
    }

    private static String channelOf(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return "";
        }
        return data.isJsonObject() ? BackendServer.s(data.getAsJsonObject(), "channel") : data.getAsString();
    }

    /** Why the client may not use the channel, or null if it may. */
    private String refuse(Client client, String channel) {
        JsonObject user = client.user;
        if (user == null) {
            return "not authenticated";
        }
        if (channel.startsWith("/user/")) {
            return channel.equals("/user/" + BackendServer.chatId(user)) ? null : "not your chat channel";
        }
        if (channel.startsWith("/topics/feeds/customer/")) {
            String own = backend.customerChannelOf(user);
            return channel.equals(own) || channel.startsWith(own + "/vehicle/") ? null : "not your customer's channel";
        }
        return channel.isEmpty() ? "no channel" : null;
    }

    /** Answers a message that carried a cid; messages without one get no answer. */
    private static void ack(WebSocket conn, Integer cid, String error, JsonObject data) {
        if (cid == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rid", cid);
        if (error != null) {
            answer.addProperty("error", error);
        }
        if (data != null) {
            answer.add("data", data);
        }
        conn.send(answer.toString());
    }
}
