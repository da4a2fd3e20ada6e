/*
 * A Handler on the main looper for the main screen's messages. Message 1 builds the web view,
 * using X5 when X5InitCallback.x5Core is set and a SystemBrowser otherwise. It attaches the view
 * and its listeners, then starts the repeating task. Message 0 hides the loading view. Other
 * classes check currentView to tell which engine was built.
 */
package app.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.browser.BrowserClient;
import app.browser.BrowserHolder;
import app.browser.BrowserViewHolder;
import app.browser2.BrowserActivity;
import app.browser2.DelayedReloadTask;
import app.browser2.R;
import app.browser2.RepeatingRunnable;
import app.browser2.SystemDownloadListener;
import app.browser2.TencentDownloadListener;
import app.browser2.config.AppConfig;
import app.browser2.web.BrowserWebView;
import app.browser2.web.SystemBrowser;

/** The main screen's messages: 1 builds and wires the web view, 0 follows a finished page. */
public final class DelayedHandler extends Handler {
    public final BrowserActivity target;

    public DelayedHandler(BrowserActivity target) {
        // Tied to the main looper, so messages run on the UI thread whichever thread sends them.
        super(Looper.getMainLooper());
        this.target = target;
    }

    @Override
    public void handleMessage(Message message) {
        BrowserActivity activity = target;
        switch (message.what) {
            case 0:
                activity.loadingView.setVisibility(View.GONE);
                return;
            case 1: {
                // The progress bar is set up first because both holders below take
                // activity.progressBar.
                activity.initProgressBar();
                PtrClassicFrameLayout refreshLayout = activity.findViewById(R.id.swipe_layout);
                // The new web view goes inside the pull-to-refresh layout's content view, so
                // pulling down can reload it.
                ViewGroup content = (ViewGroup) refreshLayout.getContentView();
                if (X5InitCallback.x5Core) {
                    BrowserWebView webView = new BrowserWebView(activity);
                    activity.x5WebView = webView;
                    // Setting currentView marks which engine is live. ActionClickListener and
                    // ResultRunnable branch on its type.
                    activity.currentView = webView;
                    content.addView(webView);
                    new BrowserViewHolder(activity, webView, activity.progressBar, activity);
                    webView.setDownloadListener(new TencentDownloadListener(activity));
                    webView.setOnLongClickListener(new WebImageLongClickListener(activity, webView));
                    activity.configureX5Webview();
                    // DelayedReloadTask mode 0 serves X5, and mode 1 below serves the system view.
                    refreshLayout.setPtrHandler(new DelayedReloadTask(this, refreshLayout, 0));
                } else {
                    SystemBrowser webView = new SystemBrowser(activity);
                    activity.systemWebView = webView;
                    activity.currentView = webView;
                    content.addView(webView);
                    // The holder is not stored here. Its constructor installs the chrome client
                    // and the script bridge, and both refer back to it.
                    new BrowserHolder(activity, activity, webView, activity.progressBar);
                    // The system view gets BrowserClient in mode 1, the same rules
                    // WebViewClientImpl borrows for X5.
                    webView.setWebViewClient(new BrowserClient(1, activity));
                    webView.setDownloadListener(new SystemDownloadListener(activity));
                    webView.setOnLongClickListener(new WebLinkLongClickListener(activity, webView));
                    refreshLayout.setPtrHandler(new DelayedReloadTask(this, refreshLayout, 1));
                }
                // RepeatingRunnable in mode 0 is started on the activity's main handler once the
                // view exists.
                activity.mainHandler.post(new RepeatingRunnable(activity, activity.mainHandler, 0));
                // With the splash shown, loading waits until the user enters the site through
                // ActionClickListener mode 1 or 14.
                if (!AppConfig.showSplash) {
                    activity.loadInitialUrl();
                }
                return;
            }
            default:
        }
    }
}
