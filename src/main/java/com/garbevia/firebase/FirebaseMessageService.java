package com.garbevia.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.garbevia.R;
import com.garbevia.Utilities.AppLog;
import com.garbevia.Utilities.DataHelper;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.Utilities.StaticLanguageHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.model.requests.EventNotificationEntity;
import com.garbevia.model.response.ConversationEntity;
import com.garbevia.model.response.CountUnReadMessagesEntity;
import com.garbevia.network.CallbackRetrofit;
import com.garbevia.network.WebServiceFactory;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.util.Random;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FirebaseMessageService extends FirebaseMessagingService {

    PreferenceHelper preferenceHelper;
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLog.Error("Notification remoteMessage.getData() complete --> " + remoteMessage.getData());
        preferenceHelper = new PreferenceHelper(this);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (remoteMessage.getData().get("type") != null && remoteMessage.getData().get("type").trim().equalsIgnoreCase("CHAT")) {
            ConversationEntity conversationEntity = new GsonBuilder().create().fromJson(remoteMessage.getData().get("body"), ConversationEntity.class);
            if (preferenceHelper.getUser() != null && preferenceHelper.getUser().getUserSystemId().equalsIgnoreCase(conversationEntity.getSenderId()) && !preferenceHelper.getUser().getUserSystemId().equalsIgnoreCase(conversationEntity.getLastMessageSenderId())
                    && preferenceHelper.getUser().getAuthorities().contains("CHAT_VIEW_BY_ORG"))
                processChatNotification(conversationEntity);
        } else {
            EventNotificationEntity eventNotificationEntity = new GsonBuilder().create().fromJson(new GsonBuilder().create().toJsonTree(remoteMessage.getData()), EventNotificationEntity.class);
            if (eventNotificationEntity != null)
                if (preferenceHelper.getUser() != null && preferenceHelper.getUser().getUserSystemId().equalsIgnoreCase(eventNotificationEntity.getUserSystemId()))
                    if (preferenceHelper.getUser().getProfileType().equalsIgnoreCase("Driver")) {
                        StaticLanguageHelper languageHelper = new StaticLanguageHelper(this);
                        if (!languageHelper.getDriverEvents(eventNotificationEntity.getSubType()).equalsIgnoreCase("")) sendEventNotification(eventNotificationEntity);
                    } else
                        processEventNotification(eventNotificationEntity);
        }
    }

    private void processChatNotification(ConversationEntity conversationEntity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (preferenceHelper.isForeground()) {
                mNotificationManager.cancelAll();
                (WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()))
                        .countAllUnreadMessages(new CallbackRetrofit<CountUnReadMessagesEntity>() {
                            @Override
                            public void on200(CountUnReadMessagesEntity countUnreadMessages, Response response) {
                                if (countUnreadMessages != null && countUnreadMessages.getValue() != null) {
                                    preferenceHelper.putUnReadMessageCount(countUnreadMessages.getValue().trim());
                                    Intent intent = new Intent("MessageCount");
                                    intent.putExtra("count", countUnreadMessages.getValue().trim());
                                    LocalBroadcastManager.getInstance(FirebaseMessageService.this).sendBroadcast(intent);
                                }
                            }


                            @Override
                            public void on204(CountUnReadMessagesEntity countUnreadMessages, Response response) {
                                if (countUnreadMessages != null && countUnreadMessages.getValue() != null) {
                                    preferenceHelper.putUnReadMessageCount(countUnreadMessages.getValue().trim());
                                    Intent intent = new Intent("MessageCount");
                                    intent.putExtra("count", countUnreadMessages.getValue().trim());
                                    LocalBroadcastManager.getInstance(FirebaseMessageService.this).sendBroadcast(intent);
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
            } else {
                sendChatNotification(conversationEntity);
            }
        });
    }

    private void processEventNotification(EventNotificationEntity eventNotificationEntity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (preferenceHelper.isForeground()) {
                mNotificationManager.cancelAll();
                (WebServiceFactory.getAuthInstance(preferenceHelper.getAccessToken()))
                        .countAllUnreadNotifications(new CallbackRetrofit<String>() {
                            @Override
                            public void on200(String count, Response response) {
                                if (count != null && !count.trim().isEmpty()) {
                                    preferenceHelper.putUnReadNotificationCount(count.trim());
                                    Intent intent = new Intent("NotificationCount");
                                    intent.putExtra("count", count.trim());
                                    LocalBroadcastManager.getInstance(FirebaseMessageService.this).sendBroadcast(intent);
                                }
                            }

                            @Override
                            public void on204(String count, Response response) {
                                if (count != null && !count.trim().isEmpty()) {
                                    preferenceHelper.putUnReadNotificationCount(count.trim());
                                    Intent intent = new Intent("NotificationCount");
                                    intent.putExtra("count", count.trim());
                                    LocalBroadcastManager.getInstance(FirebaseMessageService.this).sendBroadcast(intent);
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
        });
    }

    private void sendChatNotification(ConversationEntity conversationEntity) {
        int requestCode = 0;
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("message", true);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "100101";// The id of the channel.
            CharSequence name = "FCSAndroid";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        } else
            mBuilder = new NotificationCompat.Builder(this);

        String name = "";
        if (preferenceHelper.isArabic())
            name = conversationEntity.getNameAr();
        else
            name = conversationEntity.getName();

        String message = "";
        if (preferenceHelper.getKeys() != null)
            message = EncryptionHelper.decryptMessage(conversationEntity.getLastMessage(), preferenceHelper.getKeys().getAesKey(), preferenceHelper.getKeys().getAesIv());
        else
            message = conversationEntity.getLastMessage();
        if (!conversationEntity.getIsAttachment())
            message = StringEscapeUtils.unescapeJava(message);
        else if (conversationEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.IMAGE.toString()))
            message = getResources().getString(R.string.photo);
        else if (conversationEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.LOCATION.toString()))
            message = getResources().getString(R.string.location);
        else if (conversationEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.VIDEO.toString()))
            message = getResources().getString(R.string.video);
        else if (conversationEntity.getMessageType().equalsIgnoreCase(DataHelper.MessageType.AUDIO.toString()))
            message = getResources().getString(R.string.audio);
        else
            message = "";

        mBuilder.setSmallIcon(R.drawable.ic_stat_img_icon_push_notification);
        mBuilder.setLargeIcon(icon);
        mBuilder.setContentTitle(name);
        mBuilder.setContentText(message);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(message);
        mBuilder.setStyle(style);
        mBuilder.setDefaults(3);
        mBuilder.setGroupSummary(true);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setGroup("ChatNotification");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        int rand = new Random().nextInt(100001) + 100000;
        mNotificationManager.notify(rand, mBuilder.build());
    }

    private void sendEventNotification(EventNotificationEntity eventNotificationEntity) {
        int requestCode = 0;
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("message", false);
        intent.putExtras(bundle);
        StaticLanguageHelper languageHelper = new StaticLanguageHelper(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "100100";// The id of the channel.
            CharSequence name = "FCSAndroid";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(getApplicationContext(), mChannel.getId());
        } else
            mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_stat_img_icon_push_notification);
        mBuilder.setLargeIcon(icon);
        mBuilder.setTicker(languageHelper.getEventName(eventNotificationEntity.getSubType()));
        mBuilder.setContentTitle(languageHelper.getEventName(eventNotificationEntity.getSubType()));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(languageHelper.getEventName(eventNotificationEntity.getSubType()));
        mBuilder.setStyle(style);
        mBuilder.setDefaults(3);
        mBuilder.setGroupSummary(true);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setGroup("EventNotification");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        int rand = new Random().nextInt(10001) + 10000;
        mNotificationManager.notify(rand, mBuilder.build());
    }
}
