/*
 * Sets up the application process. attachBaseContext installs extra code from the app's own APK
 * through DexLoader, unless DexLoader reports that support is already present. onCreate assigns
 * fixed values to the static AppConfig settings and stores the instance, the main-thread id and a
 * Handler in static fields. It then copies one SharedPreferences file into PreferenceCache.values
 * and starts the X5 web engine and the OkDownload singleton. Android calls attachBaseContext
 * before onCreate, so the loaded code is in place before any config or SDK setup runs.
 */
package app.browser2;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import app.browser2.config.AppConfig;
import app.browser2.loader.DexLoader;
import app.update.PreferenceCache;
import app.update.UrlHelper;
import app.update.X5InitCallback;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.Util;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

public class BrowserApp extends Application {
    public static boolean enabled = true;
    public static boolean initialized;
    public static boolean debugEnabled;
    /**
     * Assigned in onCreate, so it is null until onCreate has run.
     */
    public static BrowserApp instance;
    /**
     * Created with the no-argument Handler constructor in onCreate, so it is bound to the Looper
     * of the thread that runs onCreate.
     */
    public static Handler mainHandler;
    /**
     * Kernel thread id, from Process.myTid(), of the thread that ran onCreate.
     */
    public static int mainThreadId;

    public BrowserApp() {
        emptyString();
    }

    /**
     * The body is empty, so calls to it have no effect.
     */
    public static void traceLog(String first, String second) {
    }

    /**
     * Always returns an empty string, and callers ignore the result.
     */
    public static String emptyString() {
        return "";
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The base context has to be attached first, because getApplicationInfo below reads
        // through it.
        super.attachBaseContext(context);
        HashSet installedPaths = DexLoader.installedPaths;
        emptyString();
        String message = app.browser2.HexXorDecoder.decode("");
        emptyString();
        String tag = app.browser2.HexXorDecoder.decode("");
        Log.i(tag, message);
        // When DexLoader reports that support is already present, installation is skipped and the
        // method returns after one log line.
        if(DexLoader.alreadySupported) {
            emptyString();
            Log.i(tag, app.browser2.HexXorDecoder.decode(""));
            emptyString();
            return;
        }

        try {
            ApplicationInfo applicationInfo = null;
            // A RuntimeException from getApplicationInfo is logged and leaves applicationInfo
            // null. The check below then returns early instead of crashing.
            try {
                applicationInfo = this.getApplicationInfo();
            }
            catch(RuntimeException e) {
                emptyString();
                traceLog("", "");
                Log.w(tag, app.browser2.HexXorDecoder.decode(""), e);
            }

            if(applicationInfo == null) {
                emptyString();
                traceLog("", "");
                Log.i(tag, app.browser2.HexXorDecoder.decode(""));
                emptyString();
                return;
            }

            // Gives DexLoader the installed APK file (sourceDir) and the app's private data
            // directory (dataDir).
            DexLoader.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
        }
        catch(Exception e) {
            emptyString();
            Log.e(tag, app.browser2.HexXorDecoder.decode(""), e);
            emptyString();
            traceLog("", "");
            String prefix = app.browser2.HexXorDecoder.decode("");
            StringBuilder builder = new StringBuilder(prefix).append(e.getMessage());
            emptyString();
            traceLog(").", ").");
            throw new RuntimeException(builder.append(").").toString());
        }

        emptyString();
        traceLog("", "");
        Log.i(tag, app.browser2.HexXorDecoder.decode(""));
        emptyString();
    }

    @Override
    public final void onCreate() {
        // The AppConfig settings below are assigned from literals on every launch, so values left
        // from an earlier run in the same process are overwritten.
        super.onCreate();
        emptyString();
        AppConfig.showTopBar = Boolean.parseBoolean("true");
        emptyString();
        AppConfig.showBrowseBar = Boolean.parseBoolean("true");
        emptyString();
        AppConfig.fullscreen = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.confirmExit = Boolean.parseBoolean(app.browser2.HexXorDecoder.decode(""));
        emptyString();
        AppConfig.cacheEnabled = Boolean.parseBoolean("true");
        emptyString();
        AppConfig.homeUrl = app.browser2.HexXorDecoder.decode("");
        emptyString();
        traceLog("", "");
        AppConfig.userAgent = "";
        emptyString();
        AppConfig.showSplash = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.showHint = Boolean.parseBoolean("false");
        emptyString();
        traceLog("false", "false");
        AppConfig.firstJumpCheck = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.downloadEnabled = Boolean.parseBoolean("true");
        emptyString();
        traceLog("false", "false");
        AppConfig.showNotice = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.noticeDismissible = Boolean.parseBoolean("false");
        emptyString();
        traceLog("", "");
        AppConfig.umengAppKey = "";
        emptyString();
        AppConfig.updateCheck = Boolean.parseBoolean("false");
        emptyString();
        traceLog("", "");
        AppConfig.noticeMessage = "";
        emptyString();
        AppConfig.noticeUrl = app.browser2.HexXorDecoder.decode("");
        emptyString();
        traceLog("false", "false");
        AppConfig.forceUpdate = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.updateUrl = app.browser2.HexXorDecoder.decode("");
        emptyString();
        AppConfig.permissionRequest = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.permissionFlags = "";
        emptyString();
        AppConfig.statusBarColor = "";
        emptyString();
        traceLog("", "");
        AppConfig.expiryHomeUrl = app.browser2.HexXorDecoder.decode("");
        emptyString();
        traceLog("", "");
        AppConfig.expiryVerifyUrl = "";
        emptyString();
        traceLog("false", "false");
        AppConfig.locked = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.orientation = "";
        emptyString();
        AppConfig.allowScreenshots = Boolean.parseBoolean("true");
        emptyString();
        traceLog("false", "false");
        AppConfig.fullscreenOnHide = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.enabled = Boolean.parseBoolean("true");
        emptyString();
        traceLog("true", "true");
        AppConfig.expiryCheck = Boolean.parseBoolean("true");
        emptyString();
        AppConfig.goBackOnFullscreenExit = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.customScript = "";
        emptyString();
        traceLog("", "");
        AppConfig.blockedSchemes = "";
        emptyString();
        traceLog("false", "false");
        AppConfig.injectScript = Boolean.parseBoolean("false");
        emptyString();
        AppConfig.showMenuPopup = Boolean.parseBoolean("false");
        String umengKey = AppConfig.umengAppKey;
        emptyString();
        traceLog("", "");
        // Umeng pre-initialisation runs only when the app key is non-empty, and the channel comes
        // from a string resource.
        if(!umengKey.equals("")) {
            UMConfigure.preInit(this, AppConfig.umengAppKey, this.getString(R.string.analytics_channel));
        }

        BrowserApp.instance = this;
        BrowserApp.mainThreadId = android.os.Process.myTid();
        // The no-argument Handler posts to the Looper of the thread running onCreate.
        BrowserApp.mainHandler = new Handler();
        float density = this.getResources().getDisplayMetrics().density;
        emptyString();
        traceLog("", "");
        String windowService = app.browser2.HexXorDecoder.decode("");
        // The display width is stored in UrlHelper.screenWidth only when the window service lookup
        // returns a non-null object.
        if (this.getSystemService(windowService) != null) {
        UrlHelper.screenWidth = (((WindowManager)this.getSystemService(windowService))).getDefaultDisplay().getWidth();
        (((WindowManager)this.getSystemService(windowService))).getDefaultDisplay().getHeight();
        }
        // Looks up a class by name with reflection and reads a field from a fresh instance. It
        // parses that field as a resource id and queries the dimension with that id. Each listed
        // exception is printed, and startup continues.
        try {
            emptyString();
            Class<?> dimenClass = Class.forName(app.browser2.HexXorDecoder.decode(""));
            Object dimenInstance = dimenClass.newInstance();
            emptyString();
            int resourceId = Integer.parseInt(dimenClass.getField(app.browser2.HexXorDecoder.decode("")).get(dimenInstance).toString());
            this.getResources().getDimensionPixelSize(resourceId);
        }
        catch(ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch(IllegalAccessException e) {
            e.printStackTrace();
        }
        catch(InstantiationException e) {
            e.printStackTrace();
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
        catch(NoSuchFieldException e) {
            e.printStackTrace();
        }

        Hashtable cache = PreferenceCache.values;
        emptyString();
        // Copies every entry of a private SharedPreferences file into the PreferenceCache.values
        // Hashtable, so the values are also held in memory. A key already in the table is
        // overwritten by the stored value.
        for (Map.Entry<String, ?> entry : this.getSharedPreferences(app.browser2.HexXorDecoder.decode(""), Context.MODE_PRIVATE).getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            PreferenceCache.values.put(key, value);
        }

        // Starts setup of the Tencent X5 web engine, with an X5InitCallback as its listener.
        QbSdk.initX5Environment(this, new X5InitCallback());
        // Installs an OkDownload singleton whose download store is the library's default database.
        // This has to happen before the singleton is first created elsewhere.
        OkDownload.setSingletonInstance(new OkDownload.Builder(this).downloadStore(Util.createDefaultDatabase(this)).build());
        emptyString();
    }
}
