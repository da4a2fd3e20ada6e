/*
 * A Runnable for work that must run on the UI thread, chosen by mode. Its owner and value are cast
 * according to the mode: an activity and a script, a download listener and an address, or a
 * ResultConsumer and a result. flag is stored, but run does not read it.
 */
package app.dispatch;

import app.browser2.BrowserActivity;
import app.browser2.SystemDownloadListener;
import app.browser2.TencentDownloadListener;
import app.browser2.widget.WebViewContainer;
import app.task.ResultConsumer;

/**
 * 9 runs a script in the current web view, 10/11 hand an X5/system download's address to
 * handleDownloadUrl, 13 hands a result to its ResultConsumer.
 */
public final class ResultRunnable implements Runnable {
    public final Object owner;
    public final Object value;
    public final int mode;
    public final boolean flag;

    /**
     * The arguments come in a different order from the private constructor, and flag is set to
     * false.
     */
    public ResultRunnable(Object owner, int mode, String value) {
        this(owner, value, mode, false);
    }

    public ResultRunnable(ResultConsumer consumer, Object result, int mode, boolean flag) {
        this((Object) consumer, result, mode, flag);
    }

    private ResultRunnable(Object owner, Object value, int mode, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (mode) {
            case 9: {
                BrowserActivity activity = (BrowserActivity) owner;
                // The script goes to whichever engine is current, decided by currentView's type.
                if (activity.currentView instanceof WebViewContainer) {
                    activity.x5WebView.evaluateJavascript((String) value, null);
                } else {
                    activity.systemWebView.evaluateJavascript((String) value, null);
                }
                return;
            }
            case 10: {
                // The listener's owner activity handles the address. The activity is also passed
                // as the first argument.
                BrowserActivity activity = ((TencentDownloadListener) owner).owner;
                activity.handleDownloadUrl(activity, (String) value);
                return;
            }
            case 11: {
                BrowserActivity activity = ((SystemDownloadListener) owner).owner;
                activity.handleDownloadUrl(activity, (String) value);
                return;
            }
            default:
                ((ResultConsumer) owner).consume(value);
        }
    }
}
