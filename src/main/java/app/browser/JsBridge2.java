/*
 * Receives calls from page scripts through the interface that BrowserViewHolder registers. down
 * hands a DownloadTask2 to the UI thread of the holder's activity. getSource sets the global
 * BrowserApp.debugEnabled flag from a string value.
 */
package app.browser;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.browser2.BrowserApp;

public final class JsBridge2 {

    public final BrowserViewHolder host;

    public JsBridge2(BrowserViewHolder holder) {
        host = holder;
        empty();
    }

    public static void ignore(String one, String two) {

    }

    public static String empty() {
        return "";
    }

    @JavascriptInterface
    public void down(String url, String params) {
        Activity activity = host.activity;
        DownloadTask2 task = new DownloadTask2(activity, params, url, 1);
        // The download task runs on the UI thread, not on the thread that delivers the script
        // call.
        activity.runOnUiThread(task);
        empty();
    }

    @JavascriptInterface
    public void getSource(String result) {
        empty();
        // Only the exact strings "true" and "false" change the flag; any other value, including
        // null, leaves it unchanged.
        if (!"true".equals(result)) {
            empty();
            if ("false".equals(result)) {
                BrowserApp.debugEnabled = "true".equals(result);
            }
        } else {
            BrowserApp.debugEnabled = "true".equals(result);
        }
        empty();
    }

    @JavascriptInterface
    public void openImage(String uri) {
        empty();
    }

}
