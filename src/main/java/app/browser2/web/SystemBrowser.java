/*
 * A system WebView set up for the main screen when DelayedHandler finds no X5 core. All settings
 * are applied in the constructor, so AppConfig must be filled before one is built.
 */
package app.browser2.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browser2.config.AppConfig;

/** The main screen's system web view, used while the X5 core is not available. */
public class SystemBrowser extends WebView {
    public SystemBrowser(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets page media play without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Without cache, every load goes to the network.
        settings.setCacheMode(AppConfig.cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // An empty userAgent keeps the web view's default agent.
        if (!"".equals(AppConfig.userAgent)) {
            settings.setUserAgentString(AppConfig.userAgent);
        }
    }
}
