// Stand-in for the fleet backend (the REST API behind com.garbevia.network.WebService), which
// can't be had here. Serves every method of that interface over plain HTTP on loopback from the
// data in data.json, keeps what the calls change in memory, and hands WebSocket upgrades on the
// same port to SocketServer. One-time codes and mails are written to stdout, as a gateway would
// deliver them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The REST side of the stand-ins. Paths are those of WebService under {@value #API}; answers use
 * the models' JSON names. Chat text and files use the organization's aesKey and aesIv as UTF-8
 * bytes with AES/CBC/PKCS5Padding and Base64, as the app's EncryptionHelper does.
 */
public class BackendServer {

    static final String API = "/api/mobile";
    private static final String CLIENT_ID = "FCS_APP_ANDROID";
    private static final Set<String> MESSAGE_TYPES = Set.of("TEXT", "LOCATION", "IMAGE", "AUDIO", "VIDEO");
    private static final Set<String> ASSIGNMENT_STATUSES = Set.of("PENDING", "IN_PROGRESS", "DONE", "CANCELED", "CANCELLED", "SCHEDULED");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject settings;
    private final Map<String, JsonObject> orgs = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final JsonArray settingTemplates;
    private final List<JsonObject> assignments = new ArrayList<>();
    /** Messages (ChatEntity JSON plus "unread") by the pair of chat ids, see pair(). */
    private final Map<String, List<JsonObject>> conversations = new LinkedHashMap<>();

    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Login> logins = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Set<String>> readEvents = new HashMap<>();
    private final Map<String, JsonArray> userSettings = new HashMap<>();
    private final Map<String, List<JsonObject>> listings = new HashMap<>();
    private final Map<String, JsonArray> playbacks = new HashMap<>();
    /** Vehicles whose feed getVehicleFeeds started: their position goes to their vehicle channel every period. */
    private final Set<String> feeds = new HashSet<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int fileCounter = 0;
    private String lastGatewayMessage;
    private volatile String lastCaptcha;

    private volatile BiConsumer<String, JsonObject> publisher = (channel, data) -> { };
    private ServerSocket serverSocket;
    private ExecutorService pool;
    private int socketPort;
    private String baseUrl;

    /** A login waiting for its second factor (TFA status 2 or 3). */
    private static final class Login {
        final JsonObject user;
        final String sessionKey = randomHex(16);
        String code;
        long expires;
        int failed;

        Login(JsonObject user) {
            this.user = user;
        }
    }

    private static final class StoredFile {
        final String mimeType;
        final byte[] bytes;

        StoredFile(String mimeType, byte[] bytes) {
            this.mimeType = mimeType;
            this.bytes = bytes;
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers;
        final byte[] body;

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            int q = target.indexOf('?');
            // "//api/..." (the chat files URL) and "/api/..." are the same path.
            this.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
            this.query = form(q < 0 ? "" : target.substring(q + 1));
            this.headers = headers;
            this.body = body;
        }

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value.trim();
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return null;
            }
        }

        JsonObject jsonObject() {
            JsonElement element = json();
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        }
    }

    static final class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public BackendServer() {
        JsonObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IllegalStateException("data.json is not on the class path beside backend.BackendServer");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        toTimes(data, now);
        settings = data.getAsJsonObject("settings");
        settingTemplates = data.getAsJsonArray("notificationSettings");
        for (JsonElement e : data.getAsJsonArray("organizations")) {
            orgs.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("drivers")) {
            drivers.put(s(e.getAsJsonObject(), "driverSystemId"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject vehicle = e.getAsJsonObject();
            vehicles.put(s(vehicle, "vehicleSystemId"), vehicle);
            if (vehicle.has("track")) {
                moveAlongTrack(vehicle, now);
            }
        }
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            JsonObject vehicle = vehicles.get(s(event, "vehicleSystemId"));
            if (vehicle != null) {
                event.addProperty("vehicleName", s(vehicle, "vehicleName"));
                event.addProperty("vehicleNameAr", s(vehicle, "vehicleNameAr"));
                event.addProperty("vehiclePlateNumber", s(vehicle, "plateNumber"));
                event.addProperty("imei", s(vehicle, "vehicleSystemId"));
                event.addProperty("latitude", s(vehicle, "latitude"));
                event.addProperty("longitude", s(vehicle, "longitude"));
                JsonObject driver = drivers.get(s(vehicle, "currentDriverId"));
                if (driver != null && !event.has("driverName")) {
                    event.addProperty("driverName", s(driver, "driverName"));
                    event.addProperty("driverNameAr", s(driver, "driverNameAr"));
                }
            }
            events.add(event);
        }
        for (JsonElement e : data.getAsJsonArray("assignments")) {
            assignments.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("conversations")) {
            JsonArray between = e.getAsJsonObject().getAsJsonArray("between");
            List<JsonObject> messages = new ArrayList<>();
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("messages")) {
                JsonObject seed = m.getAsJsonObject();
                JsonObject owner = userByChatId(s(seed, "messageOwnerId"));
                JsonObject org = orgs.get(s(owner, "organizationId"));
                JsonObject message = new JsonObject();
                message.addProperty("message", encrypt(s(seed, "text"), org));
                message.addProperty("messageOwnerId", s(seed, "messageOwnerId"));
                message.addProperty("messageType", "TEXT");
                message.addProperty("time", s(seed, "time"));
                message.addProperty("unread", !seed.get("read").getAsBoolean());
                messages.add(message);
            }
            conversations.put(pair(between.get(0).getAsString(), between.get(1).getAsString()), messages);
        }
    }

    // ---------------------------------------------------------------- server

    /**
     * Listens on loopback at port (0 for a free one). WebSocket upgrades are passed through to
     * socketPort, where SocketServer listens.
     */
    public synchronized void start(int port, int socketPort) throws IOException {
        this.socketPort = socketPort;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        baseUrl = "http://localhost:" + serverSocket.getLocalPort();
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-connection");
            thread.setDaemon(true);
            return thread;
        });
        Thread acceptor = new Thread(this::acceptLoop, "backend-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** How often SocketServer moves the vehicles on: trackingPeriodSeconds of data.json. */
    public long trackingPeriodSeconds() {
        return settings.get("trackingPeriodSeconds").getAsLong();
    }

    /** For example "http://localhost:8090". */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** The last line the SMS or mail gateway delivered (a one-time code or a temporary password), or null. */
    /** The captcha of the latest token request. */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    public synchronized String lastGatewayMessage() {
        return lastGatewayMessage;
    }

    /** Where chat messages and vehicle positions go: SocketServer.publish. */
    public void setPublisher(BiConsumer<String, JsonObject> publisher) {
        this.publisher = publisher;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serve(Socket socket) {
        boolean forwarded = false;
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            byte[] head = readHead(in);
            if (head == null) {
                return;
            }
            String[] lines = new String(head, StandardCharsets.ISO_8859_1).split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
                }
            }
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                forwarded = true;
                socket.setSoTimeout(0);
                forward(socket, in, head);
                return;
            }
            if (requestLine.length < 2) {
                return;
            }
            Request request = new Request(requestLine[0], requestLine[1], headers, readBody(in, headers));
            Response response;
            try {
                synchronized (this) {
                    response = route(request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = error(500, "server_error");
            }
            System.out.println("[backend] " + request.method + " " + requestLine[1] + " -> " + response.status);
            write(socket.getOutputStream(), response);
        } catch (IOException ignored) {
        } finally {
            if (!forwarded) {
                close(socket);
            }
        }
    }

    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (b == '\n' && (matched == 1 || matched == 3) || b == '\r' && matched == 2) {
                matched++;
            } else {
                matched = b == '\r' ? 1 : 0;
            }
            if (matched == 4) {
                return head.toByteArray();
            }
            if (head.size() > 65536) {
                throw new IOException("request head too long");
            }
        }
        return null;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.containsKey("content-length")) {
            return in.readNBytes(Integer.parseInt(headers.get("content-length")));
        }
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                int length = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (length == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    return body.toByteArray();
                }
                body.write(in.readNBytes(length));
                readLine(in);
            }
        }
        return new byte[0];
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static void write(OutputStream out, Response response) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(response.body);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Internal Server Error";
        }
    }

    /** Passes a WebSocket connection through to SocketServer, byte for byte. */
    private void forward(Socket client, InputStream in, byte[] head) throws IOException {
        Socket target = new Socket(InetAddress.getLoopbackAddress(), socketPort);
        target.getOutputStream().write(head);
        target.getOutputStream().flush();
        pool.execute(() -> pump(in, target, client, target));
        pump(target.getInputStream(), client, client, target);
    }

    private static void pump(InputStream from, Socket to, Socket a, Socket b) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            close(a);
            close(b);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- routes

    private Response route(Request r) {
        String p = r.path;
        if (r.method.equals("GET") && p.startsWith(API + "/images/")) {
            return png(p);
        }
        if (!p.startsWith(API + "/")) {
            return error(404, "not_found");
        }
        p = p.substring(API.length());
        String m = r.method;

        if (m.equals("POST") && p.equals("/oauth/token")) return token(r);
        if (m.equals("POST") && p.equals("/otp/mobile")) return sendOtp(r, false);
        if (m.equals("POST") && p.equals("/otp/email")) return sendOtp(r, true);
        if (m.equals("POST") && p.equals("/otp/verify")) return verifyOtp(r);
        if (m.equals("PUT") && p.equals("/users/contact-info")) return updateContactInfo(r);
        if (m.equals("POST") && p.equals("/users/forgot-password")) return forgotPassword(r);

        String token = bearer(r);
        JsonObject user = tokens.get(token);
        if (user == null) {
            return error(401, "invalid_token");
        }
        String[] parts = p.substring(1).split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        }

        if (m.equals("GET") && p.equals("/users/me")) return json(200, publicUser(user));
        if (m.equals("POST") && p.equals("/oauth/logout")) return logout(token);
        if (m.equals("POST") && p.equals("/devices")) return registerDevice(r, token);
        if (m.equals("GET") && p.equals("/keys")) return keys(user);
        if (m.equals("PUT") && p.equals("/users/me/password")) return updatePassword(r, user);
        if (m.equals("GET") && p.equals("/vehicles")) return assets(user, false);
        if (m.equals("GET") && p.equals("/inventories")) return assets(user, true);
        if (m.equals("POST") && parts.length == 3 && parts[0].equals("vehicles") && parts[2].equals("feeds")) return vehicleFeeds(user, parts[1]);
        if (m.equals("GET") && p.equals("/drivers")) return allDrivers(user);
        if (m.equals("GET") && parts.length == 2 && parts[0].equals("drivers")) return driver(user, parts[1]);
        if (m.equals("GET") && p.equals("/dashboard")) return dashboard(user);
        if (m.equals("GET") && p.equals("/notifications")) return notifications(user);
        if (m.equals("GET") && p.equals("/notifications/unread-count")) return unreadNotifications(user);
        if (m.equals("PUT") && p.equals("/notifications/read")) return markNotificationsRead(user);
        if (m.equals("GET") && p.equals("/events")) return events(r, user);
        if (m.equals("GET") && p.equals("/event-settings")) return eventSettings(user);
        if (m.equals("PUT") && p.equals("/event-settings")) return updateEventSettings(r, user);
        if (m.equals("POST") && p.equals("/playback")) return generatePlayback(r, user);
        if (m.equals("GET") && parts.length == 2 && parts[0].equals("playback")) return playback(parts[1]);
        if (m.equals("GET") && p.equals("/dispatch")) return dispatch(user);
        if (m.equals("PUT") && parts.length == 3 && parts[0].equals("dispatch") && parts[2].equals("status")) return changeAssignmentStatus(r, user, parts[1]);
        if (m.equals("GET") && parts.length == 3 && parts[0].equals("dispatch") && parts[2].equals("route")) return assignmentRoute(user, parts[1]);

        if (parts[0].equals("chat") && !has(user, "CHAT_VIEW_BY_ORG")) return error(403, "no_chat_privilege");
        if (m.equals("GET") && p.equals("/chat/unread-count")) return unreadMessages(user);
        if (m.equals("GET") && p.equals("/chat/contacts")) return contacts(r, user);
        if (m.equals("GET") && p.equals("/chat/conversations")) return allConversations(user);
        if (m.equals("POST") && parts.length == 3 && parts[0].equals("chat") && parts[1].equals("conversations")) return openConversation(user, parts[2]);
        if (m.equals("GET") && parts.length == 4 && parts[0].equals("chat") && parts[1].equals("conversations") && parts[3].equals("messages")) return messages(r, user, parts[2]);
        if (m.equals("POST") && p.equals("/chat/messages")) return sendMessage(r, user, false);
        if (m.equals("POST") && p.equals("/chat/messages/media")) return sendMessage(r, user, true);
        if (m.equals("GET") && parts.length >= 4 && parts[0].equals("chat") && parts[1].equals("v1") && parts[2].equals("files")) return file(parts[3], parts.length == 5 && parts[4].equals("thumb"));
        return error(404, "not_found");
    }

    // ---------------------------------------------------------------- login and account

    private Response token(Request r) {
        Map<String, String> form = form(new String(r.body, StandardCharsets.UTF_8));
        if (!CLIENT_ID.equals(form.get("client_id"))) {
            return error(401, "invalid_client");
        }
        if (!"password".equals(form.get("grant_type"))) {
            return error(400, "unsupported_grant_type");
        }
        String captcha = form.getOrDefault("captcha", "");
        if (settings.get("captchaRequired").getAsBoolean() && captcha.trim().isEmpty()) {
            return error(400, "invalid_decrypt_captcha").header("FMS-Error", "invalid_decrypt_captcha");
        }
        lastCaptcha = captcha;
        JsonObject user = userByLogin(form.getOrDefault("username", ""));
        if (user == null || !s(user, "password").equals(form.get("password"))) {
            return error(400, "invalid_grant");
        }
        if (!"true".equals(s(user, "active"))) {
            return error(400, "user_is_deactivated").header("FMS-Error", "user_is_deactivated");
        }
        if (!orgs.get(s(user, "organizationId")).get("active").getAsBoolean()) {
            return error(400, "customer_is_deactivated").header("FMS-Error", "customer_is_deactivated");
        }
        String tfa = s(user, "tfastatus");
        if (tfa.equals("1")) {
            return json(200, issueToken(user));
        }
        Login login = new Login(user);
        logins.put(s(user, "login").toLowerCase(Locale.ROOT), login);
        JsonObject answer = new JsonObject();
        answer.addProperty("tfastatus", tfa);
        answer.addProperty("login", s(user, "login"));
        answer.addProperty("sessionKey", login.sessionKey);
        answer.addProperty("email", mask(s(user, "email"), true));
        answer.addProperty("mobileno", mask(s(user, "mobileNumber"), false));
        answer.addProperty("forceChangePassword", s(user, "firstLogin"));
        return json(200, answer);
    }

    private JsonObject issueToken(JsonObject user) {
        String token = randomHex(24);
        tokens.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", randomHex(24));
        answer.addProperty("expires_in", "86399");
        answer.addProperty("scope", "read write");
        answer.addProperty("tfastatus", s(user, "tfastatus"));
        answer.addProperty("forceChangePassword", s(user, "firstLogin"));
        answer.addProperty("login", s(user, "login"));
        answer.addProperty("email", s(user, "email"));
        answer.addProperty("mobileno", s(user, "mobileNumber"));
        return answer;
    }

    private Response sendOtp(Request r, boolean byEmail) {
        Login login = logins.get(r.q("username").toLowerCase(Locale.ROOT));
        if (login == null || !s(login.user, "tfastatus").equals("3")) {
            return error(400, "no_pending_login");
        }
        String address = s(login.user, byEmail ? "email" : "mobileNumber");
        if (address.isEmpty()) {
            return error(400, byEmail ? "no_email" : "no_mobile");
        }
        login.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        login.expires = System.currentTimeMillis() + settings.get("otpValidSeconds").getAsLong() * 1000;
        System.out.println(lastGatewayMessage = "[stand-in " + (byEmail ? "mail" : "SMS") + " gateway] to " + address + ": verification code "
                + login.code + " for " + s(login.user, "login") + " (" + r.q("lang") + "), valid until " + clock(login.expires));
        return ok().header("otp_expiration_time", String.valueOf(login.expires));
    }

    private Response verifyOtp(Request r) {
        String key = r.q("username").toLowerCase(Locale.ROOT);
        Login login = logins.get(key);
        if (login == null || login.code == null) {
            return error(400, "otp_not_requested");
        }
        if (System.currentTimeMillis() > login.expires) {
            return error(400, "otp_expired");
        }
        if (!login.code.equals(r.q("code"))) {
            login.failed++;
            if (login.failed >= settings.get("maxOtpAttempts").getAsInt()) {
                logins.remove(key);
            }
            return error(401, "invalid_otp").header("failed_attempts", String.valueOf(login.failed));
        }
        logins.remove(key);
        return json(200, issueToken(login.user));
    }

    private Response updateContactInfo(Request r) {
        JsonObject body = r.jsonObject();
        String key = s(body, "username").toLowerCase(Locale.ROOT);
        Login login = logins.get(key);
        if (login == null || !login.sessionKey.equals(s(body, "sessionKey")) || !s(login.user, "tfastatus").equals("2")) {
            return error(401, "invalid_session");
        }
        String email = s(body, "emailaddress").trim();
        String mobile = s(body, "mobileno").trim();
        if (email.isEmpty() || mobile.isEmpty()) {
            return error(400, "invalid_information");
        }
        for (JsonObject other : users) {
            if (other != login.user && s(other, "email").equalsIgnoreCase(email)) {
                return error(400, "user_email_exist");
            }
            if (other != login.user && s(other, "mobileNumber").equals(mobile)) {
                return error(400, "user_mobile_exist");
            }
        }
        login.user.addProperty("email", email);
        login.user.addProperty("mobileNumber", mobile);
        login.user.addProperty("phoneNumber", mobile);
        login.user.addProperty("tfastatus", "3");
        logins.remove(key);
        return ok();
    }

    private Response forgotPassword(Request r) {
        String email = s(r.jsonObject(), "email").trim();
        for (JsonObject user : users) {
            if (!email.isEmpty() && s(user, "email").equalsIgnoreCase(email)) {
                String password = "Tmp#" + randomHex(3) + "Aa1";
                user.addProperty("password", password);
                user.addProperty("firstLogin", "true");
                System.out.println(lastGatewayMessage = "[stand-in mail gateway] to " + email + ": temporary password for " + s(user, "login") + " is " + password);
                return ok();
            }
        }
        return error(404, "user_not_found");
    }

    private Response updatePassword(Request r, JsonObject user) {
        JsonObject body = r.jsonObject();
        String newPassword = s(body, "newPassword");
        if (!s(user, "password").equals(s(body, "password"))) {
            return error(400, "invalid_password");
        }
        if (!s(body, "username").isEmpty() && !s(body, "username").equalsIgnoreCase(s(user, "login"))) {
            return error(400, "invalid_username");
        }
        if (newPassword.length() < 8 || newPassword.equals(s(user, "password"))) {
            return error(400, "invalid_new_password");
        }
        user.addProperty("password", newPassword);
        user.addProperty("firstLogin", "false");
        return ok();
    }

    private Response logout(String token) {
        tokens.remove(token);
        devices.remove(token);
        return json(200, new JsonObject());
    }

    private Response registerDevice(Request r, String token) {
        String id = s(r.jsonObject(), "registrationId");
        if (id.trim().isEmpty()) {
            return error(400, "invalid_registration_id");
        }
        devices.put(token, id);
        return ok();
    }

    private Response keys(JsonObject user) {
        JsonObject org = orgs.get(s(user, "organizationId"));
        JsonObject keys = new JsonObject();
        keys.addProperty("aesKey", s(org, "aesKey"));
        keys.addProperty("aesIv", s(org, "aesIv"));
        keys.addProperty("orgId", s(org, "id"));
        keys.addProperty("userId", chatId(user));
        keys.addProperty("publicKey", s(org, "publicKey"));
        keys.addProperty("privateKey", s(org, "privateKey"));
        return json(200, keys);
    }

    // ---------------------------------------------------------------- fleet

    private Response assets(JsonObject user, boolean inventories) {
        if (inventories ? !has(user, "INVENT_VIEW_BY_ORG", "INVENT_VIEW_BY_LVLS", "INVENT_VIEW_BY_MY_LVL", "INVENT_VIEW_BY_DIFF_DATA_LVLS")
                : !has(user, "AST_VIEW", "LIVE_TRACKING_VIEW")) {
            return error(403, "no_privilege");
        }
        // A driver gets only the vehicles assigned to him.
        JsonObject driver = profile(user).equals("Driver") ? drivers.get(s(user, "driverSystemId")) : null;
        JsonArray list = new JsonArray();
        for (JsonObject vehicle : vehicles.values()) {
            if (sameOrg(user, vehicle) && inventories == s(vehicle, "assetTypeId").equals("7")
                    && (driver == null || driver.getAsJsonArray("assignedVehicleIds").contains(vehicle.get("vehicleSystemId")))) {
                list.add(publicVehicle(vehicle, true));
            }
        }
        return json(200, list);
    }

    private Response vehicleFeeds(JsonObject user, String vehicleId) {
        JsonObject vehicle = vehicles.get(vehicleId);
        if (vehicle == null || !sameOrg(user, vehicle)) {
            return error(404, "vehicle_not_found");
        }
        feeds.add(vehicleId);
        publisher.accept(customerChannel(orgs.get(s(vehicle, "organizationId"))) + "/vehicle/" + vehicleId, location(vehicle));
        return ok();
    }

    private Response allDrivers(JsonObject user) {
        if (!has(user, "DRIVR_VIEW_BY_ORG", "DRIVR_VIEW_BY_LVLS", "DRIVR_VIEW_BY_MY_LVL", "DRIVR_VIEW_BY_DIFF_DATA_LVLS", "DRIVR_VIEW_BY_ACC_GRP")) {
            return error(403, "no_privilege");
        }
        JsonArray list = new JsonArray();
        for (JsonObject driver : drivers.values()) {
            if (sameOrg(user, driver)) {
                list.add(publicDriver(driver, true));
            }
        }
        return json(200, list);
    }

    private Response driver(JsonObject user, String driverId) {
        JsonObject driver = drivers.get(driverId);
        if (driver == null || !sameOrg(user, driver)) {
            return error(404, "driver_not_found");
        }
        if (!driverId.equals(chatId(user)) && !has(user, "DRIVR_VIEW_BY_ORG", "DRIVR_VIEW_BY_LVLS", "DRIVR_VIEW_BY_MY_LVL", "DRIVR_VIEW_BY_DIFF_DATA_LVLS", "DRIVR_VIEW_BY_ACC_GRP")) {
            return error(403, "no_privilege");
        }
        return json(200, publicDriver(driver, true));
    }

    private Response dashboard(JsonObject user) {
        long now = System.currentTimeMillis();
        int total = 0;
        int[] byStatus = new int[7];
        for (JsonObject vehicle : vehicles.values()) {
            if (sameOrg(user, vehicle) && !s(vehicle, "assetTypeId").equals("7")) {
                total++;
                int status = Integer.parseInt(s(vehicle, "vehicleStatus"));
                if (status >= 1 && status <= 6) {
                    byStatus[status]++;
                }
            }
        }
        Map<String, Integer> levels = new HashMap<>();
        for (JsonObject event : events) {
            if (sameOrg(user, event) && s(event, "eventType").equals("FLEET") && Long.parseLong(s(event, "eventTime")) >= now - 86400000L) {
                levels.merge(s(event, "alertLevel"), 1, Integer::sum);
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("totalVehicles", String.valueOf(total));
        counts.addProperty("lastUpdate", String.valueOf(now));
        counts.addProperty("critical", String.valueOf(levels.getOrDefault("CRITICAL", 0)));
        counts.addProperty("major", String.valueOf(levels.getOrDefault("MAJOR", 0)));
        counts.addProperty("minor", String.valueOf(levels.getOrDefault("MINOR", 0)));
        counts.addProperty("moving", String.valueOf(byStatus[1]));
        counts.addProperty("stopped", String.valueOf(byStatus[2]));
        counts.addProperty("idle", String.valueOf(byStatus[3]));
        counts.addProperty("longStopped", String.valueOf(byStatus[4]));
        counts.addProperty("inactive", String.valueOf(byStatus[5]));
        counts.addProperty("noComm", String.valueOf(byStatus[6]));
        return json(200, counts);
    }

    // ---------------------------------------------------------------- events and notifications

    /** Unread FLEET events of the last notificationDays whose setting is on, newest first. */
    private List<JsonObject> unread(JsonObject user) {
        long since = System.currentTimeMillis() - settings.get("notificationDays").getAsLong() * 86400000L;
        Set<String> read = readEvents.getOrDefault(s(user, "systemId"), Set.of());
        Set<String> off = new HashSet<>();
        for (JsonElement setting : settingsOf(user)) {
            if (!"true".equals(s(setting.getAsJsonObject(), "enabled"))) {
                off.add(s(setting.getAsJsonObject(), "subType"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : events) {
            if (sameOrg(user, event) && s(event, "eventType").equals("FLEET") && Long.parseLong(s(event, "eventTime")) >= since
                    && !off.contains(s(event, "subType")) && !read.contains(s(event, "eventId"))) {
                list.add(event);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(s(b, "eventTime")), Long.parseLong(s(a, "eventTime"))));
        return list;
    }

    private Response notifications(JsonObject user) {
        if (!has(user, "EVNT_LIST_VIEW")) {
            return error(403, "no_privilege");
        }
        JsonArray list = new JsonArray();
        for (JsonObject event : unread(user)) {
            list.add(publicCopy(event, "organizationId"));
        }
        return json(200, list);
    }

    private Response unreadNotifications(JsonObject user) {
        if (!has(user, "EVNT_LIST_VIEW")) {
            return error(403, "no_privilege");
        }
        return json(200, new JsonPrimitive(String.valueOf(unread(user).size())));
    }

    private Response markNotificationsRead(JsonObject user) {
        if (!has(user, "EVNT_LIST_VIEW")) {
            return error(403, "no_privilege");
        }
        Set<String> read = readEvents.computeIfAbsent(s(user, "systemId"), k -> new HashSet<>());
        for (JsonObject event : unread(user)) {
            read.add(s(event, "eventId"));
        }
        return json(200, new JsonPrimitive("Success"));
    }

    /**
     * An empty or unknown sourceObj header starts a listing of the type and time range, newest
     * first; its id comes back in the sourceObj header, and later pages are cut from it.
     */
    private Response events(Request r, JsonObject user) {
        if (!has(user, "EVNT_LIST_VIEW")) {
            return error(403, "no_privilege");
        }
        String type = r.q("type");
        long from;
        long to;
        int page;
        try {
            from = Long.parseLong(r.q("from"));
            to = Long.parseLong(r.q("to"));
            page = Integer.parseInt(r.q("page"));
        } catch (NumberFormatException e) {
            return error(400, "invalid_parameters");
        }
        if (!type.equals("FLEET") && !type.equals("PLATFORM") || page < 1) {
            return error(400, "invalid_parameters");
        }
        String sourceObj = r.headers.getOrDefault("sourceobj", "").trim();
        List<JsonObject> listing = listings.get(sourceObj);
        if (listing == null) {
            listing = new ArrayList<>();
            for (JsonObject event : events) {
                long time = Long.parseLong(s(event, "eventTime"));
                if (sameOrg(user, event) && s(event, "eventType").equals(type) && time >= from && time <= to) {
                    listing.add(event);
                }
            }
            listing.sort((a, b) -> Long.compare(Long.parseLong(s(b, "eventTime")), Long.parseLong(s(a, "eventTime"))));
            sourceObj = "S-" + randomHex(8);
            listings.put(sourceObj, listing);
        }
        int size = settings.get("eventsPageSize").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(listing.size(), page * size); i++) {
            list.add(publicCopy(listing.get(i), "organizationId"));
        }
        return json(200, list).header("sourceObj", sourceObj);
    }

    private JsonArray settingsOf(JsonObject user) {
        return userSettings.computeIfAbsent(s(user, "systemId"), k -> settingTemplates.deepCopy());
    }

    private Response eventSettings(JsonObject user) {
        if (!has(user, "EVNT_SETTING_VIEW_BY_ORG", "EVNT_SETTING_VIEW_BY_LVLS", "EVNT_SETTING_VIEW_BY_MY_LVL", "EVNT_SETTING_VIEW_BY_DIFF_DATA_LVLS",
                "EVNT_SETTING_EDIT_BY_ORG", "EVNT_SETTING_EDIT_BY_LVLS", "EVNT_SETTING_EDIT_BY_MY_LVL", "EVNT_SETTING_EDIT_BY_DIFF_DATA_LVLS")) {
            return error(403, "no_privilege");
        }
        return json(200, settingsOf(user));
    }

    private Response updateEventSettings(Request r, JsonObject user) {
        if (!has(user, "EVNT_SETTING_EDIT_BY_ORG", "EVNT_SETTING_EDIT_BY_LVLS", "EVNT_SETTING_EDIT_BY_MY_LVL", "EVNT_SETTING_EDIT_BY_DIFF_DATA_LVLS")) {
            return error(403, "no_privilege");
        }
        JsonElement body = r.json();
        if (body == null || !body.isJsonArray()) {
            return error(400, "invalid_settings");
        }
        JsonArray mine = settingsOf(user);
        List<JsonObject[]> changes = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray()) {
            JsonObject change = element.getAsJsonObject();
            JsonObject match = null;
            for (JsonElement setting : mine) {
                if (s(setting.getAsJsonObject(), "type").equals(s(change, "type")) && s(setting.getAsJsonObject(), "subType").equals(s(change, "subType"))) {
                    match = setting.getAsJsonObject();
                }
            }
            if (match == null || !Set.of("true", "false").contains(s(change, "enabled"))) {
                return error(400, "invalid_settings");
            }
            changes.add(new JsonObject[]{match, change});
        }
        for (JsonObject[] change : changes) {
            change[0].addProperty("enabled", s(change[1], "enabled"));
        }
        return ok();
    }

    // ---------------------------------------------------------------- playback and tracks

    private Response generatePlayback(Request r, JsonObject user) {
        if (!has(user, "PLBK_VIEW")) {
            return error(403, "no_privilege");
        }
        JsonObject vehicle = vehicles.get(r.q("vehicleSystemId"));
        if (vehicle == null || !sameOrg(user, vehicle)) {
            return error(404, "vehicle_not_found");
        }
        long from;
        long to;
        try {
            from = Long.parseLong(r.q("from"));
            to = Math.min(Long.parseLong(r.q("to")), System.currentTimeMillis());
        } catch (NumberFormatException e) {
            return error(400, "invalid_parameters");
        }
        if (from >= Long.parseLong(r.q("to"))) {
            return error(400, "invalid_parameters");
        }
        long step = Math.max(30000L, (to - from) / settings.get("playbackMaxPoints").getAsLong());
        JsonObject driver = drivers.get(s(vehicle, "currentDriverId"));
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        JsonArray points = new JsonArray();
        double previousSpeed = -1;
        double mileage = 0;
        double[] previous = null;
        for (long t = from; t <= to; t += step) {
            double[] at = vehicle.has("track") ? trackAt(vehicle.getAsJsonArray("track"), t)
                    : new double[]{d(vehicle, "latitude"), d(vehicle, "longitude"), 0, d(vehicle, "angle")};
            if (previous != null) {
                mileage += distanceKm(previous[0], previous[1], at[0], at[1]);
            }
            JsonObject point = new JsonObject();
            point.addProperty("datetime", String.valueOf(t));
            point.addProperty("datetimeFormatted", format.format(new Date(t)));
            point.addProperty("cid", at[2] > 0 ? "1" : s(vehicle, "vehicleStatus"));
            point.addProperty("latitude", fmt(at[0], 6));
            point.addProperty("longitude", fmt(at[1], 6));
            point.addProperty("speed", fmt(at[2], 0));
            point.addProperty("angle", fmt(at[3], 0));
            point.addProperty("direction", fmt(at[3], 0));
            point.addProperty("mileage", fmt(mileage, 2));
            point.addProperty("overspeed", String.valueOf(at[2] > settings.get("overspeedKmh").getAsDouble()));
            point.addProperty("harshBrake", String.valueOf(previousSpeed >= 0 && at[2] < previousSpeed - 30));
            point.addProperty("harshAccelerate", String.valueOf(previousSpeed >= 0 && at[2] > previousSpeed + 30));
            point.addProperty("seatBeltStatus", "fastened");
            point.addProperty("uniqueId", s(vehicle, "vehicleSystemId"));
            point.addProperty("vehicleName", s(vehicle, "vehicleName"));
            point.addProperty("vehicleNameAr", s(vehicle, "vehicleNameAr"));
            point.addProperty("vehiclePlateNumber", s(vehicle, "plateNumber"));
            point.addProperty("driverName", s(driver, "driverName"));
            point.addProperty("driverNameAr", s(driver, "driverNameAr"));
            for (String key : new String[]{"temperature", "temperatureRange", "humidity", "humidityRange",
                    "storingTypeEn", "storingTypeAr", "storingCategoryEn", "storingCategoryAr"}) {
                if (vehicle.has(key)) {
                    point.addProperty(key, s(vehicle, key));
                }
            }
            points.add(point);
            previousSpeed = at[2];
            previous = at;
        }
        String id = "P-" + randomHex(8);
        playbacks.put(id, points);
        JsonObject answer = new JsonObject();
        answer.addProperty("sourceObj", id);
        return json(200, answer);
    }

    private Response playback(String id) {
        JsonArray points = playbacks.get(id);
        return points == null ? error(404, "playback_not_found") : json(200, points);
    }

    /**
     * Position on a looped track at time t: {latitude, longitude, km/h, bearing}. Each point
     * gives the speed of the segment that starts there; the loop's phase is t modulo its period.
     */
    static double[] trackAt(JsonArray track, long t) {
        int n = track.size();
        double[] durations = new double[n];
        double period = 0;
        for (int i = 0; i < n; i++) {
            JsonArray a = track.get(i).getAsJsonArray();
            JsonArray b = track.get((i + 1) % n).getAsJsonArray();
            durations[i] = distanceKm(a.get(0).getAsDouble(), a.get(1).getAsDouble(), b.get(0).getAsDouble(), b.get(1).getAsDouble())
                    / a.get(2).getAsDouble() * 3600000.0;
            period += durations[i];
        }
        double phase = Math.floorMod(t, (long) period);
        int i = 0;
        while (i < n - 1 && phase >= durations[i]) {
            phase -= durations[i];
            i++;
        }
        JsonArray a = track.get(i).getAsJsonArray();
        JsonArray b = track.get((i + 1) % n).getAsJsonArray();
        double f = Math.min(1, phase / durations[i]);
        double lat1 = a.get(0).getAsDouble();
        double lon1 = a.get(1).getAsDouble();
        double lat2 = b.get(0).getAsDouble();
        double lon2 = b.get(1).getAsDouble();
        return new double[]{lat1 + (lat2 - lat1) * f, lon1 + (lon2 - lon1) * f, a.get(2).getAsDouble(), bearing(lat1, lon1, lat2, lon2)};
    }

    private static void moveAlongTrack(JsonObject vehicle, long t) {
        double[] at = trackAt(vehicle.getAsJsonArray("track"), t);
        vehicle.addProperty("latitude", fmt(at[0], 6));
        vehicle.addProperty("longitude", fmt(at[1], 6));
        vehicle.addProperty("fixedLatitude", fmt(at[0], 6));
        vehicle.addProperty("fixedlongitude", fmt(at[1], 6));
        vehicle.addProperty("speed", fmt(at[2], 0));
        vehicle.addProperty("angle", fmt(at[3], 0));
        vehicle.addProperty("direction", fmt(at[3], 0));
        vehicle.addProperty("lastUpdateLocationTime", String.valueOf(t));
    }

    /**
     * Moves every vehicle with a track to where it is now and publishes its position on its
     * customer's channel and on its own vehicle channel; a vehicle whose feed was started and that
     * does not move gets its position on its vehicle channel. SocketServer calls this every few seconds.
     */
    public synchronized void moveVehicles() {
        long now = System.currentTimeMillis();
        for (JsonObject vehicle : vehicles.values()) {
            if (vehicle.has("track") && s(vehicle, "vehicleStatus").equals("1")) {
                moveAlongTrack(vehicle, now);
                String channel = customerChannel(orgs.get(s(vehicle, "organizationId")));
                JsonObject location = location(vehicle);
                publisher.accept(channel, location);
                publisher.accept(channel + "/vehicle/" + s(vehicle, "vehicleSystemId"), location);
            } else if (feeds.contains(s(vehicle, "vehicleSystemId"))) {
                publisher.accept(customerChannel(orgs.get(s(vehicle, "organizationId"))) + "/vehicle/" + s(vehicle, "vehicleSystemId"), location(vehicle));
            }
        }
    }

    /** LocationSocketEntity JSON for the vehicle as it is now. */
    private JsonObject location(JsonObject vehicle) {
        JsonObject location = new JsonObject();
        location.addProperty("cid", s(vehicle, "vehicleStatus"));
        location.addProperty("id", s(vehicle, "vehicleSystemId"));
        location.addProperty("vehicleSystemId", s(vehicle, "vehicleSystemId"));
        location.addProperty("uniqueId", s(vehicle, "vehicleSystemId"));
        location.addProperty("vehicleName", s(vehicle, "vehicleName"));
        location.addProperty("gpsDt", s(vehicle, "lastUpdateLocationTime"));
        location.addProperty("ignitionON", String.valueOf(!s(vehicle, "vehicleStatus").equals("5")));
        location.addProperty("driverSystemId", s(vehicle, "currentDriverId"));
        for (String key : new String[]{"latitude", "longitude", "fixedLatitude", "fixedlongitude", "speed", "angle", "direction", "panicButton",
                "assetTypeId", "temperature", "temperatureRange", "temperatureSettingsEn", "temperatureSettingsAr", "humidity", "humidityrange",
                "humiditySettingsEn", "humiditySettingsAr", "storingTypeEn", "storingTypeAr", "storingCategoryEn", "storingCategoryAr",
                "warehouseNameEn", "weight", "assetWeightStatus"}) {
            if (vehicle.has(key)) {
                location.addProperty(key, s(vehicle, key));
            }
        }
        return location;
    }

    // ---------------------------------------------------------------- dispatch

    private List<JsonObject> assignmentsOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        boolean driver = profile(user).equals("Driver");
        for (JsonObject entity : assignments) {
            boolean mine = false;
            for (JsonElement assignment : entity.getAsJsonArray("assignments")) {
                mine |= s(assignment.getAsJsonObject(), "driverSystemId").equals(chatId(user));
            }
            if (sameOrg(user, entity) && (!driver || mine)) {
                list.add(entity);
            }
        }
        return list;
    }

    private JsonObject findAssignment(JsonObject user, String id) {
        for (JsonObject entity : assignmentsOf(user)) {
            if (s(entity, "id").equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** Where the assignment's driver is now: the position of the assignment's vehicle. */
    private double[] currentPosition(JsonObject assignment) {
        JsonObject vehicle = vehicles.get(s(assignment, "vehicleId"));
        return vehicle == null ? null : new double[]{d(vehicle, "latitude"), d(vehicle, "longitude")};
    }

    private Response dispatch(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject entity : assignmentsOf(user)) {
            JsonObject out = publicCopy(entity, "organizationId", "assignments");
            JsonObject location = entity.getAsJsonObject("locationDto");
            double toLat = d(location, "latitude");
            double toLon = d(location, "longitude");
            JsonArray items = new JsonArray();
            for (JsonElement element : entity.getAsJsonArray("assignments")) {
                JsonObject assignment = element.getAsJsonObject();
                JsonObject item = publicCopy(assignment, "driverSystemId");
                JsonObject driver = drivers.get(s(assignment, "driverSystemId"));
                if (driver != null) {
                    JsonObject dispatchDriver = new JsonObject();
                    dispatchDriver.addProperty("driverSystemId", s(driver, "driverSystemId"));
                    dispatchDriver.addProperty("name", s(driver, "driverName"));
                    dispatchDriver.addProperty("nameAr", s(driver, "driverNameAr"));
                    dispatchDriver.addProperty("phoneNumber", s(driver, "mobileNumber"));
                    JsonObject vehicle = vehicles.get(s(assignment, "vehicleId"));
                    if (vehicle != null) {
                        JsonObject assigned = new JsonObject();
                        assigned.addProperty("vehicleSystemId", s(vehicle, "vehicleSystemId"));
                        assigned.addProperty("name", s(vehicle, "vehicleName"));
                        assigned.addProperty("nameAr", s(vehicle, "vehicleNameAr"));
                        assigned.addProperty("plateNo", s(vehicle, "plateNumber"));
                        dispatchDriver.add("assignedVehicle", assigned);
                    }
                    item.add("driver", dispatchDriver);
                }
                double[] current = currentPosition(assignment);
                if (current != null) {
                    JsonObject position = new JsonObject();
                    position.addProperty("latitude", fmt(current[0], 6));
                    position.addProperty("longitude", fmt(current[1], 6));
                    item.add("current", position);
                    item.addProperty("distance", fmt(distanceKm(current[0], current[1], toLat, toLon) * 1000, 0));
                    if (s(assignment, "driverSystemId").equals(s(entity, "currentDriverId"))) {
                        out.addProperty("remainingDistance", fmt(distanceKm(current[0], current[1], toLat, toLon) * 1000, 0));
                    }
                }
                JsonObject start = assignment.getAsJsonObject("trip").getAsJsonObject("startPoint");
                out.addProperty("resultDistance", fmt(distanceKm(d(start, "latitude"), d(start, "longitude"), toLat, toLon) * 1000, 0));
                items.add(item);
            }
            out.add("assignments", items);
            list.add(out);
        }
        return json(200, list);
    }

    private Response changeAssignmentStatus(Request r, JsonObject user, String id) {
        JsonObject entity = findAssignment(user, id);
        if (entity == null) {
            return error(404, "assignment_not_found");
        }
        String status = s(r.jsonObject(), "status").trim();
        if (!ASSIGNMENT_STATUSES.contains(status)) {
            return error(400, "invalid_status");
        }
        for (JsonElement assignment : entity.getAsJsonArray("assignments")) {
            if (!profile(user).equals("Driver") || s(assignment.getAsJsonObject(), "driverSystemId").equals(chatId(user))) {
                assignment.getAsJsonObject().addProperty("assignmentStatus", status);
            }
        }
        entity.addProperty("status", status);
        return ok();
    }

    /** A straight route in 10 legs from the driver's position to the assignment's location, at 40 km/h. */
    private Response assignmentRoute(JsonObject user, String id) {
        JsonObject entity = findAssignment(user, id);
        if (entity == null) {
            return error(404, "assignment_not_found");
        }
        JsonObject mine = entity.getAsJsonArray("assignments").get(0).getAsJsonObject();
        for (JsonElement assignment : entity.getAsJsonArray("assignments")) {
            if (s(assignment.getAsJsonObject(), "driverSystemId").equals(chatId(user))) {
                mine = assignment.getAsJsonObject();
            }
        }
        double[] from = currentPosition(mine);
        if (from == null) {
            JsonObject start = mine.getAsJsonObject("trip").getAsJsonObject("startPoint");
            from = new double[]{d(start, "latitude"), d(start, "longitude")};
        }
        JsonObject location = entity.getAsJsonObject("locationDto");
        double toLat = d(location, "latitude");
        double toLon = d(location, "longitude");
        JsonArray coordinates = new JsonArray();
        for (int i = 0; i <= 10; i++) {
            JsonArray point = new JsonArray();
            point.add(fmt(from[1] + (toLon - from[1]) * i / 10, 6));
            point.add(fmt(from[0] + (toLat - from[0]) * i / 10, 6));
            coordinates.add(point);
        }
        double meters = distanceKm(from[0], from[1], toLat, toLon) * 1000;
        JsonObject geometry = new JsonObject();
        geometry.add("coordinates", coordinates);
        JsonObject route = new JsonObject();
        route.addProperty("distance", fmt(meters, 1));
        route.addProperty("duration", fmt(meters / (40 / 3.6), 1));
        route.addProperty("weight", fmt(meters / (40 / 3.6), 1));
        route.add("geometry", geometry);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = new JsonObject();
        answer.add("routes", routes);
        return json(200, answer);
    }

    // ---------------------------------------------------------------- chat

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private JsonObject conversation(JsonObject me, JsonObject other) {
        String myId = chatId(me);
        String otherId = chatId(other);
        List<JsonObject> messages = conversations.getOrDefault(pair(myId, otherId), List.of());
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        int unread = 0;
        for (JsonObject message : messages) {
            if (s(message, "messageOwnerId").equals(otherId) && message.get("unread").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("senderId", myId);
        out.addProperty("senderName", s(me, "name"));
        out.addProperty("senderNameAr", s(me, "nameAr"));
        out.addProperty("recipientId", otherId);
        out.addProperty("recipientName", s(other, "name"));
        out.addProperty("recipientNameAr", s(other, "nameAr"));
        out.addProperty("userLogo", imageUrl(other));
        out.addProperty("lastMessage", last == null ? "" : s(last, "message"));
        out.addProperty("lastMessageSenderId", last == null ? "" : s(last, "messageOwnerId"));
        out.addProperty("lastMessageTime", last == null ? "-1" : s(last, "time"));
        out.addProperty("messageType", last == null ? "TEXT" : s(last, "messageType"));
        out.addProperty("unreadCount", String.valueOf(unread));
        return out;
    }

    private boolean canChat(JsonObject me, JsonObject other) {
        return other != null && other != me && sameOrg(me, other) && has(other, "CHAT_VIEW_BY_ORG") && "true".equals(s(other, "active"));
    }

    private Response unreadMessages(JsonObject user) {
        int unread = 0;
        for (JsonObject other : users) {
            if (canChat(user, other)) {
                unread += Integer.parseInt(s(conversation(user, other), "unreadCount"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("value", String.valueOf(unread));
        return json(200, answer);
    }

    private Response contacts(Request r, JsonObject user) {
        int page;
        int size;
        try {
            page = Integer.parseInt(r.q("page"));
            size = Integer.parseInt(r.q("size"));
        } catch (NumberFormatException e) {
            return error(400, "invalid_parameters");
        }
        if (page < 1 || size < 1) {
            return error(400, "invalid_parameters");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject other : users) {
            if (canChat(user, other)) {
                JsonObject contact = new JsonObject();
                contact.addProperty("id", chatId(other));
                contact.addProperty("systemId", chatId(other));
                contact.addProperty("login", s(other, "login"));
                contact.addProperty("email", s(other, "email"));
                contact.addProperty("name", s(other, "name"));
                contact.addProperty("nameAr", s(other, "nameAr"));
                contact.addProperty("logo", imageUrl(other));
                contact.addProperty("organizationId", s(other, "organizationId"));
                all.add(contact);
            }
        }
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            content.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        answer.addProperty("totalElements", all.size());
        answer.addProperty("totalPages", (all.size() + size - 1) / size);
        answer.addProperty("number", page);
        return json(200, answer);
    }

    /** Conversations that hold messages or were opened, latest message first. */
    private Response allConversations(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : users) {
            if (canChat(user, other) && conversations.containsKey(pair(chatId(user), chatId(other)))) {
                list.add(conversation(user, other));
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(s(b, "lastMessageTime")), Long.parseLong(s(a, "lastMessageTime"))));
        JsonArray answer = new JsonArray();
        list.forEach(answer::add);
        return json(200, answer);
    }

    private Response openConversation(JsonObject user, String contactId) {
        JsonObject other = userByChatId(contactId);
        if (!canChat(user, other)) {
            return error(404, "contact_not_found");
        }
        conversations.computeIfAbsent(pair(chatId(user), contactId), k -> new ArrayList<>());
        return json(200, conversation(user, other));
    }

    private Response messages(Request r, JsonObject user, String otherId) {
        if (!canChat(user, userByChatId(otherId))) {
            return error(404, "contact_not_found");
        }
        long before;
        int count;
        try {
            before = Long.parseLong(r.q("before"));
            count = Integer.parseInt(r.q("count"));
        } catch (NumberFormatException e) {
            return error(400, "invalid_parameters");
        }
        List<JsonObject> earlier = new ArrayList<>();
        for (JsonObject message : conversations.getOrDefault(pair(chatId(user), otherId), List.of())) {
            if (Long.parseLong(s(message, "time")) < before) {
                earlier.add(message);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject message : earlier.subList(Math.max(0, earlier.size() - count), earlier.size())) {
            list.add(publicCopy(message, "unread"));
        }
        return json(200, list);
    }

    /**
     * Stores the message and announces it on the chat channels: SEND_MESSAGE_SUCCESS to the
     * sender, RECEIVE_MESSAGE to the recipient. A media file arrives encrypted with the
     * organization's keys; it is stored decrypted, and the message text becomes the encrypted
     * file id that the files URL names (hex of the id).
     */
    private Response sendMessage(Request r, JsonObject user, boolean media) {
        Map<String, Object[]> parts = multipart(r);
        Object[] part = parts.get("message");
        JsonObject json = null;
        try {
            json = part == null ? null : JsonParser.parseString(new String((byte[]) part[1], StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        String myId = chatId(user);
        String recipientId = s(json, "recipientId");
        String type = s(json, "messageType");
        JsonObject other = userByChatId(recipientId);
        JsonObject org = orgs.get(s(user, "organizationId"));
        String message = s(json, "message");
        if (json == null || !canChat(user, other) || !MESSAGE_TYPES.contains(type) || media == type.equals("TEXT")
                || media && !parts.containsKey("file") || !media && message.trim().isEmpty()) {
            JsonObject failed = new JsonObject();
            failed.addProperty("type", "ERROR_SENDING_MESSAGE");
            failed.addProperty("senderId", myId);
            failed.addProperty("recipientId", recipientId);
            publisher.accept("/user/" + myId, failed);
            return error(400, "invalid_message");
        }
        Double latitude = null;
        Double longitude = null;
        try {
            if (json.has("latitude") && json.has("longitude")) {
                latitude = d(json, "latitude");
                longitude = d(json, "longitude");
            }
        } catch (NumberFormatException e) {
            return error(400, "invalid_location");
        }
        if (media) {
            Object[] file = parts.get("file");
            byte[] bytes = decrypt((byte[]) file[1], org);
            String id = "file-" + (++fileCounter);
            files.put(id, new StoredFile((String) file[0], bytes == null ? (byte[]) file[1] : bytes));
            message = encrypt(id, org);
        }
        String now = String.valueOf(System.currentTimeMillis());
        JsonObject stored = new JsonObject();
        stored.addProperty("message", message);
        stored.addProperty("messageOwnerId", myId);
        stored.addProperty("messageType", type);
        stored.addProperty("time", now);
        if (latitude != null) {
            stored.addProperty("latitude", latitude);
            stored.addProperty("longitude", longitude);
        }
        stored.addProperty("unread", true);
        conversations.computeIfAbsent(pair(myId, recipientId), k -> new ArrayList<>()).add(stored);

        JsonObject payload = new JsonObject();
        payload.addProperty("senderId", myId);
        payload.addProperty("recipientId", recipientId);
        payload.addProperty("message", message);
        payload.addProperty("timestamp", now);
        payload.addProperty("messageType", type);
        if (stored.has("latitude")) {
            payload.add("latitude", stored.get("latitude"));
            payload.add("longitude", stored.get("longitude"));
        }
        JsonObject toSender = payload.deepCopy();
        toSender.addProperty("type", "SEND_MESSAGE_SUCCESS");
        JsonObject toRecipient = payload.deepCopy();
        toRecipient.addProperty("type", "RECEIVE_MESSAGE");
        publisher.accept("/user/" + myId, toSender);
        publisher.accept("/user/" + recipientId, toRecipient);
        return ok();
    }

    /** READ_CONVERSATION from chatId's channel: the messages otherId sent to chatId are read. */
    public synchronized void readConversation(String chatId, String otherId) {
        for (JsonObject message : conversations.getOrDefault(pair(chatId, otherId), List.of())) {
            if (s(message, "messageOwnerId").equals(otherId)) {
                message.addProperty("unread", false);
            }
        }
    }

    private Response file(String hex, boolean thumb) {
        String id;
        try {
            id = new String(hexToBytes(hex), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return error(404, "file_not_found");
        }
        StoredFile file = files.get(id);
        if (file == null) {
            return error(404, "file_not_found");
        }
        if (thumb) {
            return png(id);
        }
        return new Response(200, file.mimeType, file.bytes);
    }

    /** A small one-colored square, its color made from the path, as any stored image. */
    private static Response png(String path) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f)));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Response(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- used by SocketServer

    /** The user a token was issued to, or null. */
    public synchronized JsonObject userForToken(String token) {
        return tokens.get(token);
    }

    /** The device registration id registered with this token, or null. */
    public synchronized String deviceOf(String token) {
        return devices.get(token);
    }

    /**
     * The id of the user's chat channel /user/id, as the app's UserEntity.getUserSystemId makes
     * it: a plain driver's driverSystemId, everyone else's systemId.
     */
    public static String chatId(JsonObject user) {
        return profile(user).equals("Driver") && user.has("driverSystemId") ? s(user, "driverSystemId") : s(user, "systemId");
    }

    /** "/topics/feeds/customer/" and the organization's URL-encoded socket channel. */
    public String customerChannelOf(JsonObject user) {
        return customerChannel(orgs.get(s(user, "organizationId")));
    }

    private static String customerChannel(JsonObject org) {
        return "/topics/feeds/customer/" + URLEncoder.encode(s(org, "socketChannel"), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    private static String profile(JsonObject user) {
        String authorities = String.valueOf(user.get("sauthorities"));
        return authorities.contains("DRIVER_SHUTTLE_USER") ? "ShuttleDriver"
                : authorities.contains("DRIVER_USER") || "true".equalsIgnoreCase(s(user, "driver")) ? "Driver" : "User";
    }

    private static boolean has(JsonObject user, String... any) {
        for (JsonElement authority : user.getAsJsonArray("sauthorities")) {
            for (String name : any) {
                if (authority.getAsString().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean sameOrg(JsonObject user, JsonObject item) {
        return s(user, "organizationId").equals(s(item, "organizationId"));
    }

    private JsonObject userByLogin(String login) {
        for (JsonObject user : users) {
            if (s(user, "login").equalsIgnoreCase(login.trim())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userByChatId(String id) {
        for (JsonObject user : users) {
            if (chatId(user).equals(id)) {
                return user;
            }
        }
        return null;
    }

    private String imageUrl(JsonObject user) {
        return s(user, "avatar").isEmpty() ? "" : baseUrl + API + s(user, "avatar");
    }

    private static JsonObject publicUser(JsonObject user) {
        return publicCopy(user, "password", "tfastatus");
    }

    private JsonObject publicVehicle(JsonObject vehicle, boolean withDriver) {
        JsonObject out = publicCopy(vehicle, "organizationId", "currentDriverId", "track");
        JsonObject driver = drivers.get(s(vehicle, "currentDriverId"));
        if (withDriver && driver != null) {
            out.add("currentDriver", publicDriver(driver, false));
        }
        return out;
    }

    private JsonObject publicDriver(JsonObject driver, boolean withVehicles) {
        JsonObject out = publicCopy(driver, "organizationId", "assignedVehicleIds");
        JsonObject current = vehicles.get(s(driver, "currentVehicleSystemId"));
        if (current != null) {
            out.addProperty("lastUpdateLocationTime", s(current, "lastUpdateLocationTime"));
        }
        if (withVehicles) {
            JsonArray assigned = new JsonArray();
            for (JsonElement id : driver.getAsJsonArray("assignedVehicleIds")) {
                JsonObject vehicle = vehicles.get(id.getAsString());
                if (vehicle != null) {
                    assigned.add(publicVehicle(vehicle, false));
                }
            }
            out.add("assginedVehicles", assigned);
        }
        return out;
    }

    private static JsonObject publicCopy(JsonObject item, String... drop) {
        JsonObject copy = item.deepCopy();
        for (String key : drop) {
            copy.remove(key);
        }
        return copy;
    }

    private String bearer(Request r) {
        String header = r.headers.getOrDefault("authorization", "");
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : "";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The parts of a multipart body by name: {content type, bytes}. */
    private static Map<String, Object[]> multipart(Request r) {
        Map<String, Object[]> parts = new HashMap<>();
        String contentType = r.headers.getOrDefault("content-type", "");
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            String name = null;
            String type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    int n = lower.indexOf("name=\"");
                    name = line.substring(n + 6, line.indexOf('"', n + 6));
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (name != null) {
                byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                parts.put(name, new Object[]{type, content});
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String encrypt(String text, JsonObject org) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, org).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decrypt(byte[] data, JsonObject org) {
        try {
            return cipher(Cipher.DECRYPT_MODE, org).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** AES/CBC/PKCS5Padding with the UTF-8 bytes of the organization's aesKey and aesIv. */
    private static Cipher cipher(int mode, JsonObject org) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(s(org, "aesKey").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(s(org, "aesIv").getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            bytes[i] = (byte) (hi * 16 + lo);
        }
        return bytes;
    }

    /** Replaces every "<name>MinutesAgo": n with "<name>": the epoch milliseconds n minutes before now. */
    private static void toTimes(JsonElement element, long now) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                toTimes(item, now);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (String key : new ArrayList<>(object.keySet())) {
                if (key.endsWith("MinutesAgo") && object.get(key).isJsonPrimitive()) {
                    long minutes = object.remove(key).getAsLong();
                    object.addProperty(key.substring(0, key.length() - "MinutesAgo".length()), String.valueOf(now - minutes * 60000L));
                } else {
                    toTimes(object.get(key), now);
                }
            }
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double y = Math.sin(Math.toRadians(lon2 - lon1)) * Math.cos(Math.toRadians(lat2));
        double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2))
                - Math.sin(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lon2 - lon1));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String mask(String value, boolean email) {
        if (value.isEmpty()) {
            return "";
        }
        if (email) {
            int at = value.indexOf('@');
            return at <= 1 ? value : value.charAt(0) + "***" + value.substring(at);
        }
        return value.length() <= 6 ? value : value.substring(0, 4) + "*****" + value.substring(value.length() - 2);
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    private static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String fmt(double value, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    static String s(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull()
                ? (object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : object.get(key).toString()) : "";
    }

    private static double d(JsonObject object, String key) {
        return Double.parseDouble(s(object, key));
    }

    private Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Response ok() {
        JsonObject body = new JsonObject();
        body.addProperty("Response", "Success");
        body.addProperty("message", "");
        return json(200, body);
    }

    private Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Response", "Failure");
        body.addProperty("error", message);
        body.addProperty("message", message);
        return json(status, body);
    }
}
