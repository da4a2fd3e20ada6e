/*
 * Static settings read throughout the app. The strings start as empty rather than null, and code
 * treats an empty value as not set, as WebViewClientImpl does for customScript and SystemBrowser
 * does for userAgent.
 */
package app.browser2.config;

/** The app's settings, written once by BrowserApp.onCreate. */
public final class AppConfig {
    public static boolean showTopBar;
    public static boolean showBrowseBar;
    public static boolean fullscreen;
    public static boolean confirmExit;
    /**
     * Chooses the system web view's cache mode: normal caching when true, no cache when false.
     */
    public static boolean cacheEnabled;
    /**
     * When false, DelayedHandler loads the initial address as soon as the web view is built,
     * without waiting for the splash.
     */
    public static boolean showSplash;
    public static boolean showHint;
    public static boolean firstJumpCheck;
    public static boolean downloadEnabled;
    public static boolean showNotice;
    public static boolean noticeDismissible;
    public static boolean updateCheck;
    public static boolean forceUpdate;
    public static boolean permissionRequest;
    public static boolean locked;
    public static boolean allowScreenshots;
    public static boolean fullscreenOnHide;
    public static boolean enabled;
    public static boolean expiryCheck;
    public static boolean goBackOnFullscreenExit;
    public static boolean injectScript;
    public static boolean showMenuPopup;

    /**
     * The address the splash's web view loads.
     */
    public static String homeUrl = "";
    public static String userAgent = "";
    public static String umengAppKey = "";
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static String updateUrl = "";
    public static String permissionFlags = "";
    public static String statusBarColor = "";
    public static String expiryHomeUrl = "";
    public static String expiryVerifyUrl = "";
    public static String orientation = "";
    /**
     * A script run in the X5 page after every finished load. Empty skips it.
     */
    public static String customScript = "";
    public static String blockedSchemes = "";
}
