/*
 * Makes real calls through WebServiceFactory and checks which Probe callback each server answer
 * reaches, then checks that chat text and files round-trip with the keys from getKeys. Sessions
 * come from Host.storeSession, and their tokens are read back through PreferenceHelper. await
 * blocks on Host.waitFor until a probe has recorded the callback it reached. The first test
 * changes WebServiceConstants.SERVER, which is why it ends with Host.standIns in a finally block.
 */
package com.garbevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.garbevia.CallbackRetrofitTest.Probe;
import com.garbevia.Utilities.AuthDownloader;
import com.garbevia.Utilities.EncryptionHelper;
import com.garbevia.Utilities.MessageTypedByteArray;
import com.garbevia.Utilities.PreferenceHelper;
import com.garbevia.model.response.ChatEntity;
import com.garbevia.model.response.KeysEntity;
import com.garbevia.network.WebResponse;
import com.garbevia.network.WebService;
import com.garbevia.network.WebServiceConstants;
import com.garbevia.network.WebServiceFactory;
import com.google.common.io.BaseEncoding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Real calls through WebServiceFactory to the stand-in, back through CallbackRetrofit. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    /**
     * One hour past the moment the class loads, in epoch milliseconds; a start at 1700000000000
     * gives "1700003600000".
     */
    private static final String LATER = String.valueOf(System.currentTimeMillis() + 3600000);

    /**
     * Relies on Host.storeSession leaving the session's access token in the app's preferences,
     * where PreferenceHelper finds it.
     */
    private static String tokenOf(String login, String password) throws Exception {
        Host.storeSession(login, password);
        return new PreferenceHelper(RuntimeEnvironment.getApplication()).getAccessToken();
    }

    /**
     * Returns the probe only once reached is non-null, so the caller reads result after the
     * callback has run.
     */
    private static <T> Probe<T> await(Probe<T> probe) {
        Host.waitFor(() -> probe.reached != null);
        return probe;
    }

    private static Probe<ArrayList<ChatEntity>> messages(WebService service, String recipientId, String before) {
        Probe<ArrayList<ChatEntity>> probe = new Probe<>();
        service.getConversationMessages(recipientId, before, "20", probe);
        return await(probe);
    }

    @Test
    public void answersReachTheirCallbacksAndNeedTheBearerToken() throws Exception {
        String driver = tokenOf("driver1", "Driver#2024");
        String viewer = tokenOf("viewer", "Viewer#2024");
        try {
            // The same call is answered with getAuthInstance's Bearer header, and refused without it.
            Probe<ArrayList<ChatEntity>> answered = messages(WebServiceFactory.getAuthInstance(driver), "U-100", LATER);
            assertEquals("on200", answered.reached);
            assertFalse(answered.result.isEmpty());
            // The same request sent through getInstance, which carries no Bearer header, must land
            // in on401.
            assertEquals("on401", messages(WebServiceFactory.getInstance(), "U-100", LATER).reached);

            // A before value that is not a number is expected to give on400, the viewer login
            // on403 and the unknown recipient U-999 on404.
            assertEquals("on400", messages(WebServiceFactory.getAuthInstance(driver), "U-100", "later").reached);
            assertEquals("on403", messages(WebServiceFactory.getAuthInstance(viewer), "U-100", LATER).reached);
            assertEquals("on404", messages(WebServiceFactory.getAuthInstance(driver), "U-999", LATER).reached);

            int closedPort;
            // Binding port 0 on loopback lets the system pick a free port, and closing the socket
            // when the try ends leaves nothing listening there.
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closedPort = socket.getLocalPort();
            }
            WebServiceConstants.SERVER = "http://localhost:" + closedPort;
            // The service is built after SERVER changes, so the refused connection reaches
            // onFailure rather than an HTTP status callback.
            assertEquals("onFailure", messages(WebServiceFactory.getAuthInstance(driver), "U-100", LATER).reached);
        } finally {
            // Placed in finally so it runs even when an assertion above fails while SERVER still
            // points at the closed port.
            Host.standIns();
        }
    }

    @Test
    public void chatTextAndFilesUseTheKeysGetKeysReturns() throws Exception {
        String token = tokenOf("driver2", "Driver#2024");
        WebService service = WebServiceFactory.getAuthInstance(token);
        Probe<KeysEntity> keys = new Probe<>();
        service.getKeys(keys);
        String key = await(keys).result.getAesKey();
        String iv = keys.result.getAesIv();

        // The stand-in's stored chat is cipher text that these keys open.
        List<String> stored = new ArrayList<>();
        List<String> read = new ArrayList<>();
        for (ChatEntity chat : messages(service, "U-100", LATER).result) {
            stored.add(chat.getMessage());
            read.add(EncryptionHelper.decryptMessage(chat.getMessage(), key, iv));
        }
        assertTrue(read.contains("Shall I come back tomorrow?"));
        // The plain sentence must appear only after decryption, never among the stored messages.
        assertFalse(stored.contains("Shall I come back tomorrow?"));

        String text = "At the north gate in 10 minutes";
        String sent = EncryptionHelper.encryptMessage(text, key, iv);
        assertNotEquals(text, sent);
        assertEquals(text, EncryptionHelper.decryptMessage(sent, key, iv));

        // A file encrypted as ChatFragment does, sent as ChatManager does, comes back whole from
        // the files URL that ChatBinder makes of the decrypted message.
        byte[] photo = new byte[300];
        for (int i = 0; i < photo.length; i++) {
            // Each byte is i*7 cut to 8 bits, so the values wrap: i = 40 gives 280, which is
            // stored as 24.
            photo[i] = (byte) (i * 7);
        }
        byte[] encrypted = EncryptionHelper.encryptFile(photo, key, iv);
        assertFalse(Arrays.equals(photo, encrypted));
        // The JSON part carries an empty message, and the file goes as the second part with its
        // own image/jpeg type.
        String json = "{\"messageType\":\"IMAGE\",\"type\":\"SEND_MESSAGE\",\"message\":\"\",\"recipientId\":\"U-105\"}";
        Probe<WebResponse> upload = new Probe<>();
        service.sendMediaMessage(new MessageTypedByteArray("application/json", json.getBytes(StandardCharsets.UTF_8)),
                new MessageTypedByteArray("image/jpeg", encrypted), upload);
        assertEquals("on200", await(upload).reached);
        ArrayList<ChatEntity> conversation = messages(service, "U-105", LATER).result;
        // The last message in the U-105 conversation is taken as the one just sent, and its
        // decrypted text serves as the file reference.
        String reference = EncryptionHelper.decryptMessage(conversation.get(conversation.size() - 1).getMessage(), key, iv);
        // The reference is hex-encoded in lower case, so "ab" becomes "6162", and the result is
        // appended to the files URL.
        String url = WebServiceConstants.url("https://chat-files.example//api/mobile/chat/v1/files/")
                + BaseEncoding.base16().lowerCase().encode(reference.getBytes());
        try (InputStream in = new AuthDownloader(RuntimeEnvironment.getApplication())
                .getStream(url, Collections.singletonMap("Authorization", "Bearer " + token))) {
            // Compared with photo rather than encrypted, so the stream is expected to yield the
            // original bytes.
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
