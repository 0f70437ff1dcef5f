package com.garbevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garbevia.Utilities.AudioRecorder;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.ChatActivity;
import com.garbevia.activities.MainActivity;
import com.garbevia.chat.ChatManager;
import com.garbevia.firebase.FirebaseMessageService;
import com.garbevia.fragments.LoginFragment;
import com.garbevia.fragments.dashboard.DashboardFragment;
import com.garbevia.fragments.dashboard.DriverHomeFragment;
import com.garbevia.fragments.messaging.ContactListFragment;
import com.garbevia.fragments.messaging.MessageFragment;
import com.garbevia.fragments.messaging.childs.ChatLocationDialogFragment;
import com.garbevia.fragments.messaging.childs.PreviewImageDialogFragment;
import com.garbevia.fragments.messaging.childs.VideoPlayerDialogFragment;
import com.garbevia.fragments.messaging.childs.VoiceNoteDialogFragment;
import com.garbevia.model.response.KeysEntity;
import com.garbevia.model.response.TokenEntity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import backend.SocketServer;
import backend.StandIns;

/** Issue 10: the inbox, new conversations, the chat, attachments, the unread badge and push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingJobsTest {

    /**
     * The chat socket and the local broadcasts outlive a test's activities in statics: each test
     * starts and ends without them. The socket's user is forgotten first.
     */
    @Before
    @After
    public void dropChatManager() throws Exception {
        ChatManager manager = (ChatManager) field(ChatManager.class, "sharedInstance").get(null);
        if (manager != null) {
            ((PreferenceHelper) field(ChatManager.class, "preferenceHelper").get(manager)).removeUser();
            String topic = (String) field(ChatManager.class, "topic").get(manager);
            try {
                manager.deInit();
            } catch (IllegalArgumentException alreadyUnregistered) {
                // a sign-out or an earlier test's end let its receiver go
            }
            field(ChatManager.class, "sharedInstance").set(null, null);
            // the socket closes on its own threads: the main looper isn't run here, or a task the
            // test left would run without its user
            for (long end = System.currentTimeMillis() + 15000; sockets().isSubscribed(topic); Thread.sleep(20)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
            }
        }
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static StandIns standIns() {
        try {
            return Host.standIns();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SocketServer sockets() {
        return standIns().sockets();
    }

    private static PreferenceHelper prefs() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication());
    }

    /** Signs in, starts the app and waits for the keys getKeys stores. */
    private static MainActivity start(String user, String password) throws Exception {
        Host.storeSession(user, password);
        MainActivity activity = Host.startApp();
        Host.waitFor(() -> prefs().getKeys() != null);
        return activity;
    }

    /** Waits until the app listens on the signed-in user's chat channel. */
    private static void chatSocket() {
        String channel = "/user/" + prefs().getUser().getUserSystemId();
        Host.waitFor(() -> sockets().isSubscribed(channel));
    }

    /** Row i of the list as the app's binder draws it. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A token of another user, signed in as the login screen would, without storing it. */
    private static String token(String user, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile/oauth/token").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("grant_type=password&client_id=FCS_APP_ANDROID&captcha=host&username=" + user + "&password="
                    + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8), TokenEntity.class).getAccess_token();
    }

    /** Sends a chat text from the holder of token, as the app's ChatManager would. */
    private static void sendAs(String token, String recipientId, String text) throws Exception {
        sendAs(token, recipientId, text, 200);
    }

    private static void sendAs(String token, String recipientId, String text, int status) throws Exception {
        KeysEntity keys = new Gson().fromJson(get("/keys", token), KeysEntity.class);
        String json = "{\"type\":\"SEND_MESSAGE\",\"messageType\":\"TEXT\",\"recipientId\":\"" + recipientId
                + "\",\"message\":\"" + EncryptionHelper.encryptMessage(text, keys.getAesKey(), keys.getAesIv()) + "\"}";
        HttpURLConnection post = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile/chat/messages").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", "Bearer " + token);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("--b\r\nContent-Disposition: form-data; name=\"message\"\r\nContent-Type: application/json\r\n\r\n"
                    + json + "\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(status, post.getResponseCode());
    }

    /** GET of the stand-in's REST API with the token. */
    private static JsonElement get(String path, String token) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(Host.standIns().baseUrl() + "/api/mobile" + path).openConnection();
        get.setRequestProperty("Authorization", "Bearer " + token);
        return JsonParser.parseReader(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8));
    }

    /** The stored user's conversation with otherId, as the stand-in has it. */
    private static JsonObject conversation(String otherId) {
        try {
            for (JsonElement c : get("/chat/conversations", prefs().getAccessToken()).getAsJsonArray()) {
                if (c.getAsJsonObject().get("recipientId").getAsString().equals(otherId)) {
                    return c.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no conversation with " + otherId);
    }

    /** The position of the inbox row that shows name, once there is one. */
    private static int rowNamed(ListView list, String name) {
        int[] at = {-1};
        Host.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (text(row(list, i), R.id.txtUserName).equals(name)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /** Opens the inbox from the title bar and the conversation whose row shows name. */
    private static ChatActivity openChat(MainActivity activity, String name) {
        activity.findViewById(R.id.btnSecondRight).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof MessageFragment);
        ListView list = activity.findViewById(R.id.messageListView);
        int at = rowNamed(list, name);
        list.performItemClick(row(list, at), at, at);
        return Robolectric.buildActivity(ChatActivity.class, Host.idleUntilStarted()).setup().get();
    }

    /** Row i of the chat: its text, on the right when the signed-in user sent it. */
    private static String bubble(ListView chat, int i) {
        View view = row(chat, i);
        boolean mine = view.findViewById(R.id.rlRightChat).getVisibility() == View.VISIBLE;
        return (mine ? "me: " : "") + text(view, mine ? R.id.txtRightMessage : R.id.txtLeftMessage);
    }

    /** A user's scroll that brings the first row of the chat into view. */
    private static void scrollToTop(ListView chat) throws Exception {
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field(AbsListView.class, "mOnScrollListener").get(chat);
        listener.onScrollStateChanged(chat, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(chat, 0, 5, chat.getAdapter().getCount());
    }

    @Test
    public void inboxShowsDecryptedConversationsAndOpensChat() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        activity.findViewById(R.id.btnSecondRight).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof MessageFragment);
        ListView list = activity.findViewById(R.id.messageListView);
        View omar = row(list, rowNamed(list, "Omar Al-Zahrani"));
        JsonObject stored = conversation("D-2");
        assertEquals(decrypt(stored.get("lastMessage").getAsString()), text(omar, R.id.txtRecentMessage));
        assertEquals(stored.get("unreadCount").getAsString(), text(omar, R.id.txtMessageCount));
        assertTrue(text(omar, R.id.txtMessageTime).length() > 0);

        TextView search = activity.findViewById(R.id.edtTxtSearch);
        search.setText("ahmed");
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        // A refresh while searching shows the fresh list searched again.
        ((SwipeRefreshLayout.OnRefreshListener) Host.top(activity)).onRefresh();
        Host.waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefresh)).isRefreshing());
        FleetJobsTest.settle(500);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ahmed Al-Qahtani", text(row(list, 0), R.id.txtUserName));
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = Host.idleUntilStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("D-1", prefs().getMessageEntity().getRecipientId());
        Host.savePng(activity, "inbox");

        Intent launch = new Intent(activity, MainActivity.class).putExtra("message", true);
        MainActivity launched = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.waitFor(() -> Host.top(launched) instanceof MessageFragment);
    }

    @Test
    public void newConversationFromContactsKeepsCachedContacts() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        activity.findViewById(R.id.btnSecondRight).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof MessageFragment);
        activity.findViewById(R.id.btnNewMessage).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof ContactListFragment);
        ContactListFragment contacts = (ContactListFragment) Host.top(activity);
        ListView list = contacts.getView().findViewById(R.id.contactListView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        int all = list.getAdapter().getCount();
        assertEquals(all, prefs().getAllContacts().size());

        TextView search = contacts.getView().findViewById(R.id.edtTxtSearch);
        search.setText("huda");
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Huda Al-Otaibi", text(row(list, 0), R.id.txtContactName));
        search.setText("");
        contacts.onRefresh();
        Host.waitFor(() -> !((SwipeRefreshLayout) contacts.getView().findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(all, list.getAdapter().getCount());

        search.setText("huda");
        Host.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = Host.idleUntilStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(all, prefs().getAllContacts().size());
        assertEquals("U-103", prefs().getAllConversations().get(prefs().getAllConversations().size() - 1).getRecipientId());
        ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("Huda Al-Otaibi", ((TextView) chatActivity.findViewById(R.id.txtHeading)).getText().toString());
    }

    /** Picks a file of these bytes as the user would, from the picker the chat's button starts. */
    private static void pick(ChatActivity chat, int button, String name, byte[] bytes) {
        chat.findViewById(R.id.btnAttach).performClick();
        chat.findViewById(button).performClick();
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Uri uri = Uri.parse("content://media/picked/" + name);
        shadowOf(chat.getApplicationContext().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Waits for row count of the chat, sent by the signed-in user, and returns it. */
    private static View sentRow(ListView chat, int count) {
        Host.waitFor(() -> chat.getAdapter().getCount() == count);
        View view = row(chat, count - 1);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlRightChat).getVisibility());
        return view;
    }

    private static Fragment dialog(ChatActivity chat, Class<?> type) {
        Fragment fragment = chat.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        assertTrue(type.isInstance(fragment));
        return fragment;
    }

    @Test
    public void attachmentsAreUploadedShownAndOpened() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start("driver1", "Driver#2024");
        chatSocket();
        ChatActivity chat = openChat(activity, "Sara Al-Harbi");
        ListView list = chat.findViewById(R.id.chatListView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        int count = list.getAdapter().getCount();

        pick(chat, R.id.btnPhoto, "big.jpg", new byte[10 * 1024 * 1024 + 1]);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(chat.getString(R.string.error_image_size), ShadowToast.getTextOfLatestToast());
        byte[] photo = png();
        pick(chat, R.id.btnPhoto, "photo.png", photo);
        View image = sentRow(list, ++count);
        assertEquals(View.VISIBLE, image.findViewById(R.id.rlRightImage).getVisibility());
        image.findViewById(R.id.imgRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(chat, PreviewImageDialogFragment.class);
        HttpURLConnection served = (HttpURLConnection) new URL((String) field(PreviewImageDialogFragment.class, "url").get(null)).openConnection();
        served.setRequestProperty("Authorization", "Bearer " + prefs().getAccessToken());
        try (InputStream in = served.getInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        pick(chat, R.id.btnVideo, "clip.mp4", new byte[2048]);
        View video = sentRow(list, ++count);
        assertEquals(View.VISIBLE, video.findViewById(R.id.rlRightVideo).getVisibility());
        video.findViewById(R.id.imgRightVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(chat, VideoPlayerDialogFragment.class);

        chat.findViewById(R.id.btnVoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog voice = ((DialogFragment) dialog(chat, VoiceNoteDialogFragment.class)).getDialog();
        voice.findViewById(R.id.btnAction).performClick();
        Thread.sleep(300);
        voice.findViewById(R.id.btnAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioRecorder recorder = (AudioRecorder) field(VoiceNoteDialogFragment.class, "mRecorder").get(dialog(chat, VoiceNoteDialogFragment.class));
        DataSource recorded = DataSource.toDataSource(recorder.getAudioPath());
        ShadowMediaPlayer.addMediaInfo(recorded, new ShadowMediaPlayer.MediaInfo(5000, 0));
        voice.findViewById(R.id.btnAction).performClick();
        IndicatorSeekBar bar = voice.findViewById(R.id.progressBar);
        bar.layout(0, 0, 500, 50);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 25, 0));
        assertEquals(1, bar.getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, ((MediaPlayer) field(AudioRecorder.class, "mediaPlayer").get(recorder)).getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("STOP", recorder.getCurrentState());
        ShadowMediaPlayer.addException(recorded, new java.io.IOException("unreadable"));
        voice.findViewById(R.id.btnAction).performClick();
        assertEquals("STOP", recorder.getCurrentState());
        voice.findViewById(R.id.btnSend).performClick();
        View audio = sentRow(list, ++count);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.rlRightAudio).getVisibility());
        chat.findViewById(R.id.btnVoice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        VoiceNoteDialogFragment again = (VoiceNoteDialogFragment) dialog(chat, VoiceNoteDialogFragment.class);
        again.getDialog().findViewById(R.id.btnAction).performClick();
        AudioRecorder recording = (AudioRecorder) field(VoiceNoteDialogFragment.class, "mRecorder").get(again);
        again.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RECORD_STOP", recording.getCurrentState());

        chat.findViewById(R.id.btnAttach).performClick();
        chat.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((DialogFragment) dialog(chat, ChatLocationDialogFragment.class)).getDialog();
        GoogleMap[] map = {null};
        ((MapView) picker.findViewById(R.id.chatLocationMapView)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null);
        map[0].performMapClick(new LatLng(24.71, 46.67));
        picker.findViewById(R.id.btnSend).performClick();
        View location = sentRow(list, ++count);
        assertEquals(View.VISIBLE, location.findViewById(R.id.rlRightLocation).getVisibility());
        location.findViewById(R.id.imgRightLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ((DialogFragment) dialog(chat, ChatLocationDialogFragment.class)).getDialog();
        ((MapView) shown.findViewById(R.id.chatLocationMapView)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0].getMarkers().size() == 1);
        assertEquals(new LatLng(24.71, 46.67), map[0].getMarkers().get(0).getPosition());
        Host.savePng(chat, "attachments");

        // A location sent as the device turns: the chat is made again without waiting for the old one.
        ((DialogFragment) dialog(chat, ChatLocationDialogFragment.class)).dismiss();
        chat.findViewById(R.id.btnAttach).performClick();
        chat.findViewById(R.id.btnLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog last = ((DialogFragment) dialog(chat, ChatLocationDialogFragment.class)).getDialog();
        map[0] = null;
        ((MapView) last.findViewById(R.id.chatLocationMapView)).getMapAsync(m -> map[0] = m);
        Host.waitFor(() -> map[0] != null);
        map[0].performMapClick(new LatLng(24.72, 46.68));
        last.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.recreate();
        FleetJobsTest.settle(1000);
    }

    @Test
    public void chatPagesSendsEncryptedAndReceivesLive() throws Exception {
        String driver1 = token("driver1", "Driver#2024");
        for (int i = 1; i <= 33; i++) {
            sendAs(driver1, "D-2", "page " + i);
            Thread.sleep(2);
        }
        MainActivity activity = start("driver2", "Driver#2024");
        chatSocket();
        ChatActivity chatActivity = openChat(activity, "Ahmed Al-Qahtani");
        ListView chat = chatActivity.findViewById(R.id.chatListView);
        Host.waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 30);
        assertEquals("page 4", bubble(chat, 0));
        assertEquals("page 33", bubble(chat, 29));
        Host.waitFor(() -> conversation("D-1").get("unreadCount").getAsInt() == 0);

        scrollToTop(chat);
        Host.waitFor(() -> chat.getAdapter().getCount() == 33);
        assertEquals("page 1", bubble(chat, 0));
        assertEquals("page 4", bubble(chat, 3));

        EditText input = chatActivity.findViewById(R.id.edtTxtChat);
        input.setText("   ");
        chatActivity.findViewById(R.id.btnSend).performClick();
        assertEquals("   ", input.getText().toString());
        KeysEntity keys = prefs().getKeys();
        prefs().removeKeys();
        input.setText("On my way");
        chatActivity.findViewById(R.id.btnSend).performClick();
        Host.waitFor(() -> chatActivity.getString(R.string.error_sending_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("On my way", input.getText().toString());
        prefs().putKeys(keys);
        chatActivity.findViewById(R.id.btnSend).performClick();
        Host.waitFor(() -> chat.getAdapter().getCount() == 34);
        assertEquals("me: On my way", bubble(chat, 33));
        JsonArray stored = get("/chat/conversations/D-1/messages?before=" + Long.MAX_VALUE + "&count=1", prefs().getAccessToken()).getAsJsonArray();
        String sent = stored.get(0).getAsJsonObject().get("message").getAsString();
        assertNotEquals("On my way", sent);
        assertEquals("On my way", decrypt(sent));

        sendAs(driver1, "D-2", "Thanks");
        Host.waitFor(() -> chat.getAdapter().getCount() == 35);
        assertEquals("Thanks", bubble(chat, 34));
        Host.waitFor(() -> conversation("D-1").get("unreadCount").getAsInt() == 0);
        Host.savePng(chatActivity, "chat");
    }

    private static String unreadCount() throws Exception {
        return get("/chat/unread-count", prefs().getAccessToken()).getAsJsonObject().get("value").getAsString();
    }

    @Test
    public void unreadBadgeFollowsNewMessages() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        chatSocket();
        Host.waitFor(() -> Host.top(activity) instanceof DashboardFragment);
        TextView badge = activity.findViewById(R.id.txtMessageCount);
        String count = unreadCount();
        Host.waitFor(() -> badge.getText().toString().equals(count));
        assertEquals(View.VISIBLE, badge.getVisibility());
        sendAs(token("driver1", "Driver#2024"), "U-100", "Containers loaded");
        String more = String.valueOf(Integer.parseInt(count) + 1);
        Host.waitFor(() -> badge.getText().toString().equals(more));
    }

    /** Delivers a data push to the app's messaging service, as Firebase would. */
    private static void push(FirebaseMessageService service, String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        service.onStartCommand(intent, 0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static final String CHAT_FROM_MANAGER = "{\"senderId\":\"D-1\",\"recipientId\":\"U-100\",\"lastMessageSenderId\":\"U-100\",\"messageType\":\"TEXT\"}";

    @Test
    public void pushNotifiesDriverEventsAndRefreshesChatCount() throws Exception {
        sendAs(token("manager", "Manager#2024"), "D-1", "Please call the office");
        start("driver1", "Driver#2024");
        chatSocket();
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        push(service, "type", "EVENT", "subType", "JOB_CREATED", "userSystemId", "D-1");
        Host.waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals(service.getString(R.string.job_created), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Host.waitFor(() -> Host.top(opened) instanceof DriverHomeFragment);

        TextView badge = opened.findViewById(R.id.txtMessageCount);
        String unread = unreadCount();
        Host.waitFor(() -> badge.getText().toString().equals(unread));
        openChat(opened, "Sara Al-Harbi");
        Host.waitFor(() -> conversation("U-100").get("unreadCount").getAsInt() == 0);
        String read = unreadCount();
        assertNotEquals(unread, read);
        assertEquals(unread, badge.getText().toString());
        push(service, "type", "CHAT", "body", CHAT_FROM_MANAGER);
        Host.waitFor(() -> badge.getText().toString().equals(read));
    }

    @Test
    public void chatPushInTheBackgroundIsNotifiedAndOpensTheInbox() throws Exception {
        sendAs(token("manager", "Manager#2024"), "D-1", "Please call the office");
        start("driver1", "Driver#2024");
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        prefs().setIsForeground(false);
        push(service, "type", "CHAT", "body", conversation("U-100").toString());
        Host.waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("Sara Al-Harbi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Please call the office", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        Host.waitFor(() -> Host.top(opened) instanceof MessageFragment);
    }

    private static long networkReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver instanceof ChatManager.NetworkStateReceiver).count();
    }

    @Test
    public void signInRegistersInstanceTokenSignOutDeletesIt() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        chatSocket();
        List<String> socket = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                socket.add(intent.getStringExtra("type"));
            }
        }, new IntentFilter("MESSAGE_FROM_SOCKET"));
        activity.initChatSocket();
        Host.waitFor(() -> socket.lastIndexOf("CONNECTED_TO_SOCKET") > socket.indexOf("DISCONNECTED_TO_SOCKET")
                && socket.contains("DISCONNECTED_TO_SOCKET"));
        assertEquals(1, networkReceivers());
        String instanceId = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        String session = prefs().getAccessToken();
        Host.waitFor(() -> instanceId.equals(standIns().backend().deviceOf(session)));
        activity.findViewById(R.id.btnSignOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> Host.top(activity) instanceof LoginFragment);
        Host.waitFor(() -> socket.get(socket.size() - 1).equals("DISCONNECTED_TO_SOCKET"));
        Thread.sleep(200);
        assertEquals(0, networkReceivers());
        Host.waitFor(() -> standIns().backend().deviceOf(session) == null
                && !instanceId.equals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken()));
    }

    /** Pushes a marker event after the others; all are handled once it is posted. */
    private static void pushMarker(FirebaseMessageService service, int notifications) {
        push(service, "type", "EVENT", "subType", "JOB_FINISHED", "userSystemId", "D-1");
        Host.waitFor(() -> notifications().size() >= notifications);
        assertEquals(notifications, notifications().size());
    }

    @Test
    public void pushRoutingRules() throws Exception {
        start("driver1", "Driver#2024");
        FirebaseMessageService service = Robolectric.setupService(FirebaseMessageService.class);
        push(service, "type", "EVENT", "subType", "JOB_CREATED", "userSystemId", "D-2");
        push(service, "type", "EVENT", "subType", "ADD_DRIVER", "userSystemId", "D-1");
        push(service, "type", "EVENT", "subType", "DRIVER_ASSIGNED", "userSystemId", "D-1", "body", "Truck 02, Riyadh: {2 jobs}");
        Host.waitFor(() -> notifications().size() == 1);
        assertEquals(service.getString(R.string.driver_assigned), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        push(service, "type", "CHAT", "body", CHAT_FROM_MANAGER.replace("\"lastMessageSenderId\":\"U-100\"", "\"lastMessageSenderId\":\"D-1\""));
        push(service, "type", "CHAT", "body", CHAT_FROM_MANAGER.replace("\"senderId\":\"D-1\"", "\"senderId\":\"D-2\""));
        pushMarker(service, 2);
        push(service, "type", "CHAT", "body", CHAT_FROM_MANAGER);
        Host.waitFor(() -> notifications().isEmpty());
    }

    @Test
    public void socketPayloadsReachOnlyTheirChat() throws Exception {
        MainActivity activity = start("manager", "Manager#2024");
        chatSocket();
        ChatActivity chat = openChat(activity, "Ahmed Al-Qahtani");
        ListView list = chat.findViewById(R.id.chatListView);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        int count = list.getAdapter().getCount();
        sendAs(token("driver2", "Driver#2024"), "U-100", "Not for this chat");
        sendAs(token("driver1", "Driver#2024"), "U-100", "For this chat");
        Host.waitFor(() -> list.getAdapter().getCount() == count + 1);
        assertEquals("For this chat", bubble(list, count));

        sendAs(prefs().getAccessToken(), "U-999", "To nobody", 400);
        Host.waitFor(() -> chat.getString(R.string.error_sending_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count + 1, list.getAdapter().getCount());
    }

    @Test
    public void chatCipherMatchesTheBackend() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        String iv = "fedcba9876543210";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        String sent = EncryptionHelper.encryptMessage("Salam \u0645\u0631\u062d\u0628\u0627", key, iv);
        assertEquals("Salam \u0645\u0631\u062d\u0628\u0627", new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));
        assertEquals("Salam \u0645\u0631\u062d\u0628\u0627", EncryptionHelper.decryptMessage(sent, key, iv));
        assertEquals("sent before keys", EncryptionHelper.decryptMessage("sent before keys", key, iv));
        byte[] file = png();
        assertArrayEquals(file, cipher.doFinal(EncryptionHelper.encryptFile(file, key, iv)));
        assertEquals("no key", EncryptionHelper.encryptMessage("no key", "short", iv));
        assertNull(EncryptionHelper.encryptFile(file, "short", iv));
    }

    /** Decrypts as the backend does: AES/CBC/PKCS5 with the UTF-8 key and IV, Base64 text. */
    private static String decrypt(String text) throws Exception {
        KeysEntity keys = prefs().getKeys();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.getAesKey().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(keys.getAesIv().getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
