/*
 * A Thread that only hops back to the UI thread through runOnUiThread, because web views and the
 * window may only be touched there. Mode 0 sets up and loads the splash's system web view. Any
 * other mode may switch the screen to landscape.
 */
package app.browser2;

import android.content.pm.ActivityInfo;
import android.widget.ProgressBar;

import app.browser.BrowserClient;
import app.browser.BrowserHolder;
import app.browser2.config.AppConfig;

/**
 * Work the screen starts off its own thread and finishes on the UI thread: 0 loads the splash's web view,
 * 1 turns a page gone full screen to landscape when the page's settings ask for it.
 */
public final class DownloadTask2 extends Thread {
    public final BrowserActivity activity;
    public final int mode;

    public DownloadTask2(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        BrowserActivity activity = this.activity;
        if (mode == 0) {
            activity.runOnUiThread(() -> {
                ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.pb_progressbar);
                // A null browser marks the splash holder, since the splash is not the main
                // browsing view.
                BrowserHolder holder = new BrowserHolder(null, activity, activity.webView, progressBar);
                activity.webView.getSettings().setJavaScriptEnabled(true);
                // BrowserClient in mode 0 takes the holder, which gives the splash its own URL
                // handling. JavaScript is enabled before the load so the home page runs its
                // scripts.
                activity.webView.setWebViewClient(new BrowserClient(0, holder));
                activity.webView.loadUrl(AppConfig.homeUrl);
            });
        } else {
            activity.runOnUiThread(() -> {
                // Landscape is requested only when BrowserApp.debugEnabled is set. Otherwise the
                // orientation stays unchanged.
                if (BrowserApp.debugEnabled) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
        }
    }
}
