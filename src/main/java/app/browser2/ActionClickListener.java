/*
 * Handles the taps of the main screen and the splash, chosen by mode. Splash modes act on the
 * splash web view and webContainer and need no main web view. Every other mode needs currentView,
 * which DelayedHandler sets when it builds either an X5 or a system web view. x5() then routes
 * each call to whichever view exists.
 */
package app.browser2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import app.browser2.widget.WebViewContainer;

/**
 * The main screen's taps: 4 back, 5 copy link, 6 forward, 7 menu, 8 home, 9 refresh, 10 logo,
 * 11 open in a browser app; on the splash 0 reload its page, 12/13 show/hide it, 1 and 14 enter the site.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ActionClickListener(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private boolean x5() {
        // The engine is decided by currentView's type, so x5WebView or systemWebView is only used
        // when it is the one that was built.
        return activity.currentView instanceof WebViewContainer;
    }

    private String currentUrl() {
        return x5() ? activity.x5WebView.getUrl() : activity.systemWebView.getUrl();
    }

    @Override
    public void onClick(View view) {
        BrowserActivity activity = this.activity;
        switch (mode) {
            // The splash modes come first because they run before the main web view exists.
            case 0:
                activity.webView.reload();
                return;
            case 1:
            case 14:
                activity.webContainer.setVisibility(View.GONE);
                activity.loadInitialUrl();
                return;
            case 12:
                activity.webContainer.setVisibility(View.VISIBLE);
                return;
            case 13:
                activity.webContainer.setVisibility(View.GONE);
                return;
        }
        // Until DelayedHandler message 1 has built the main web view, taps on these buttons are
        // ignored.
        if (activity.currentView == null) {
            return;
        }
        switch (mode) {
            case 4:
                if (x5() ? activity.x5WebView.canGoBack() : activity.systemWebView.canGoBack()) {
                    // The same view is asked and then moved. updateNavButtons runs even when
                    // nothing moved, so the buttons always match the history.
                    if (x5()) activity.x5WebView.goBack(); else activity.systemWebView.goBack();
                }
                activity.updateNavButtons();
                return;
            case 6:
                if (x5() ? activity.x5WebView.canGoForward() : activity.systemWebView.canGoForward()) {
                    if (x5()) activity.x5WebView.goForward(); else activity.systemWebView.goForward();
                }
                activity.updateNavButtons();
                return;
            case 5: {
                String url = currentUrl();
                ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
                // The address serves as both the clip's label and its text. The copy item lives in
                // the menu popup, so the popup is closed afterwards.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                activity.menuPopup.dismiss();
                return;
            }
            case 7:
                if (activity.menuPopup.isShowing()) {
                    activity.menuPopup.dismiss();
                } else {
                    activity.menuPopup.showAsDropDown(activity.menuButton);
                }
                return;
            case 8:
            // Home and logo both reload the configured start page.
            case 10:
                activity.loadInitialUrl();
                return;
            case 9:
                if (x5()) activity.x5WebView.reload(); else activity.systemWebView.reload();
                return;
            case 11:
                activity.menuPopup.dismiss();
                BrowserActivity.openInBrowserApp(activity, currentUrl());
                return;
            default:
        }
    }
}
