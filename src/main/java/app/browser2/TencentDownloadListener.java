/*
 * Passes downloads started in the X5 web view to the app dispatcher as a ResultRunnable with code
 * 10 and the url. The user agent, content disposition, mime type and length are not passed on.
 */
package app.browser2;

import com.tencent.smtt.sdk.DownloadListener;

import app.dispatch.ResultRunnable;
import app.update.AppUtils;

public final class TencentDownloadListener implements DownloadListener {

    public final BrowserActivity owner;

    public TencentDownloadListener(BrowserActivity browserActivity) {
        this.owner = browserActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        AppUtils.getDispatcher().execute(new ResultRunnable(this, 10, url));

    }

}
