/*
 * Passes downloads started in the platform web view to the app dispatcher as a ResultRunnable with
 * code 11 and the url. The user agent, content disposition, mime type and length are not passed
 * on.
 */
package app.browser2;

import android.webkit.DownloadListener;

import app.dispatch.ResultRunnable;
import app.update.AppUtils;

public final class SystemDownloadListener implements DownloadListener {

    public final BrowserActivity owner;

    public SystemDownloadListener(BrowserActivity browserActivity) {
        this.owner = browserActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        AppUtils.getDispatcher().execute(new ResultRunnable(this, 11, url));

    }


}
