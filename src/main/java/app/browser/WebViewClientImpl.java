/*
 * The X5 web view's client. On page start it resets and animates the bar. On finish it hides the
 * bar, shows the web view, posts message 0 to delayHandler five seconds later, refreshes the
 * navigation buttons and runs the configured script. URL decisions go to BrowserClient, and every
 * SSL error ends the load.
 */
package app.browser;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser2.BrowserActivity;
import app.browser2.config.AppConfig;

/** The X5 web view's client: progress, the page-finished work, scheme handling and SSL errors. */
public final class WebViewClientImpl extends WebViewClient {
    public final int kind;
    public final BrowserViewHolder host;

    public WebViewClientImpl(int kind, BrowserViewHolder host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        host.progress = 0;
        host.progressBar.setProgress(0);
        host.progressBar.setVisibility(View.VISIBLE);
        // The bar only animates to 95. Reaching 100 is left to the page's own progress, while
        // onPageFinished hides the bar directly.
        host.animateProgress(0, 95, 400);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        host.progressBar.setVisibility(View.GONE);
        host.webView.setVisibility(View.VISIBLE);
        BrowserActivity browser = host.browser;
        browser.delayHandler.sendEmptyMessageDelayed(0, 5000);
        browser.updateNavButtons();
        // An empty customScript means no script is injected.
        if (!"".equals(AppConfig.customScript)) {
            webView.evaluateJavascript(AppConfig.customScript, null);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Reuses the system-side URL rules by building a BrowserClient in mode 1. Its WebView
        // parameter is passed as null because only the address is needed. The returned boolean
        // decides whether X5 keeps the load.
        return new BrowserClient(1, host.browser).shouldOverrideUrlLoading((android.webkit.WebView) null, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load on any certificate error. The page is never shown over a
        // failed certificate.
        handler.cancel();
    }
}
