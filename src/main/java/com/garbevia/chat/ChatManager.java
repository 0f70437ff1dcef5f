/*
 * Keeps one chat connection for the whole process. A lazily created singleton listens for
 * connectivity changes, opens a socket subscribed to the signed-in user's topic, and turns socket
 * events into local broadcasts with action "MESSAGE_FROM_SOCKET" ("MessageCount" for unread
 * totals). Text and media messages go out over HTTP through WebServiceFactory, while read receipts
 * are published on the socket. The isSocketConnected flag makes setupChatSocket a no-op while an
 * attempt is pending or live; the disconnect and connect-error callbacks clear it and, while
 * isInit is set, rerun init to rebuild the receiver and socket.
 */
package com.garbevia.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garbevia.network.WebServiceConstants;
import com.garbevia.Utilities.AppConstants;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.MessageTypedByteArray;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.requests.SocketMessageEntity;
import com.garbevia.model.response.CountUnReadMessagesEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebServiceFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import io.github.sac.Ack;
import io.github.sac.BasicListener;
import io.github.sac.EventThread;
import io.github.sac.ReconnectStrategy;
import io.github.sac.Socket;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatManager {
    /**
     * Keeps the Context passed by the first caller; contexts passed on later calls are ignored.
     */
    private static ChatManager sharedInstance;
    private Context mContext;

    private PreferenceHelper preferenceHelper;
    /**
     * Set to true as soon as a connection attempt starts, not only once the socket connects;
     * setupChatSocket returns early while it is true.
     */
    private boolean isSocketConnected = false;
    private Socket mSocketClient;
    /**
     * The user's channel, "/user/" followed by the user system id. It stays at its previous value,
     * empty at first, if no user is stored when init runs.
     */
    private String topic = "";

    private NetworkStateReceiver networkStateReceiver;
    /**
     * True between init and deInit; the socket callbacks rerun init only while it is set.
     */
    private boolean isInit = false;

    /**
     * The first call builds the manager, whose constructor runs init and starts connecting right
     * away. Later calls return the same instance.
     */
    public static ChatManager sharedInstance(Context mContext) {
        if (sharedInstance == null) {
            sharedInstance = new ChatManager(mContext);
        }
        return sharedInstance;
    }

    private ChatManager(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Reads the NetworkInfo extra from connectivity broadcasts and calls setupChatSocket only when
     * the state is CONNECTED. A missing extra or missing NetworkInfo leaves the state null, so
     * nothing happens.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                NetworkInfo ni = intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = null;
                if (ni != null)
                    state = ni.getState();

                if (state == NetworkInfo.State.CONNECTED) {
                    setupChatSocket();
                }
            }
        }
    }

    /**
     * Disconnects and drops the client only while it reports connected; a client that exists but
     * is not connected stays in mSocketClient. Any throwable from the socket library is caught and
     * discarded.
     */
    private void disconnectSocket() {
        try {
            if (mSocketClient != null && mSocketClient.isconnected()) {
                mSocketClient.disconnect();
                mSocketClient = null;
            }
        } catch (Throwable thw) {
        }
    }

    /**
     * The field is nulled after unregistering, so a repeated call skips unregisterReceiver.
     */
    private void unregisterNetworkReceiver() {
        if (mContext != null && networkStateReceiver != null) {
            mContext.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    /**
     * isInit is cleared before disconnecting, so if onDisconnected fires during teardown it does
     * not call init again. isSocketConnected is not changed here; only the socket callbacks clear
     * it.
     */
    public void deInit() {
        isInit = false;
        if (mSocketClient != null) {
            disconnectSocket();
        }
        unregisterNetworkReceiver();
    }

    public void init() {
        // Calling init again first tears down the current receiver and socket, so the receiver is
        // never registered twice.
        if (isInit) {
            deInit();
        }
        isInit = true;

        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(mContext);
        }
        // An existing receiver object is reused; after deInit the field is null and a new one is
        // created.
        if (networkStateReceiver == null)
            networkStateReceiver = new NetworkStateReceiver();

        mContext.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The topic must be set before setupChatSocket, which subscribes to it and publishes on
        // it.
        if (preferenceHelper.getUser() != null) {
            topic = "/user/" + preferenceHelper.getUser().getUserSystemId();
        }
        setupChatSocket();
    }

    /**
     * Reads the socket library's own state rather than isSocketConnected, which turns true as soon
     * as setup starts.
     */
    public boolean isConnected() {
        return mSocketClient != null && mSocketClient.isconnected();
    }

    private void setupChatSocket() {
        // Setup needs a stored user. Without one no socket is created, and a later CONNECTED
        // network broadcast or init call tries again.
        if (preferenceHelper != null && preferenceHelper.getUser() != null && !isSocketConnected) {
            isSocketConnected = true;
            // The status is stored as true before the outcome is known; the connect, disconnect
            // and error callbacks overwrite it with the real state.
            preferenceHelper.putChatServiceStatus(true);
            // An older client is unsubscribed from the topic and dropped before the new one is
            // created.
            if (mSocketClient != null) {
                mSocketClient.unsubscribe(topic);
                mSocketClient = null;
            }
            mSocketClient = new Socket(WebServiceConstants.url("wss://myfleet.example/chat/socketcluster/"));

            mSocketClient.disableLogging();

            ReconnectStrategy reconnectStrategy = new ReconnectStrategy();
            // Max attempts is set to 0. In this class, recovery after a drop comes from the
            // disconnect and error handlers rerunning init, and from the network receiver.
            reconnectStrategy.setMaxAttempts(0);
            mSocketClient.setReconnection(reconnectStrategy);

            mSocketClient.setListener(new BasicListener() {
                @Override
                public void onConnected(Socket socket, Map<String, List<String>> headers) {
                    // Broadcasts CONNECTED_TO_SOCKET and stores the status. onSetAuthToken may
                    // broadcast it again once the subscription succeeds.
                    isSocketConnected = true;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "CONNECTED_TO_SOCKET");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);
                }

                @Override
                public void onDisconnected(Socket socket, WebSocketFrame clientCloseCode, WebSocketFrame serverCloseCode, boolean closedByServer) {
                    isSocketConnected = false;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "DISCONNECTED_TO_SOCKET");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);

                    // While isInit holds, init tears down and starts a fresh attempt. It gets past
                    // the guard in setupChatSocket because isSocketConnected was just cleared
                    // above.
                    if (isInit)
                        init();
                }

                @Override
                public void onConnectError(Socket socket, WebSocketException error) {
                    isSocketConnected = false;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "DISCONNECTED_TO_SOCKET");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);
                    // Same recovery as a disconnect: the flag is cleared and the broadcast sent
                    // first, then init retries while the manager is initialised.
                    if (isInit)
                        init();
                }

                @Override
                public void onSetAuthToken(String token, Socket socket) {
                    // Stores the token on the socket, then subscribes to the user topic. Only a
                    // subscription without error marks the socket connected and broadcasts
                    // CONNECTED_TO_SOCKET.
                    socket.setAuthToken(token);
                    socket.subscribe(topic, new Ack() {
                        @Override
                        public void call(String name, Object error, Object data) {
                            if (error == null) {
                                isSocketConnected = true;
                                Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                                intent.putExtra("type", "CONNECTED_TO_SOCKET");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                if (preferenceHelper != null)
                                    preferenceHelper.putChatServiceStatus(isSocketConnected);
                            }
                        }
                    });
                }

                @Override
                public void onAuthentication(Socket socket, Boolean status) {
                    // When the server reports the socket as unauthenticated, emits a "login" event
                    // whose token is "Bearer " followed by the stored access token. A
                    // JSONException is only printed.
                    if (!status) {
                        JSONObject loginObjs = new JSONObject();
                        String token = "Bearer " + preferenceHelper.getAccessToken();
                        try {
                            loginObjs.put("token", token);
                            socket.emit("login", loginObjs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The connect call runs on the library's event thread. The null check covers the
            // client being dropped before the task runs.
            EventThread.exec(new Runnable() {
                @Override
                public void run() {
                    if (mSocketClient != null)
                        mSocketClient.connect();
                }
            });

            // Registers the topic handler on the new client right after the connect is scheduled.
            mSocketClient.onSubscribe(topic, new io.github.sac.Emitter.Listener() {
                @Override
                public void call(String channel, Object object) {
                    AppLog.Error("onReceiveMessage from Socket");
                    AppLog.Error(object.toString());

                    // Each payload is parsed into SocketMessageEntity and dispatched on its type,
                    // and unknown types are ignored. RECEIVE_MESSAGE forwards the re-serialised
                    // entity and then refreshes the unread count, SEND_MESSAGE_SUCCESS forwards
                    // the entity, and ERROR_SENDING_MESSAGE broadcasts only the type.
                    SocketMessageEntity socketMessageEntity = new GsonBuilder().create().fromJson(object.toString(), SocketMessageEntity.class);
                    switch (socketMessageEntity.getType()) {
                        case "RECEIVE_MESSAGE":
                            Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                            intent.putExtra("object", new GsonBuilder().create().toJson(socketMessageEntity));
                            intent.putExtra("type", "RECEIVE_MESSAGE");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            getMessagesCount();
                            break;
                        case "SEND_MESSAGE_SUCCESS":
                            Intent sentIntent = new Intent("MESSAGE_FROM_SOCKET");
                            sentIntent.putExtra("object", new GsonBuilder().create().toJson(socketMessageEntity));
                            sentIntent.putExtra("type", "SEND_MESSAGE_SUCCESS");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sentIntent);
                            break;
                        case "ERROR_SENDING_MESSAGE":
                            Intent errorIntent = new Intent("MESSAGE_FROM_SOCKET");
                            errorIntent.putExtra("type", "ERROR_SENDING_MESSAGE");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(errorIntent);
                            break;

                    }
                }
            });
        }
    }

    /**
     * Builds the JSON payload with the trimmed text and posts it as a UTF-8 application/json body
     * over HTTP, not the socket. Every response callback is empty, so this method reports nothing
     * back. The socket handler is where SEND_MESSAGE_SUCCESS and ERROR_SENDING_MESSAGE are
     * broadcast. A null message throws inside the try and is only printed.
     */
    public void sendNewTextMessage(String message, String receiver) {

        JSONObject object = new JSONObject();
        try {
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE);
            object.put("messageType", DataHelper.MessageType.TEXT);
            object.put("message", message.trim());
            object.put("messageId", AppConstants.TEXT_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));

            // The access token is read at call time, so init must have created preferenceHelper
            // before this runs.
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).sendTextMessage(json, new CallbackRetrofit<WebResponse>() {
                @Override
                public void on200(WebResponse webResponse, Response response) {

                }

                @Override
                public void on204(WebResponse webResponse, Response response) {

                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {

                }

                @Override
                public void on403(RetrofitError error) {

                }

                @Override
                public void on404(RetrofitError error) {

                }

                @Override
                public void onFailure(RetrofitError error) {

                }
            });
        } catch (Throwable thx) {
            thx.printStackTrace();
        }
    }

    /**
     * Sends the JSON metadata and the raw bytes as two parts, with the bytes tagged audio/mp3. The
     * "message" field is empty because the content travels in the media part. Failures before the
     * request, such as a JSON or encoding error, are only printed.
     */
    public void sendAudioFileMessage(String receiver, byte[] audioBytes) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageType", DataHelper.MessageType.AUDIO.toString());
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE.toString());
            object.put("message", "");
            object.put("messageId", AppConstants.AUDIO_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));
            MessageTypedByteArray mediaFile = new MessageTypedByteArray("audio/mp3", audioBytes);
            // All response callbacks are empty; success or failure is not reported to callers.
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).sendMediaMessage(json, mediaFile, new CallbackRetrofit<WebResponse>() {

                @Override
                public void on200(WebResponse webResponse, Response response) {

                }

                @Override
                public void on204(WebResponse webResponse, Response response) {

                }

                @Override
                public void on400(RetrofitError error) {
                }

                @Override
                public void on401(RetrofitError error) {
                }

                @Override
                public void on403(RetrofitError error) {
                }

                @Override
                public void on404(RetrofitError error) {
                }

                @Override
                public void onFailure(RetrofitError error) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the audio send, but the metadata also carries latitude and longitude as given
     * (strings), and the attached bytes are tagged image/jpeg.
     */
    public void sendLocationFileMessage(String receiver, byte[] imageBytes, String latitude, String longitude) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageType", DataHelper.MessageType.LOCATION.toString());
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE.toString());
            object.put("message", "");
            object.put("messageId", AppConstants.LOCATION_MSG);
            object.put("recipientId", receiver);
            object.put("latitude", latitude);
            object.put("longitude", longitude);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));
            MessageTypedByteArray mediaFile = new MessageTypedByteArray("image/jpeg", imageBytes);
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).sendMediaMessage(json, mediaFile, new CallbackRetrofit<WebResponse>() {

                @Override
                public void on200(WebResponse webResponse, Response response) {
                }

                @Override
                public void on204(WebResponse webResponse, Response response) {
                }

                @Override
                public void on400(RetrofitError error) {
                }

                @Override
                public void on401(RetrofitError error) {
                }

                @Override
                public void on403(RetrofitError error) {
                }

                @Override
                public void on404(RetrofitError error) {
                }

                @Override
                public void onFailure(RetrofitError error) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the audio send, with the MessageType IMAGE and the bytes tagged image/jpeg.
     */
    public void sendImageFileMessage(String receiver, byte[] imageBytes) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageType", DataHelper.MessageType.IMAGE.toString());
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE.toString());
            object.put("message", "");
            object.put("messageId", AppConstants.IMAGE_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));
            MessageTypedByteArray mediaFile = new MessageTypedByteArray("image/jpeg", imageBytes);
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).sendMediaMessage(json, mediaFile, new CallbackRetrofit<WebResponse>() {

                @Override
                public void on200(WebResponse webResponse, Response response) {
                }

                @Override
                public void on204(WebResponse webResponse, Response response) {
                }

                @Override
                public void on400(RetrofitError error) {
                }

                @Override
                public void on401(RetrofitError error) {
                }

                @Override
                public void on403(RetrofitError error) {
                }

                @Override
                public void on404(RetrofitError error) {
                }

                @Override
                public void onFailure(RetrofitError error) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the audio send, with the MessageType VIDEO and the bytes tagged video/mp4.
     */
    public void sendVideoFileMessage(String receiver, byte[] videoBytes) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageType", DataHelper.MessageType.VIDEO.toString());
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE.toString());
            object.put("message", "");
            object.put("messageId", AppConstants.VIDEO_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));
            MessageTypedByteArray mediaFile = new MessageTypedByteArray("video/mp4", videoBytes);
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).sendMediaMessage(json, mediaFile, new CallbackRetrofit<WebResponse>() {

                @Override
                public void on200(WebResponse webResponse, Response response) {
                }

                @Override
                public void on204(WebResponse webResponse, Response response) {
                }

                @Override
                public void on400(RetrofitError error) {
                }

                @Override
                public void on401(RetrofitError error) {
                }

                @Override
                public void on403(RetrofitError error) {
                }

                @Override
                public void on404(RetrofitError error) {
                }

                @Override
                public void onFailure(RetrofitError error) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when a user, an access token object and an access token string are all stored.
     * Both 200 and 204 store the trimmed count and broadcast it as the "count" extra of a
     * "MessageCount" intent. For example, a value of " 3 " is saved and sent as "3". Error
     * responses change nothing.
     */
    private void getMessagesCount() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadMessages(new CallbackRetrofit<CountUnReadMessagesEntity>() {
                @Override
                public void on200(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                }

                @Override
                public void on204(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }

                @Override
                public void on400(RetrofitError error) {

                }

                @Override
                public void on401(RetrofitError error) {


                }

                @Override
                public void on403(RetrofitError error) {

                }

                @Override
                public void on404(RetrofitError error) {

                }

                @Override
                public void onFailure(RetrofitError error) {


                }
            });
        }
    }

    // tells the server the conversation with the recipient has been read
    public void markConversationAsRead(String receiver) {
        // Publishes on the user's own topic instead of going through HTTP. It is skipped while no
        // client exists, and a JSONException is only printed.
        if (mSocketClient != null) {
            JSONObject payload = new JSONObject();
            try {
                payload.put("type", DataHelper.PayloadType.READ_CONVERSATION);
                payload.put("recipientId", receiver);

                mSocketClient.publish(topic, payload);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
