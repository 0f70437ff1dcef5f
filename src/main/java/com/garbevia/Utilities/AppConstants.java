package com.garbevia.Utilities;

public class AppConstants {

    /**
     * Client type tag used by code outside this class.
     */
    public static final String clientType = "FCS_APP_ANDROID";
    public static final long SPLASH_DURATION = 3000;

    /**
     * Needs at least 8 characters from letters, digits and the listed symbols; the lookaheads
     * require a lowercase letter, an uppercase letter, a digit and one character from the
     * bracketed set.
     */
    public static final String VALIDATE_REGEX =
            "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)" +
                    "(?=.*[d$@$!%*?&#])[A-Za-z\\d$@$!%*?&#]{8,}$";

    public static final String VEHICLES_UPDATED = "AllVehiclesUpdated";
    public static final String DISPATCH_UPDATES = "DriverDispatchUpdates";

    public static final String MESSAGE_FROM_SOCKET = "MESSAGE_FROM_SOCKET";

    public static final String NOTIFICATION_COUNT= "NotificationCount";
    public static final String MESSAGE_COUNT = "MessageCount";

    /**
     * Not final; AudioRecorder copies it as its default limit when an instance is constructed.
     */
    public static int MAX_RECORD_TIME = 120; // 2 min in sec

    public static int TEXT_MSG = 10001, LOCATION_MSG = 10002, AUDIO_MSG = 10003,
            VIDEO_MSG = 10004, IMAGE_MSG = 10005;


    // imagesize in bytes
    public static long MAX_Image_SIZE= 1024*1024*10; // 10 MB
    /**
     * 1024 * 1024 * 20 is 20,971,520 bytes; the image limit above works the same way and gives
     * 10,485,760.
     */
    public static long MAX_VIDEO_SIZE= 1024*1024*20; // 20 MB
}
