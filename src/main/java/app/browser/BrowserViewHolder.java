/*
 * Configures a web view for browsing and serves as shared state for the objects that handle its
 * events. The constructor creates WebViewClientImpl, WebChromeHandler and JsBridge2, each given
 * this holder, so they can read and write its public fields (customView, customViewCallback,
 * loadingView, progress) during page events. It then reads text zoom from the shared preferences
 * cached in AppUtils and clamps it. It applies JavaScript, cache, storage, layout and extension
 * settings, and attaches the clients last. animateProgress moves the progress bar with a
 * ValueAnimator and replaces any animation that is still running.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

import app.browser2.BrowserActivity;
import app.browser2.BrowserApp;
import app.browser2.HexXorDecoder;
import app.browser2.web.BrowserWebView;
import app.browser2.config.AppConfig;
import app.update.AppUtils;

public final class BrowserViewHolder {

    public final BrowserActivity browser;
    public final Activity activity;
    public final BrowserWebView webView;
    public final WebSettings settings;
    /**
     * Full-screen view set by WebChromeHandler.onShowCustomView and cleared by onHideCustomView;
     * null while no custom view is shown.
     */
    public View customView;
    /**
     * Stored together with customView, so it is non-null whenever customView is.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Inflated on first use by getVideoLoadingProgressView and reused after that.
     */
    public View loadingView;
    public final ProgressBar progressBar;
    /**
     * Most recently started animator; animateProgress cancels it if it is still running.
     */
    public ValueAnimator progressAnimator;
    /**
     * Read by onProgressChanged as the start point for the final jump to 100.
     */
    public int progress = 0;

    public BrowserViewHolder(BrowserActivity browser, BrowserWebView webView, ProgressBar progressBar, Activity mainActivity) {
        super();
        // The handlers get this holder before its final fields are assigned; the chrome handler
        // only keeps the reference, and both are attached to the web view at the end of the
        // constructor.
        WebViewClientImpl webViewClient = new WebViewClientImpl(0, this);
        WebChromeHandler chromeHandler = new WebChromeHandler(this);
        this.browser = browser;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = mainActivity;
        this.settings = webView.getSettings();
        JsBridge2 jsBridge2 = new JsBridge2(this);
        empty();
        ignore("", "");
        // Page scripts can call JsBridge2's @JavascriptInterface methods under the name returned
        // by HexXorDecoder.
        webView.addJavascriptInterface(jsBridge2, HexXorDecoder.decode(""));
        settings.setBlockNetworkImage(false);
        Context context = BrowserApp.instance;
        // BrowserApp.instance must be set before any holder is built, otherwise construction fails
        // here.
        if (context == null) {
            throw new IllegalStateException();
        }
        // The current static zoom is the fallback when no value is stored yet.
        int defaultValue = AppUtils.textZoom;
        SharedPreferences storedPrefs = AppUtils.preferences;
        empty();
        ignore("", "");
        // Preferences are opened lazily and cached in AppUtils, so later readers share one
        // instance.
        if (storedPrefs == null) {
            AppUtils.preferences = context.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences preferences = AppUtils.preferences;
        empty();
        ignore("", "");
        // Text zoom below 50 is reset to 100 and stored back
        if ((AppUtils.textZoom = preferences.getInt("", defaultValue)) < 50) {
            // For example, a stored 30 becomes 100 here, and commit writes it synchronously so the
            // next start reads 100 directly.
            AppUtils.textZoom = 100;
            Context context1 = BrowserApp.instance;
            if (context1 == null) {
                throw new IllegalStateException();
            }
            int valueToStore = AppUtils.textZoom;
            if (AppUtils.preferences == null) {
                AppUtils.preferences = context1.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
            }
            AppUtils.preferences.edit().putInt("", valueToStore).commit();
        }
        // Applied through the settings object captured earlier; mainSettings below is fetched
        // again from the same web view.
        settings.setTextZoom(AppUtils.textZoom);
        WebSettings mainSettings = webView.getSettings();
        mainSettings.setJavaScriptEnabled(true);
        mainSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mainSettings.setAllowFileAccess(true);
        mainSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mainSettings.setSupportZoom(false);
        mainSettings.setBuiltInZoomControls(false);
        mainSettings.setDisplayZoomControls(false);
        mainSettings.setUseWideViewPort(true);
        mainSettings.setSupportMultipleWindows(false);
        mainSettings.setLoadWithOverviewMode(true);
        mainSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        String userAgent = AppConfig.userAgent;
        empty();
        ignore("", "");
        // The configured user agent replaces the default only when it is non-empty.
        if (!"".equals(userAgent)) {
            String effectiveUserAgent = AppConfig.userAgent;
            mainSettings.setUserAgentString(effectiveUserAgent);
        }
        // The one cacheEnabled flag controls both the HTTP cache mode here and the app cache
        // below.
        boolean cacheEnabled = AppConfig.cacheEnabled;
        if (cacheEnabled) {
            mainSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mainSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mainSettings.setDatabaseEnabled(true);
        mainSettings.setDomStorageEnabled(true);
        mainSettings.setGeolocationEnabled(true);
        mainSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        boolean appCacheEnabled = AppConfig.cacheEnabled;
        mainSettings.setAppCacheEnabled(appCacheEnabled);
        mainSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache lives in a private directory of the application context, while the
        // database directory below comes from the web view's own context.
        Context applicationContext = webView.getContext().getApplicationContext();
        empty();
        String cacheDirName = HexXorDecoder.decode("");
        File cacheDir = applicationContext.getDir(cacheDirName, Context.MODE_MULTI_PROCESS);
        String appCachePath = cacheDir.getPath();
        mainSettings.setAppCachePath(appCachePath);
        Context databaseContext = webView.getContext();
        empty();
        ignore("", "");
        String databaseDirName = HexXorDecoder.decode("");
        File databaseDir = databaseContext.getDir(databaseDirName, Context.MODE_MULTI_PROCESS);
        String databasePath = databaseDir.getPath();
        mainSettings.setDatabasePath(databasePath);
        mainSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mainSettings.setLoadsImagesAutomatically(true);
        mainSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        // Extension calls are skipped when getX5WebViewExtension returns null; the bundle carries
        // two boolean flags and one int under decoded keys for invokeMiscMethod.
        if (extension != null) {
            Bundle extensionBundle = new Bundle();
            empty();
            ignore("", "");
            extensionBundle.putBoolean(HexXorDecoder.decode(""), true);
            empty();
            ignore("", "");
            extensionBundle.putBoolean(HexXorDecoder.decode(""), false);
            empty();
            extensionBundle.putInt(HexXorDecoder.decode(""), 1);
            IX5WebViewExtension activeExtension = webView.getX5WebViewExtension();
            empty();
            ignore("", "");
            activeExtension.invokeMiscMethod(HexXorDecoder.decode(""), extensionBundle);
        }
        IX5WebViewExtension scrollExtension = webView.getX5WebViewExtension();
        if (scrollExtension != null) {
            scrollExtension.setScrollBarFadingEnabled(false);
        }
        // Focus requests let the web view take key and touch input right away.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        // Range 0 to 100 matches the progress values delivered to onProgressChanged.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);
        // Clients are attached only after all settings above are in place.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeHandler);
        empty();
    }

    public static void ignore(String one, String two) {
    }

    public static String empty() {
        return "";
    }

    /**
     * Example: onProgressChanged calls this with (96, 100, 100), which moves the bar from 96 to
     * 100 over 100 ms, fast at first and slowing at the end.
     */
    public final void animateProgress(int start, int end, int duration) {
        ValueAnimator old = this.progressAnimator;
        // Update listeners are removed before cancel so the old animator stops writing values
        // while the new one runs.
        if (old != null && old.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        this.progressAnimator = ValueAnimator.ofInt(start, end);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
        empty();
    }

}
