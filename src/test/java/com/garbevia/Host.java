package com.garbevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.activities.MainActivity;
import com.garbevia.activities.SplashActivity;
import com.garbevia.chat.ChatManager;
import com.garbevia.model.response.TokenEntity;
import com.garbevia.model.response.UserEntity;
import com.garbevia.network.WebServiceConstants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.StandIns;

/**
 * The app's host here: starts the backend stand-ins on a free loopback port, points the app's
 * one server setting at them, and starts the app as the launcher would, from SplashActivity.
 */
public final class Host {
    private static StandIns standIns;

    private Host() {
    }

    /** Starts the stand-ins once per test JVM and points the app at them. */
    public static synchronized StandIns standIns() throws Exception {
        if (standIns == null) {
            standIns = StandIns.start(0);
        }
        WebServiceConstants.SERVER = standIns.baseUrl();
        return standIns;
    }

    /**
     * Points the app at a server of its own that answers every request with the status and no
     * body, and counts them; standIns() points the app back at the stand-ins.
     */
    public static HttpServer answering(int status, AtomicInteger requests) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        WebServiceConstants.SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** Signs in at the backend as the login screen would, and stores the session. */
    public static UserEntity storeSession(String username, String password) throws Exception {
        String api = standIns().baseUrl() + "/api/mobile";
        String form = "grant_type=password&client_id=FCS_APP_ANDROID&captcha=host&username="
                + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection post = (HttpURLConnection) new URL(api + "/oauth/token").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        TokenEntity token = new Gson().fromJson(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8), TokenEntity.class);
        HttpURLConnection get = (HttpURLConnection) new URL(api + "/users/me").openConnection();
        get.setRequestProperty("Authorization", "Bearer " + token.getAccess_token());
        UserEntity user = new Gson().fromJson(new InputStreamReader(get.getInputStream(), StandardCharsets.UTF_8), UserEntity.class);
        PreferenceHelper preferences = new PreferenceHelper(RuntimeEnvironment.getApplication());
        preferences.putAccessToken(token);
        preferences.putUser(user);
        return user;
    }

    /** Starts SplashActivity and follows it to the MainActivity it opens. */
    public static MainActivity startApp() throws Exception {
        standIns();
        dropChatManager();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = idleUntilStarted();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper (the app's timers included) until an activity is started. */
    public static Intent idleUntilStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper, answers from the stand-ins included, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment on top of the activity's stack of screens (its dock container). */
    public static Fragment top(FragmentActivity activity) {
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.mainFrameLayout) {
                top = fragment;
            }
        }
        return top;
    }

    /** Saves what the activity shows as target/screens/NAME.png. */
    public static void savePng(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * ChatManager keeps the activity it was made with in a static, and LocalBroadcastManager its
     * receivers: an app started by an earlier test must not be reached through them.
     */
    static void dropChatManager() throws Exception {
        Field shared = ChatManager.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        ChatManager manager = (ChatManager) shared.get(null);
        if (manager == null) {
            return;
        }
        Field context = ChatManager.class.getDeclaredField("mContext");
        context.setAccessible(true);
        if (((Context) context.get(manager)).getApplicationContext() == RuntimeEnvironment.getApplication()) {
            return;
        }
        Field helper = ChatManager.class.getDeclaredField("preferenceHelper");
        helper.setAccessible(true);
        ((PreferenceHelper) helper.get(manager)).removeUser();
        try {
            manager.deInit();
        } catch (IllegalArgumentException receiverAlreadyGone) {
            // the earlier test's context forgot its receivers
        }
        shared.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }
}
