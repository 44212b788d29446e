package app.config;

public class AppConfig {

    public static int versionCode = 0;

    /**
     * HttpClientUtil sends these values as request headers on every call. Each holds "0" until it
     * is set.
     */
    public static String userAgent = "player_3.5.0_99000121_android";
    public static String version = "3.5.0";
    public static String channel = "99000121";
    public static String sid = "0";
    public static String userId = "0";
    public static String qqOpenId = "0";
    public static String deviceId = "0";
    public static String anonymousName = "佚名";
    public static String machineId = "0";
    /**
     * Passed to the player and downloader as their user id.
     */
    public static String appKey = "0";
    /**
     * VIP level as last stored by AppSettings.setVip: "1" = VIP, "0" = not.
     */
    public static String vipState = "0";
    /**
     * "0" adds a book to the shelf without the taskfinish request.
     */
    public static String VERION_STATUS = "1";

    public static String baseUrl = "http://api.example/";

    public static boolean debugEnabled = false;
    public static String appName;
}
