/*
 * Hosts a configurable browser screen that loads a home or launch-intent URL into one of two web
 * view engines and handles navigation, file choosing, downloads, permissions and dialogs around
 * it. onCreate reads AppConfig to set the window mode, orientation, toolbars, notice, update and
 * expiry checks, registers with EventBus, and wires numbered listener objects back into this
 * activity. Most methods branch on whether currentView is a WebViewContainer to pick x5WebView or
 * systemWebView. File-chooser callbacks are held in fields until onActivityResult,
 * handleFileChooserResult or cancelFileChooser delivers a value, and each is nulled after one
 * delivery. Static helpers work out download file names from response headers or URLs and open
 * URLs in other apps.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.DownloadTask;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.browser2.web.SystemBrowser;
import app.browser2.web.BrowserWebView;
import app.browser2.widget.WebViewContainer;
import app.dispatch.ResultRunnable;
import app.browser.DialogAction;
import app.browser.ItemClickListener;
import app.update.UrlHelper;
import app.update.PreferenceCache;
import app.update.AppUtils;
import app.update.ConfirmClickListener;
import app.update.DelayedHandler;
import app.update.Event;
import app.update.UpdateChecker;
import common.NoticeCancelListener;
import common.InputTouchListener;
import app.browser2.config.AppConfig;
import compat.DisplayCutout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends Activity
{
    public static final String[] STRING_TABLE = {StringDecoder.decode(""), StringDecoder.decode("")};
    /**
     * Compiled once and case-insensitive; parseContentDisposition falls back to it when the
     * charset-aware pattern finds nothing, and reads the file name from group 1.
     */
    public static final Pattern FILENAME_PATTERN = Pattern.compile(StringDecoder.decode(""), Pattern.CASE_INSENSITIVE);
    /**
     * Static, so it is shared by every instance and starts at class-load time; confirmExit
     * compares each back press against it, so a press within 2000 ms of class loading already
     * counts as the second press.
     */
    public static long lastBackPressTime = System.currentTimeMillis();

    /**
     * The application-wide main-thread handler, reused here rather than creating one per activity.
     */
    public final Handler mainHandler = BrowserApp.mainHandler;

    /**
     * Holds the home URL after loadInitialUrl picks one entry and appends the suffix and device
     * digest; the empty default means nothing usable is cached before that call.
     */
    public String cachedUrl = "";
    /**
     * Written by checkStoragePermission and by onRequestPermissionsResult for request code 1; in
     * the latter only the first entry of the grant results decides it.
     */
    public boolean storagePermissionGranted = false;
    public FrameLayout webContainer;
    public WebView webView;
    public BrowserWebView x5WebView;
    public SystemBrowser systemWebView;
    public ImageButton forwardButton;
    public EditText urlInput;
    public ImageButton refreshButton;
    public ImageButton menuButton;
    public AlertDialog permissionDialog;
    /**
     * Pending chooser callback for the X5 engine; handleFileChooserResult and onActivityResult
     * pass it a Uri array and then set it to null.
     */
    public ValueCallback x5FileCallback;
    /**
     * Pending chooser callback for the system engine; it receives a Uri array and is nulled after
     * delivery so a later chooser can set a fresh one.
     */
    public android.webkit.ValueCallback systemFileCallback;
    /**
     * Delivered as a one-element array or a single Uri when request code 11 returns RESULT_OK in
     * onActivityResult.
     */
    public android.net.Uri pendingUri;
    /**
     * Taken from the launch intent's data in onCreate; when non-null, loadInitialUrl loads it
     * instead of cachedUrl.
     */
    public URL startUrl;
    public FrameLayout x5Container;
    public DownloadTask downloadTask;
    public TextView hintView;
    public ViewGroup splashContainer;
    /**
     * Engine selector: being a WebViewContainer means x5WebView is active, anything else means
     * systemWebView; loadUrl and onNewIntent do nothing while it is null.
     */
    public ViewGroup currentView;
    public TextView statusText;
    public Button retryButton;
    public Button closeButton;
    public Button openButton;
    public View bottomBar;
    public ImageButton backButton;
    public ImageButton homeButton;
    public PopupWindow menuPopup;
    public ImageView logoView;
    /**
     * Single-Uri chooser callback used only on the X5 branch; onActivityResult falls back to it
     * when x5FileCallback is null.
     */
    public ValueCallback fileCallback;
    public ViewGroup loadingView;
    public ProgressBar progressBar = null;
    /**
     * Self reference set at the start of onCreate; setFullscreen and confirmExit go through it, so
     * they rely on onCreate having run.
     */
    public BrowserActivity activity;

    /**
     * Receives message 1 after 10 ms from onCreate; onDestroy removes its pending messages so none
     * arrives after the activity is gone.
     */
    public final DelayedHandler delayHandler = new DelayedHandler(this);

    /**
     * Builds cachedUrl from the configured home URL, an appended suffix and a 10-character device
     * digest, then loads startUrl if the launch intent had one and otherwise cachedUrl.
     */
    public final void loadInitialUrl() {
        String url = this.cachedUrl = AppConfig.homeUrl;
        if (url.contains("")) {
            // When the home URL holds several entries joined by the marker, one is picked
            // uniformly: with three entries nextInt(3) returns 0, 1 or 2.
            String[] str2 = cachedUrl.split("");
            this.cachedUrl = str2[new Random().nextInt(str2.length)];
        }
        StringBuilder append = new StringBuilder().append(this.cachedUrl);
        String separator = "";
        // The separator placed before the suffix changes when cachedUrl already contains the
        // marker string, so the appended part joins the existing URL correctly.
        if (this.cachedUrl.contains("")) {
            separator = "";
        }
        append.append(separator).append(StringDecoder.decode(""));
        // The digest input joins a Settings.Secure value, the package name and Build.SERIAL, so
        // the same app on the same device gives the same string.
        String str = Settings.Secure.getString(getContentResolver(), StringDecoder.decode("")) + getPackageName() + Build.SERIAL;
        try {
            final byte[] digest = MessageDigest.getInstance("").digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            // Each byte is masked to 0..255 before hex conversion so negative bytes do not
            // sign-extend: byte -6 becomes 250 and then "fa".
            for (int i = 0; i < digest.length; i++) {
                final String hex = Integer.toHexString(digest[i] & 255);
                // Single-digit values get a leading zero, so byte 5 becomes "05" and every byte
                // gives exactly two characters.
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            // Keeps the first 10 hex characters, which cover the first five digest bytes.
            str = builder.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        this.cachedUrl = append.append(str).toString();
        // The loading view is shown before the load starts and the splash container is hidden
        // afterwards, so the page replaces the splash.
        loadingView.setVisibility(View.VISIBLE);
        if (this.startUrl == null) {
                loadUrl(this.cachedUrl);
        } else {
                loadUrl(this.startUrl.toString());
        }
        splashContainer.setVisibility(View.GONE);
    }

    /**
     * Runs only when the X5 extension object exists; it passes a bundle of two boolean settings
     * and one integer setting to the extension's misc-method call.
     */
    public final void configureX5Webview() {
        if (this.x5WebView != null && this.x5WebView.getX5WebViewExtension() != null) {
            final android.os.Bundle m = new android.os.Bundle();
            m.putBoolean(StringDecoder.decode(""), true);
            m.putBoolean(StringDecoder.decode(""), false);
            m.putInt(StringDecoder.decode(""), 2);
            this.x5WebView.getX5WebViewExtension().invokeMiscMethod(StringDecoder.decode(""), m);
        }
    }

    /**
     * Turns a chooser result for request code 0x2710 (10000) into a Uri array and gives it to
     * whichever engine's callback is pending, then clears that callback.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (currentView instanceof WebViewContainer) {
            if (requestCode == 0x2710 && x5FileCallback != null) {
                android.net.Uri[] uris = null;
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    android.content.ClipData clipData = intent.getClipData();
                    // Multi-select results arrive as ClipData, one Uri per item: picking three
                    // files gives an array of length 3.
                    if (clipData != null) {
                        uris = new android.net.Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            android.content.ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }
                    // The single data string is used only when there is no ClipData, so a
                    // multi-select result is never replaced by one Uri.
                    if (clipData == null && dataString != null) {
                        uris = new android.net.Uri[]{Uri.parse(dataString)};
                    }
                }
                // Null is passed when the user cancelled or returned no data, which ends the
                // page's pending file request without a file.
                x5FileCallback.onReceiveValue(uris);
                // Nulling the callback after one delivery keeps a later result from reaching a
                // request the page has already closed.
                x5FileCallback = null;
            }
        } else {
            if (requestCode == 0x2710 && systemFileCallback != null) {
                android.net.Uri[] uris = null;
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    String dataString = intent.getDataString();
                    android.content.ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        uris = new android.net.Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            android.content.ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }
                    if (clipData == null && dataString != null) {
                        uris = new android.net.Uri[]{Uri.parse(dataString)};
                    }
                }
                systemFileCallback.onReceiveValue(uris);
                systemFileCallback = null;
            }
        }
    }

    /**
     * True when the URL starts with any of four fixed prefixes; the test is case-sensitive
     * startsWith.
     */
    public static boolean isAllowedScheme(BrowserActivity mainActivity, String url) {

        return (url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode(""))
                || url.startsWith(StringDecoder.decode("")) || url.startsWith(StringDecoder.decode("")));
    }

    /**
     * Parses an intent-scheme URL, restricts it to BROWSABLE targets and starts whatever resolves;
     * parse or start failures are logged, not thrown.
     */
    public static void openExternalIntent(BrowserActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes the system pick the target by resolution
            // rather than by a class named inside the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            ResolveInfo resolveActivity = activity.getPackageManager().
                    resolveActivity(intent, 0);
            // With no matching activity, a fallback intent is built from the raw URL, using one of
            // two fixed actions depending on whether the URL contains a marker.
            if (resolveActivity == null) {
                if (url.contains(StringDecoder.decode(""))) {
                    intent = new Intent(StringDecoder.decode(""));
                    intent.setData(Uri.parse(url));
                } else {
                    intent = new Intent(StringDecoder.decode(""),
                            Uri.parse(url));
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * Takes the file name from the last path segment of the URL, or builds one from the URL's hash.
     */
    public static String fileNameFromUrl(String url) {
        try {
            String path = new URL(url).getPath();
            // One trailing character is stripped first, so a path ending in that character still
            // yields its last real segment.
            if (path.endsWith("")) {
                path = path.substring(0, path.length() - 1);
            }
            int lastSlash = path.lastIndexOf('/');
            // The slash must exist and must not be the final character, otherwise there is no
            // segment and the hash-based name is used.
            if (lastSlash >= 0 && lastSlash < path.length() - 1) {
                // The segment is URL-decoded as UTF-8 before the cut below, so "b%20c" becomes "b
                // c".
                String name = URLDecoder.decode(path.substring(lastSlash + 1), StandardCharsets.UTF_8.name());
                return name.contains("") ? name.substring(0, name.indexOf("")) : name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback name: a fixed prefix, the absolute value of the URL's hashCode, and a fixed
        // suffix; the same URL always gives the same name.
        return StringDecoder.decode("") + Math.abs(url.hashCode()) + StringDecoder.decode("");
    }

    /**
     * Requests the URL, following redirects, and takes the file name from the response header or the URL.
     */
    public static String resolveFileName(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(StringDecoder.decode(""));
            // Connect and read each time out after 5000 ms; a timeout lands in the catch and falls
            // back to the name from the URL.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            int responseCode = connection.getResponseCode();
            // Only 301, 302 and 303 are followed, by calling this method again with the redirect
            // header's value; other codes go on to header parsing.
            if (responseCode == 301 || responseCode == 302 || responseCode == 303) {
                return resolveFileName(connection.getHeaderField(StringDecoder.decode("")));
            }
            // A non-empty header with a parsable name wins; an empty or unparsable one falls
            // through to the name from the URL.
            String header = connection.getHeaderField(StringDecoder.decode(""));
            if (header != null && !header.isEmpty()) {
                String fileName = parseContentDisposition(header);
                if (fileName != null && !fileName.isEmpty()) {
                    return fileName;
                }
            }
            return fileNameFromUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            return fileNameFromUrl(url);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the file name from a header value; returns null when none is found.
     */
    public static String parseContentDisposition(String header) {
        try {
            // The charset-aware form is tried first when the header contains its marker: group 1
            // is the charset name and group 2 is the percent-encoded name.
            if (header.contains(StringDecoder.decode(""))) {
                Matcher matcher = Pattern.compile(StringDecoder.decode(""), Pattern.CASE_INSENSITIVE).matcher(header);
                if (matcher.find()) {
                    String charset = matcher.group(1);
                    String encoded = matcher.group(2);
                    try {
                        return URLDecoder.decode(encoded, charset);
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset name falls back to UTF-8 only on API 33 and
                        // above, where the Charset overload of URLDecoder.decode exists; below
                        // that it drops to the plain pattern.
                        if (Build.VERSION.SDK_INT >= 33) {
                            return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
                        }
                    }
                }
            }
            Matcher matcher = FILENAME_PATTERN.matcher(header);
            if (matcher.find()) {
                String value = matcher.group(1);
                // When the value is wrapped in one of two matching delimiter pairs, the first and
                // last characters are dropped before UTF-8 decoding.
                return URLDecoder.decode(value.startsWith("") && value.endsWith("")
                        || value.startsWith("") && value.endsWith("") ? value.substring(1, value.length() - 1) : value,
                        StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the URL in the first installed app whose label contains one of three fragments, and
     * otherwise shows a system chooser.
     */
    public static void openInBrowserApp(Activity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(StringDecoder.decode(""), null);
        intent.addCategory(StringDecoder.decode(""));
        List<ResolveInfo> queryIntentActivities =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String action = StringDecoder.decode("");

        if (queryIntentActivities != null && queryIntentActivities.size() > 0) {
            for (ResolveInfo resolveInfo : queryIntentActivities) {

                // Labels are lowercased with Locale.ROOT so the fragment match does not depend on
                // the device language.
                String appName = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString().toLowerCase(Locale.ROOT);//获取应用名

                if (appName.contains(StringDecoder.decode("")) || appName.contains(StringDecoder.decode("")) ||
                        appName.contains(StringDecoder.decode(""))) {//判断应用名
                    // An explicit intent with the matched package and class goes straight to that
                    // app, skipping the chooser, and the method returns.
                    Intent intent2 = new Intent();
                    intent2.setAction(action);
                    intent2.setData(Uri.parse(url));
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    intent2.setClassName(activityInfo.packageName, activityInfo.name);
                    activity.startActivity(intent2);
                    return;
                }

            }
        }

        Intent intent2 = new Intent();
        intent2.setAction(action);
        intent2.setData(Uri.parse(url));
        // The chooser is shown only when some activity can handle the intent; if none can, the
        // method does nothing.
        if (intent2.resolveActivity(activity.getPackageManager()) != null) {
            intent2.resolveActivity(activity.getPackageManager());
            Intent createChooser = Intent.createChooser(intent2,
                    activity.getString(R.string.chooser_title));//默认的选择其他打开方式
            activity.startActivity(createChooser);
        }
    }

    /**
     * Asks for storage permissions, then offers three items; DialogActionListener mode 2 receives
     * the tapped index, so the cancel item is index 2.
     */
    public final void showOptionsDialog() {
        AppUtils.requestStoragePermissions(this);
        String[] items2 = new String[]{getString(R.string.select_photo), getString(R.string.take_photo), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogActionListener listener = new DialogActionListener(2, this);
        builder.setItems(items2, listener);
        // Dismissing the dialog without choosing goes to ChooserCancelListener, so the web page's
        // pending request can still be closed.
        builder.setOnCancelListener(new ChooserCancelListener(this));
        builder.create().show();
    }

    /**
     * Gives null to every pending chooser callback of the active engine so the page's request
     * ends, then nulls them.
     */
    public final void cancelFileChooser() {
        if (currentView instanceof WebViewContainer) {
            if (x5FileCallback != null) {
                x5FileCallback.onReceiveValue(null);
                x5FileCallback = null;
            }
            // On the X5 branch both the array and the single-Uri callbacks are cleared, since
            // either may be pending.
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        } else {
            if (systemFileCallback != null) {
                systemFileCallback.onReceiveValue(null);
                systemFileCallback = null;
            }
        }
    }

    /**
     * Toggles the top bar and address bar only when the configuration shows them, always toggles
     * the progress bar, and sets or clears FLAG_FULLSCREEN.
     */
    public final void setFullscreen(boolean fullscreen) {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (AppConfig.showTopBar) {
            findViewById(R.id.bar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showBrowseBar) {
            findViewById(R.id.activity_browse_bar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.pb_progressbar).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        // setFlags with the flag as mask sets it when the value equals the flag and clears it when
        // the value is 0.
        activity.getWindow().setFlags(fullscreen ? flag : 0, flag);

    }

    /**
     * Starts analytics when an app key is configured, then requests up to four optional permission
     * groups chosen by AppConfig.permissionFlags.
     */
    public final void requestPermissions() {
        if (!AppConfig.umengAppKey.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        if (AppConfig.permissionRequest && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The flags string must split into exactly four parts; any other count skips the
            // request, as z stays false.
            String[] split = AppConfig.permissionFlags.split("");
            ArrayList<String> arrayList = new ArrayList<>();
            // z records whether at least one listed permission is missing; each group keeps it
            // true once set, so it works as a running OR.
            boolean z = false;
            if (split.length == 4) {
                boolean parseBoolean = Boolean.parseBoolean(split[0]);
                boolean parseBoolean2 = Boolean.parseBoolean(split[1]);
                boolean parseBoolean3 = Boolean.parseBoolean(split[2]);
                boolean parseBoolean4 = Boolean.parseBoolean(split[3]);
                if (parseBoolean) {
                    String str = StringDecoder.decode("");
                    int result = ContextCompat.checkSelfPermission(this, str);
                    String str2 = StringDecoder.decode("");
                    // Group 1 adds two permissions and marks a request as needed unless both are
                    // already granted (0 is PERMISSION_GRANTED).
                    z = !(result == 0 && ContextCompat.checkSelfPermission(this, str2) == 0);
                    arrayList.add(str);
                    arrayList.add(str2);
                }
                if (parseBoolean2) {
                    String str3 = StringDecoder.decode("");
                    if (z || ContextCompat.checkSelfPermission(this, str3) != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    arrayList.add(str3);
                }
                if (parseBoolean3) {
                    String str4 = StringDecoder.decode("");
                    if (z || ContextCompat.checkSelfPermission(this, str4) != 0) {
                        z = true;
                    } else {
                        z = false;
                    }
                    arrayList.add(str4);
                }
                if (parseBoolean4) {
                    String str5 = StringDecoder.decode("");
                    String str6 = StringDecoder.decode("");
                    // Group 4 also adds two permissions; with parts true, false, true, false only
                    // groups 1 and 3 are checked and listed.
                    if (!z && ContextCompat.checkSelfPermission(this, str6) == 0 && ContextCompat.checkSelfPermission(this, str5) == 0) {
                        z = false;
                    } else {
                        z = true;
                    }
                    arrayList.add(str6);
                    arrayList.add(str5);
                }
            }
            if (z) {
                // All listed permissions are requested together under code 1, including ones
                // already granted, once any of them is missing.
                ActivityCompat.requestPermissions(this, arrayList.toArray(new String[0]), 1);
            }
        }
    }


    /**
     * Must run after setContentView, since it looks up the bar; a failing drawable lookup leaves
     * the default look in place.
     */
    public final void initProgressBar() {
        this.progressBar = findViewById(R.id.pb_progressbar);
        this.progressBar.setMax(100);
        try {
            this.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
        } catch (Exception ignored) {}
    }

    /**
     * Dims the back and forward buttons when the active engine cannot move that way: alpha 255 is
     * opaque and 120 is about 47 percent.
     */
    public final void updateNavButtons() {
        if (currentView instanceof WebViewContainer) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (x5WebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }
            if (systemWebView.canGoForward()) {
                forwardButton.setAlpha(255);
            } else {
                forwardButton.setAlpha(120);
            }
        }
    }

    /**
     * Delivered on the main thread: code 33221 loads event.value and code 332341 starts
     * DownloadTask2 in mode 1; the two checks are independent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(Event event) {
        if (event.code == 33221) {
            loadUrl(event.value);
        }
        if (event.code == 332341) {
            new DownloadTask2(this, 1).start();
        }
    }


    /**
     * Loads into the active engine and focuses its view; it does nothing while currentView is
     * null, and any exception is swallowed.
     */
    public final void loadUrl(String url) {
        try {
            if (currentView == null) {
                return;
            }
            if (!(currentView instanceof WebViewContainer)) {
                this.systemWebView.loadUrl(url);
            } else {
                this.x5WebView.loadUrl(url);
            }
            this.currentView.requestFocus();
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts the input in the address bar and loads the fixed URL of the first fragment the input
     * contains; with no match nothing is loaded.
     */
    public final void handleSearchInput(String input) {
        urlInput.setText(input);
        if (input.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (input.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (input.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        } else if (input.contains(StringDecoder.decode(""))) {
            loadUrl(StringDecoder.decode(""));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            // A missing or blocked native library is ignored, so the activity still starts without
            // it.
            System.loadLibrary("");
        } catch (SecurityException | UnsatisfiedLinkError ignored) {}
        super.onCreate(bundle);
        this.activity = this;
        // Fullscreen setup runs before setContentView because requestWindowFeature throws once
        // content has been set.
        if (AppConfig.fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Applies the display-cutout setting to the window attributes on API 28 (P) and
                // above.
                DisplayCutout.apply(params);
            }
            getWindow().setAttributes(params);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(!"".equals(AppConfig.statusBarColor)){
            AppUtils.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
        }
        if(!"".equals(AppConfig.orientation)){
            setRequestedOrientation("".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A launch that only brings an existing task to the front finishes at once, so a second
        // copy of this screen is not stacked.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
            return;
        }
        String str = (String) PreferenceCache.values.get
                (StringDecoder.decode(""));
        if (str == null) {str = "";}
        // emptyEntry is true when the cached entry is missing or empty, or when the splash is
        // turned off; in that case permissions are requested right away.
        boolean emptyEntry = str.equals("") || !AppConfig.showSplash;
        if(emptyEntry){
            requestPermissions();
        }

        setContentView(R.layout.activity_main);

        // The popup menu has two actions, copy (code 5) and open in browser (code 11); outside
        // touches dismiss it.
        View inflate = getLayoutInflater().inflate(R.layout.layout_popup_menu, null);
        menuPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);
        inflate.findViewById(R.id.menu_copy).setOnClickListener(new ActionClickListener(this, 5));
        inflate.findViewById(R.id.menu_open_browser).setOnClickListener(new ActionClickListener(this, 11));

        EventBus eventBus = EventBus.getDefault();//需要注册EventBus
        boolean registered;
        // Registration is checked first because EventBus throws when the same subscriber registers
        // twice.
        synchronized (eventBus) {
            registered = eventBus.isRegistered(this);
        }
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        //获取网站url
        final Intent intent = getIntent();
        if (intent != null) {
            try {
                // A launch without data throws a NullPointerException here, caught by the general
                // catch, so startUrl stays null and the home URL is used.
                this.startUrl = new URL(intent.getData().toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception ignored) {}
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {}

        this.splashContainer = this.findViewById(R.id.splash_container);
        this.loadingView = this.findViewById(R.id.loading_container);

        // FLAG_SECURE blocks screenshots and screen recording of this window when the
        // configuration does not allow screenshots.
        if(!AppConfig.allowScreenshots){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = findViewById(R.id.bar_return);
        forwardButton = findViewById(R.id.bar_menu);
        refreshButton = findViewById(R.id.bar_refresh);

        homeButton = findViewById(R.id.btn_home);
        urlInput = findViewById(R.id.address_bar);
        menuButton = findViewById(R.id.btn_menu);
        logoView = findViewById(R.id.img_logo);

        findViewById(R.id.bar).setVisibility(AppConfig.showTopBar ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_browse_bar).setVisibility(AppConfig.showBrowseBar ? View.VISIBLE : View.GONE); // 根据配置决定是否显示浏览器地址栏
        // Each ActionClickListener code chooses the action it runs in this activity; the codes
        // must stay in step with that listener's handling.
        backButton.setOnClickListener(new ActionClickListener(this, 4)); // 设置返回按钮的点击事件
        forwardButton.setOnClickListener(new ActionClickListener(this, 6)); // 设置前进按钮的点击事件
        urlInput.setOnKeyListener(new UrlEnterListener(this)); // 设置地址栏的按键监听器
        menuButton.setOnClickListener(new ActionClickListener(this, 7)); // 设置菜单按钮的点击事件
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this)); // 设置地址栏的焦点变化监听器
        urlInput.addTextChangedListener(new UrlTextWatcher(this)); // 添加地址栏文本变化监听器
        homeButton.setOnClickListener(new ActionClickListener(this, 8)); // 设置主页按钮的点击事件
        refreshButton.setOnClickListener(new ActionClickListener(this, 9)); // 设置刷新按钮的点击事件
        logoView.setOnClickListener(new ActionClickListener(this, 10)); // 设置Logo图标的点击事件

        // Message 1 is sent after the views and listeners above are set up, so its handler can use
        // them.
        delayHandler.sendEmptyMessageDelayed(1, 10L);

        // 显示主页通知
        if (AppConfig.showNotice) {
            String string2 = AppConfig.noticeMessage;
            String string3 = AppConfig.noticeUrl;
            final boolean noticeDismissible = AppConfig.noticeDismissible;
            // The notice is not cancelable by back or outside touch, so the user must press close
            // or confirm; confirm passes the notice URL to ItemClickListener.
            Dialog customDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.notice)).setMessage(string2).setCancelable(false)
                    .setNegativeButton(getString(R.string.close), new NoticeCancelListener(noticeDismissible))
                    .setPositiveButton(getString(R.string.confirm), new ItemClickListener(string3, 2, this)).create();
            if (!noticeDismissible) {
                customDialog.setCancelable(false);
            }
            customDialog.show();
        }

        if (AppConfig.updateCheck) {
            String updateUrl = AppConfig.updateUrl;
            boolean forceUpdate = AppConfig.forceUpdate;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                String permission = StringDecoder.decode("");
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    try {
                    // Two permissions are requested under code 1 when the first is missing; an
                    // IllegalArgumentException from the request is ignored.
                    ActivityCompat.requestPermissions(this, new String[]{StringDecoder.decode(""), permission}, 1);
                    } catch (IllegalArgumentException ignored) {}
                }
            }

            UpdateChecker updateChecker = new UpdateChecker(forceUpdate, this, updateUrl);
            // UpdateChecker runs on its own thread so the network check does not block onCreate.
            new Thread(updateChecker).start();
        }

        // The labelled block lets an expired state jump past the remaining expiry checks with
        // break expiry.
        expiry:
        {
            if (AppConfig.expiryCheck) {
                final String homeUpdateUrl = AppConfig.expiryHomeUrl;
                final String verifyUrl = AppConfig.expiryVerifyUrl;
                String dateCheckKey = StringDecoder.decode("");
                SharedPreferences date = getPreferences(MODE_PRIVATE);
                String date_flag = date.getString(StringDecoder.decode(""), "");
                if (!date_flag.equals("")) {
                    String t = getPreferences(MODE_PRIVATE).getString(dateCheckKey, "");
                    // The stored date is parsed with the legacy Date(String) parser; a date at or
                    // before now shows a non-cancelable dialog whose button goes to
                    // ConfirmClickListener.
                    if (new Date(t).compareTo(new Date()) <= 0) {
                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                        dialog.setMessage(StringDecoder.decode(""));
                        dialog.setTitle(StringDecoder.decode(""));
                        dialog.setCancelable(false);
                        ConfirmClickListener buttonListener = new ConfirmClickListener(this, homeUpdateUrl, verifyUrl);
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, StringDecoder.decode(""), buttonListener);
                        dialog.show();
                        break expiry;
                    }
                    String str3 = StringDecoder.decode("");
                    SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""));
                    String str2 = sdf.format(new Date(getPreferences(MODE_PRIVATE).getString(dateCheckKey, "")));
                    String str4 = StringDecoder.decode("");
                    // Otherwise the stored expiry date is formatted and shown in a long toast
                    // between two fixed texts.
                    Toast.makeText(this, str3 + str2 + str4, Toast.LENGTH_LONG).show();
                }
                // Depending on one stored preference, the copy dialog is shown either only when
                // the stored device hash differs from AppUtils.getDeviceHash, or in every case.
                if (getPreferences(MODE_PRIVATE).getString(StringDecoder.decode(""), "").equals(
                        "")) {
                    if (!getPreferences(MODE_PRIVATE).getString(StringDecoder.decode(""), "")
                            .equals(AppUtils.getDeviceHash(this))) {
                        AppUtils.showCopyDialog(this,homeUpdateUrl,verifyUrl);
                    }
                } else {
                    AppUtils.showCopyDialog(this,homeUpdateUrl,verifyUrl);
                }
            }
        }
        // 设置启动屏视图的可见性
        splashContainer.setVisibility(AppConfig.showSplash ? View.VISIBLE : View.GONE);
        EditText text01 = new EditText(this);
        text01.setOnTouchListener(new InputTouchListener(2));

        // 获取视图控件
        this.statusText = findViewById(R.id.tv_status);
        this.retryButton = findViewById(R.id.btn_retry);
        this.closeButton = findViewById(R.id.btn_close);
        this.openButton = findViewById(R.id.btn_open);
        this.bottomBar = findViewById(R.id.bottom_bar);
        if(!AppConfig.allowScreenshots){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // 如果不需要显示启动屏，则直接返回
        if (!AppConfig.showSplash) {
            return;
        }

        RelativeLayout browserContainer = findViewById(R.id.health_browser_container);
        ImageView loadingImageView = findViewById(R.id.health_browser_loading_img);
        this.webView = findViewById(R.id.health_waring);
        this.webContainer = findViewById(R.id.health_system_web_view);
        TextView openHealthBarButton = findViewById(R.id.btn_health_open_bar);
        TextView closeHealthButton = findViewById(R.id.btn_health_close);
        this.x5Container = findViewById(R.id.health_x5_web_view);
        this.hintView = findViewById(R.id.tv_hint);

        // A returning user, whose cached entry is non-empty, sees the splash web container with
        // the hint hidden when the first-jump check is on.
        if (!emptyEntry && AppConfig.firstJumpCheck) {
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
            if (webContainer != null) {
                webContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (webContainer != null) {
                webContainer.setVisibility(View.GONE);
            }
            if (AppConfig.firstJumpCheck) {
                String url = (String) PreferenceCache.values.get(StringDecoder.decode(""));
                if (url == null) url = "";
                if (!url.equals("")) {
                    // finish does not leave onCreate, so the listener setup below still runs on
                    // this instance before it closes.
                    startActivity(new Intent(this, BrowserActivity.class));
                    finish();
                }
            }

        }
        // 绑定按钮事件
        findViewById(R.id.btn_health_open_bar).setOnClickListener(new ActionClickListener(this, 12));
        findViewById(R.id.btn_health_close).setOnClickListener(new ActionClickListener(this, 13));
        // HideOnClickListener gets emptyEntry and an index, 0 for the loading image and 1 for the
        // hint, to decide how to react.
        findViewById(R.id.health_browser_loading_img).setOnClickListener(new HideOnClickListener(this, emptyEntry,0));
        findViewById(R.id.tv_hint).setOnClickListener(new HideOnClickListener(this, emptyEntry,1));
        findViewById(R.id.btn_loading).setOnClickListener(new ActionClickListener(this, 14));
        findViewById(R.id.btn_reload).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.btn_account).setOnClickListener(new ActionClickListener(this, 1));
        if(AppConfig.firstJumpCheck && !emptyEntry){
            hintView.setVisibility(View.GONE);
        }else {
            hintView.setVisibility(AppConfig.showHint ? View.VISIBLE : View.GONE);
            // The hint follows its setting and DownloadTask2 starts in mode 0, unless the
            // returning-user first-jump case above applies.
            new DownloadTask2(this, 0).start();
        }

    }

    @Override
    public final void onBackPressed() {
        // Goes back in the active engine's history when possible; otherwise it asks to exit
        // through confirmExit.
        ViewGroup currentView = this.currentView;
        if (currentView instanceof WebViewContainer) {
            if (currentView != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                confirmExit();
            }
        } else if (currentView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            confirmExit();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Removing every pending message stops delayed work from reaching a destroyed activity.
        if (delayHandler != null)
            delayHandler.removeCallbacksAndMessages(null);
        if (currentView != null) {
            if (currentView instanceof WebViewContainer) {
                // Only the active engine is destroyed, chosen by the same currentView test used
                // for loading.
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only while BrowserApp.initialized is set: back clears it, restores orientation and
     * fullscreen, and may step back in history and consume the key.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK && BrowserApp.initialized){
                //返回键
                BrowserApp.initialized = false;
                if (!"".equals(AppConfig.orientation)) {
                    setRequestedOrientation("".equals(AppConfig.orientation) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                setFullscreen(AppConfig.fullscreen);
                if (AppConfig.goBackOnFullscreenExit) {
                    if (currentView instanceof WebViewContainer) {
                        if (currentView != null && x5WebView.canGoBack()) {
                            x5WebView.goBack();// 返回上一页面
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                updateNavButtons();
                            }
                            // Returning true consumes the key; in every other case super.onKeyDown
                            // handles back as usual.
                            return true;
                        }
                    } else if (currentView != null) {
                        if (systemWebView.canGoBack()) {
                            systemWebView.goBack();// 返回上一页面
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                updateNavButtons();
                            }
                            return true;
                        }
                    }
                }
            }
            return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Loads the new intent's data URL into the existing instance; it does nothing without a view
     * or data.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (this.currentView == null ||
                intent.getData() == null) {
            return;
        }
        this.loadUrl(intent.getData().toString());
    }

    /**
     * Exits in one of two ways. With confirmExit off a second press within 2000 ms closes the app:
     * presses at 10000 and 11500 ms differ by 1500, so the second exits. With it on, a dialog is
     * shown.
     */
    public final void confirmExit() {
        if (!AppConfig.confirmExit) {
            if (System.currentTimeMillis() -
                    lastBackPressTime > 2000L) {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.double_click_exit),
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime =
                        System.currentTimeMillis();
                return;
            }

            this.finish();
            // System.exit(0) ends the whole process after finish, not just this activity.
            System.exit(0);
            return;
        }

        AppAlertDialog confirmDialog = new AppAlertDialog(this);
        confirmDialog.title = this.activity.getString(R.string.notice);
        confirmDialog.messageHtml =
                this.getString(R.string.exit_notice);
        confirmDialog.positiveText = this.activity.getString(R.string.confirm);
        // Confirm goes to DialogActionListener mode 3; back goes to DialogAction 7.
        confirmDialog.positiveListener = new DialogActionListener(3, this);
        confirmDialog.negativeText = this.getString(R.string.back);
        confirmDialog.negativeListener = new DialogAction(7);
        confirmDialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("", StringDecoder.decode("") + requestCode + StringDecoder.decode("") + resultCode + StringDecoder.decode("") + intent);
        // Request code 11 with RESULT_OK delivers pendingUri; on the X5 branch the array callback
        // is tried before the single-Uri one.
        if (resultCode == RESULT_OK) {
            if (!(currentView instanceof WebViewContainer)) {
                if (requestCode != 0 && requestCode == 11) {
                    if (this.systemFileCallback != null) {
                        this.systemFileCallback.onReceiveValue(new android.net.Uri[]{this.pendingUri});
                        this.systemFileCallback = null;
                    }
                }
            } else if (requestCode == 0) {
            } else if (requestCode == 11) {
                if (this.x5FileCallback != null) {
                    this.x5FileCallback.onReceiveValue(new android.net.Uri[]{this.pendingUri});
                    this.x5FileCallback = null;
                } else if (this.fileCallback != null) {
                    this.fileCallback.onReceiveValue(this.pendingUri);
                    this.fileCallback = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            this.cancelFileChooser();
        }
        // Only the file chooser's request code 0x2710 goes further; all other codes are done here.
        if (requestCode != 0x2710) {
            return;
        }

        if (currentView instanceof WebViewContainer) {
            if (this.fileCallback == null && this.x5FileCallback == null) {
                return;
            }
            android.net.Uri value = null;
            if (intent != null) {
                if (resultCode != RESULT_OK) {
                } else {
                    value = intent.getData();
                }
            }

            // An X5 array callback is handled by handleFileChooserResult; otherwise the single-Uri
            // callback gets the intent data, or null when the result is not OK.
            if (this.x5FileCallback != null) {
                this.handleFileChooserResult(requestCode, resultCode, intent);
            } else if (this.fileCallback != null) {
                this.fileCallback.onReceiveValue(value);
                this.fileCallback = null;
            }
            return;
        } else {
            if (this.systemFileCallback == null) {
                return;
            }
            android.net.Uri uri = null;
            if (intent != null && resultCode == RESULT_OK) {
                uri = intent.getData();
            }
            if (this.systemFileCallback != null) {
                // The system-engine branch always hands off to handleFileChooserResult, which
                // builds the Uri array itself.
                this.handleFileChooserResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags from onCreate are applied again each time the window regains focus,
        // such as after a dialog closes, so the system bars stay hidden.
        if (AppConfig.fullscreen && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is shared by requestPermissions and the update check; only the first result
        // counts, so [granted, denied] gives true.
        if (requestCode == 1) {
            storagePermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns true only when access is already in place; when a dialog is shown it returns false,
     * and the outcome arrives later through the dialog listeners or onRequestPermissionsResult.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;
        // On API 30 (R) and above all-files access is checked; the dialog's close button uses
        // DialogAction 6 and confirm uses DialogActionListener mode 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // An earlier permission dialog is dismissed first so at most one is on screen.
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getText(R.string.notice));
                builder.setMessage(getText(R.string.permission_storage_message));
                DialogAction cancelAction = new DialogAction(6);
                builder.setNegativeButton(getText(R.string.close), cancelAction);
                DialogActionListener listener = new DialogActionListener(0, this);
                builder.setPositiveButton(getText(R.string.confirm), listener);
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 to 29 the runtime permission is checked; this dialog has only a confirm
            // button, handled by DialogActionListener mode 1.
            if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                    permissionDialog = null;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getText(R.string.notice));
                builder.setMessage(getText(R.string.permission_storage_message));
                DialogActionListener listener = new DialogActionListener(1, this);
                builder.setPositiveButton(getText(R.string.confirm), listener);
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                storagePermissionGranted = true;
            }
        } else {
            // Below API 23 permissions are granted at install, so no prompt is needed.
            storagePermissionGranted = true;
        }
        return storagePermissionGranted;
    }

    /**
     * Sets the primary clip back to its current value, then replaces the clipboard text; missing
     * service or any exception leaves the clipboard as it was.
     */
    public final void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(StringDecoder.decode(""));
        if (clipboardManager !=
                null) {
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clipData);
                clipboardManager.setText("");
            }
            catch (Exception e) {
            }
        }

    }


    private static String escapeJsString(String value) {
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.-_?=&%#+,;@~".indexOf(c) >= 0) {
                out.append(c);
            } else {
                // Each UTF-16 unit is escaped on its own, so a character outside the BMP becomes
                // two escapes that JavaScript joins back together.
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Returns true when the URL was taken over here, as script download, saved image or started
     * download, and false when the web view should keep handling it.
     */
    public final boolean handleDownloadUrl(Activity activity, final String url) {

        if (!AppConfig.downloadEnabled) {
            UrlHelper.showMessage(activity,
                    activity.getString(R.string.function_disabled));
            return false;
        }
        if (url.startsWith(StringDecoder.decode(""))) {
            UrlHelper.showMessage(this, activity.getString(R.string.download_started));
            if (url.startsWith(StringDecoder.decode(""))) {
                final String quotedUrl = escapeJsString(url);
                final String script = StringDecoder.decode("") + quotedUrl + StringDecoder.decode("") + quotedUrl + StringDecoder.decode("");
                final String js = StringDecoder.decode("") + script;
                // The script is posted to currentView so it runs on the UI thread; ResultRunnable
                // code 9 evaluates the string.
                currentView.post(new ResultRunnable(this, 9, js));
            }
            return true;
        }

        if (url.startsWith(StringDecoder.decode(""))) {
            UrlHelper.showMessage(this, activity.getString(R.string.download_started));
            Random random = new Random();
            StringBuffer magicNumber = new StringBuffer();
            // Builds a 10-character name from the fixed alphabet; nextInt(9) gives 0..8, so only
            // its first nine characters can appear.
            for (int i = 0; i < 10; i++) {
                int randomPosition = random.nextInt(9);
                magicNumber.append(StringDecoder.decode("").charAt(randomPosition));
            }
            String promptName = magicNumber.toString();
            Bitmap bitmap = null;
            if (!url.isEmpty()) {
                // Only the part after the separator is Base64-decoded when the URL contains it,
                // otherwise the whole URL; undecodable image bytes leave bitmap null and show an
                // error toast.
                String base64Str = url.contains("") ? url.split("")[1] : url;
                byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (bitmap == null) {
                AppUtils.showToast(this, StringDecoder.decode(""));
            } else {
                String toastMessage = StringDecoder.decode("");
                String mimeType = StringDecoder.decode("");
                String extension = StringDecoder.decode("");
                // On API 29 (Q) and above the image goes into MediaStore under a relative Pictures
                // path, with no direct file access needed.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    ContentValues values = new ContentValues();
                    String fileName  = promptName + extension;
                    values.put(StringDecoder.decode(""), fileName);
                    values.put(StringDecoder.decode(""), mimeType);
                    String str = Environment.DIRECTORY_PICTURES + StringDecoder.decode("");
                    values.put(StringDecoder.decode(""), str);
                    ContentResolver resolver = getContentResolver();
                    Uri imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                    Uri savedUri = null;
                    if(imgUri != null ){
                        try {
                            OutputStream fos = resolver.openOutputStream(imgUri);
                            if(fos != null){
                                // PNG is lossless, so the quality value 100 does not change the
                                // output; the toast is shown only when a stream was opened and
                                // written.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                                savedUri = imgUri;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(savedUri != null){
                        AppUtils.showToast(this,toastMessage);
                    }
                }else {
                    // Before Q the file is written to a subfolder of the public Pictures
                    // directory, which is created if it is missing.
                    File picturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    String folderName = StringDecoder.decode("");
                    File picFolder = new File(picturePath, folderName);
                    if (!picFolder.exists()) {
                        picFolder.mkdirs();
                    }
                    File imageFile = new File(picFolder, promptName + extension);
                    String picturePath2 = null;
                    try {
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream); // 质量设为100
                        outputStream.flush();
                        outputStream.close();
                        if (isSuccess) {
                            picturePath2 = imageFile.getAbsolutePath();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (picturePath2 != null) {
                        // Scanning the new file makes it appear in media apps; the toast follows
                        // only a successful compress.
                        MediaScannerConnection.scanFile(this, new String[]{picturePath2}, new String[]{mimeType}, new MediaScanListener());
                        AppUtils.showToast(this, toastMessage);
                    }
                }
            }
            return true;
        }

        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET"); // 设置请求方法为 GET（默认）
            // Reading the header map makes the connection send the request; a missing content type
            // gives false so the web view handles the URL.
            Map<String, List<String>> headers = conn.getHeaderFields();
            List<String> contentType = headers.get(StringDecoder.decode(""));
            if(contentType == null){
                conn.disconnect();
                return false;
            }
            // toString of the header list gives a form such as "[text/html; charset=utf-8]", and
            // contains still finds the marker inside it.
            String s_type = contentType.toString();
            if(s_type.contains(StringDecoder.decode(""))){
                conn.disconnect();
                return false;
            }
            List<String> fileType = headers.get(StringDecoder.decode(""));
            if(fileType != null){
                String sType = fileType.toString();
                // When the second header is present, the download starts with its list string as
                // the type.
                UrlHelper.startDownload(url,sType);
            }
            conn.disconnect();
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        PageTitleTask task = new PageTitleTask(this, activity,url);

        // PageTitleTask runs directly when already on the main thread, and is otherwise posted to
        // the main handler.
        if (BrowserApp.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            BrowserApp.mainHandler.post(task);
        }
        return true;
    }


}
