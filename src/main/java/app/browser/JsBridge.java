/*
 * Exposes methods to page JavaScript through @JavascriptInterface, and these calls arrive off the
 * UI thread. down queues a mode 0 DownloadTask2 on the activity's UI thread. getSource changes the
 * debug flag only for exactly "true" or "false", and openImage does nothing.
 */
package app.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser2.BrowserApp;

public final class JsBridge {
    public final BrowserHolder host;
    public JsBridge(final BrowserHolder host) {
        this.host = host;
        empty() ;
    }

    public static String empty() {
        return "";
    }

    public static void noop(String s, String s1) {}
@JavascriptInterface
    public void down(String url, String fileName) {
        Activity activity = this.host.activity;
        activity.runOnUiThread(new DownloadTask2(activity, fileName, url, 0));
        empty() ;
    }
@JavascriptInterface
    public void getSource(String value) {
        empty() ;
        if (!"true".equals(value)) {
            empty() ;
            if ("false".equals(value)) {
                BrowserApp.debugEnabled = "true".equals(value);
            }
        } else {
            BrowserApp.debugEnabled = "true".equals(value);
        }

        empty() ;
    }
@JavascriptInterface
    public void openImage(String imageUrl) {
        empty() ;
    }
}
