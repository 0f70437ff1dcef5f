package com.garbevia.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

import d.l.a.d_2;

import e.d.b.s;
import e.e.a.a.c1;
import e.e.a.a.f1;

import g.a.a.a;
import g.a.a.b;
import g.a.a.g_2;
import g.a.a.j_2;
import g.a.a.u;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatManager {
    private static ChatManager sharedInstance;
    private Context mContext;

    private PreferenceHelper preferenceHelper;
    private boolean isSocketConnected = false;
    private u mSocketClient;
    private String topic = "";

    private NetworkStateReceiver networkStateReceiver;
    private boolean isInit = false;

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

    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                NetworkInfo ni = (NetworkInfo) intent.getExtras().getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = null;
                if (ni != null)
                    state = ni.getState();

                if (state == NetworkInfo.State.CONNECTED) {
                    setupChatSocket();
                }
            }
        }
    }

    private void disconnectSocket() {
        try {
            if (mSocketClient != null && mSocketClient.f()) {
                mSocketClient.c();
                mSocketClient = null;
            }
        } catch (Throwable thw) {
        }
    }

    private void unregisterNetworkReceiver() {
        if (mContext != null && networkStateReceiver != null) {
            mContext.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    public void deInit() {
        isInit = false;
        if (mSocketClient != null) {
            disconnectSocket();
        }
        unregisterNetworkReceiver();
    }

    public void init() {
        if (isInit) {
            deInit();
        } else {
            isInit = true;
        }

        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(mContext);
        }
        if (networkStateReceiver == null)
            networkStateReceiver = new NetworkStateReceiver();

        mContext.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (preferenceHelper.getUser() != null) {
            topic = "/user/" + preferenceHelper.getUser().getUserSystemId();
        }
        setupChatSocket();
    }

    public boolean isConnected() {
        return mSocketClient != null && mSocketClient.f();
    }

    private void setupChatSocket() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && !isSocketConnected) {
            isSocketConnected = true;
            preferenceHelper.putChatServiceStatus(true);
            if (mSocketClient != null) {
                mSocketClient.c(topic);
                mSocketClient = null;
            }
            mSocketClient = new u("wss://myfleet.example/chat/socketcluster/");

            mSocketClient.b();

            j_2 options = new j_2();
            options.b(0);
            mSocketClient.a(options);

            mSocketClient.a(new b() {
                @Override
                public void onConnected(u socket, Map<String, List<String>> headers) {
                    isSocketConnected = true;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "CONNECTED_TO_SOCKET");
                    d_2.a(mContext).a(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);
                }

                @Override
                public void onDisconnected(u socket, f1 clientCloseCode, f1 serverCloseCode, boolean closedByServer) {
                    isSocketConnected = false;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "DISCONNECTED_TO_SOCKET");
                    d_2.a(mContext).a(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);

                    init();
                }

                @Override
                public void onConnectError(u socket, c1 error) {
                    isSocketConnected = false;
                    Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                    intent.putExtra("type", "DISCONNECTED_TO_SOCKET");
                    d_2.a(mContext).a(intent);

                    if (preferenceHelper != null)
                        preferenceHelper.putChatServiceStatus(isSocketConnected);
                    init();
                }

                @Override
                public void onSetAuthToken(String token, u socket) {
                    socket.b(token);
                    socket.b(topic, new a() {
                        @Override
                        public void call(String s, Object o, Object socket) {
                            if (o == null) {
                                isSocketConnected = true;
                                Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                                intent.putExtra("type", "CONNECTED_TO_SOCKET");
                                d_2.a(mContext).a(intent);

                                if (preferenceHelper != null)
                                    preferenceHelper.putChatServiceStatus(isSocketConnected);
                            }
                        }
                    });
                }

                @Override
                public void onAuthentication(u socket, Boolean status) {
                    if (!status) {
                        JSONObject loginObjs = new JSONObject();
                        String token = "Bearer " + preferenceHelper.getAccessToken();
                        try {
                            loginObjs.put("token", token);
                            socket.c("login", loginObjs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            g_2.a(new Runnable() {
                @Override
                public void run() {
                    if (mSocketClient != null)
                        mSocketClient.a();
                }
            });

            mSocketClient.a(topic, new g.a.a.d_2.a() {
                @Override
                public void call(String s, Object object) {
                    AppLog.Error("onReceiveMessage from Socket");
                    AppLog.Error(object.toString());

                    SocketMessageEntity socketMessageEntity = new s().a().a(object.toString(), SocketMessageEntity.class);
                    switch (socketMessageEntity.getType()) {
                        case "RECEIVE_MESSAGE":
                            Intent intent = new Intent("MESSAGE_FROM_SOCKET");
                            intent.putExtra("object", new s().a().a(socketMessageEntity));
                            intent.putExtra("type", "RECEIVE_MESSAGE");
                            d_2.a(mContext).a(intent);
                            getMessagesCount();
                            break;
                        case "SEND_MESSAGE_SUCCESS":
                            Intent i = new Intent("MESSAGE_FROM_SOCKET");
                            i.putExtra("object", new s().a().a(socketMessageEntity));
                            i.putExtra("type", "SEND_MESSAGE_SUCCESS");
                            d_2.a(mContext).a(i);
                            break;
                        case "ERROR_SENDING_MESSAGE":
                            Intent ii = new Intent("MESSAGE_FROM_SOCKET");
                            ii.putExtra("type", "ERROR_SENDING_MESSAGE");
                            d_2.a(mContext).a(ii);
                            break;

                    }
                }
            });
        }
    }

    public void sendNewTextMessage(String message, String receiver) {

        JSONObject object = new JSONObject();
        try {
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE);
            object.put("messageType", DataHelper.MessageType.TEXT);
            object.put("message", message.trim());
            object.put("messageId", AppConstants.TEXT_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));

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

    public void sendVideoFileMessage(String receiver, byte[] imageBytes) {
        JSONObject object = new JSONObject();
        try {
            object.put("messageType", DataHelper.MessageType.VIDEO.toString());
            object.put("type", DataHelper.PayloadType.SEND_MESSAGE.toString());
            object.put("message", "");
            object.put("messageId", AppConstants.VIDEO_MSG);
            object.put("recipientId", receiver);

            MessageTypedByteArray json = new MessageTypedByteArray("application/json", object.toString().getBytes("UTF-8"));
            MessageTypedByteArray mediaFile = new MessageTypedByteArray("video/mp4", imageBytes);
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

    private void getMessagesCount() {
        if (preferenceHelper != null && preferenceHelper.getUser() != null && preferenceHelper.getAccessTokenObject() != null && preferenceHelper.getAccessToken() != null) {
            WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()).countAllUnreadMessages(new CallbackRetrofit<CountUnReadMessagesEntity>() {
                @Override
                public void on200(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        d_2.a(mContext).a(intent);
                    }

                }

                @Override
                public void on204(CountUnReadMessagesEntity entity, Response response) {
                    if (entity != null && entity.getValue() != null) {
                        preferenceHelper.putUnReadMessageCount(entity.getValue().trim());
                        Intent intent = new Intent("MessageCount");
                        intent.putExtra("count", entity.getValue().trim());
                        d_2.a(mContext).a(intent);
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
        if (mSocketClient != null) {
            JSONObject s = new JSONObject();
            try {
                s.put("type", DataHelper.PayloadType.READ_CONVERSATION);
                s.put("recipientId", receiver);

                mSocketClient.d(topic, s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
