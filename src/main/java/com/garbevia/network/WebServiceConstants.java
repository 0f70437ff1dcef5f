package com.garbevia.network;

public class WebServiceConstants {

    /**
     * Turns on logging (AppLog, Retrofit, the image loader) and leaves error reporting off.
     */
    public static boolean DEBUG = true;

    /**
     * On: a phone's sign-in first passes the SafetyNet challenge and sends its token as the captcha.
     */
    public static boolean IS_CAPTCHA_ENABLE = true;

    /**
     * Where the backend is, as scheme, host and port (for example "http://localhost:8090").
     * Read from the system property garbevia.server when it is set. Every REST call, image, chat
     * file and socket URL is made from this one setting.
     */
    public static String SERVER = System.getProperty("garbevia.server", "http://localhost:8090");

    /**
     * Moves a URL on a "*.example" host onto SERVER's host and port, keeping its path and query
     * as they are (a doubled slash too). With an http SERVER, https becomes http and wss becomes
     * ws; with an https SERVER, they become https and wss. Any other URL is returned unchanged.
     * For example "wss://tracking.example/socketcluster/" gives "ws://localhost:8090/socketcluster/".
     */
    public static String url(String exampleUrl) {
        if (exampleUrl == null) {
            return null;
        }
        int schemeEnd = exampleUrl.indexOf("://");
        if (schemeEnd < 0) {
            return exampleUrl;
        }
        int hostStart = schemeEnd + 3;
        int pathStart = exampleUrl.indexOf('/', hostStart);
        String authority = pathStart < 0 ? exampleUrl.substring(hostStart) : exampleUrl.substring(hostStart, pathStart);
        String host = authority.contains(":") ? authority.substring(0, authority.indexOf(':')) : authority;
        if (!host.toLowerCase().endsWith(".example")) {
            return exampleUrl;
        }
        String path = pathStart < 0 ? "" : exampleUrl.substring(pathStart);

        String server = SERVER.trim();
        int serverSchemeEnd = server.indexOf("://");
        String serverScheme = server.substring(0, serverSchemeEnd);
        String serverAuthority = server.substring(serverSchemeEnd + 3);
        if (serverAuthority.contains("/")) {
            serverAuthority = serverAuthority.substring(0, serverAuthority.indexOf('/'));
        }
        boolean secure = serverScheme.equalsIgnoreCase("https");

        String scheme = exampleUrl.substring(0, schemeEnd);
        if (scheme.equalsIgnoreCase("wss") || scheme.equalsIgnoreCase("ws")) {
            scheme = secure ? "wss" : "ws";
        } else {
            scheme = secure ? "https" : "http";
        }
        return scheme + "://" + serverAuthority + path;
    }
}
