/*
 * Serves as the WebViewClient for two kinds of owner, chosen by kind: with 0, target is a
 * BrowserHolder; with any other value, target is a BrowserActivity. Each override switches on kind
 * and casts target to match. For kind 0, page start, page finish and URL routing drive the
 * holder's progress bar, content view and the activity's search input, and non-web links can leave
 * through an Intent. For other kinds, page finish schedules a delayed message, refreshes the
 * navigation buttons and runs configured scripts, and URL routing relies on BrowserActivity's
 * scheme checks. SSL errors are cancelled for every kind.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity;
import app.browser2.config.AppConfig;

public final class BrowserClient extends WebViewClient {
    /**
     * If kind does not match the runtime type of target, the first callback throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;
    public BrowserClient(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
        empty() ;
    }

    public static void noop(String s, String s1) {}

    public static String empty() {
        return "";
    }
/**
 * For kind 0 the starting URL goes to the search input, and super is not called.
 */
@Override
    public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
        switch (kind) {
            case 0: {
                
            BrowserActivity activity = ((BrowserHolder) target).browser;
                if (activity != null) 
                    activity.handleSearchInput(url);
                empty() ;
                 break;
            }
            default: {
                super.onPageStarted(webView, url, favicon);
                empty() ;
                 break;
            }
        }
    }
/**
 * For kind 0 the page is made visible even if onProgressChanged never reached 60. The title then
 * replaces the URL that onPageStarted put in the search input.
 */
@Override
     public final void onPageFinished(final WebView webView, final String url) {
        switch (kind) {
            case 0: {
                
            BrowserHolder holder = (BrowserHolder) target;
                holder.progressBar.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                
            BrowserActivity b = holder.browser;
                if (b != null) 
                    b.handleSearchInput(webView.getTitle());
                super.onPageFinished(webView, url);
                empty() ;
                 break;
            }
            default: {
                
            BrowserActivity context = (BrowserActivity) target;
                super.onPageFinished(webView, url);
                // delayHandler receives message 0 five seconds after each page finish, and the
                // activity's handler decides what it does.
                context.delayHandler.sendEmptyMessageDelayed(0, 5000);
                // updateNavButtons runs only on API level 16 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) context.updateNavButtons();
                String blank = "";
                String customScript = AppConfig.customScript;
                empty();
                // The configured script runs only when the setting is non-empty. The null callback
                // discards its return value.
                if (!blank.equals(customScript)) context.systemWebView.evaluateJavascript(AppConfig.customScript, null);
                // One decoded script runs when injectScript is off. The combined script below
                // always runs, and its middle part is added only when the fullscreen setting is
                // on.
                if (!AppConfig.injectScript) context.systemWebView.evaluateJavascript(HexXorDecoder.decode(blank), null);
                context.systemWebView.evaluateJavascript(
                    HexXorDecoder.decode(blank) + (AppConfig.fullscreen ? HexXorDecoder.decode("") : "") + HexXorDecoder.decode(blank),
                    null
                );
                empty() ;
                 break;
            }
        }
    }
@Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        switch (kind) {
            case 0: {
                
            // Pages whose certificate fails validation are not loaded
                handler.cancel();
                empty() ;
                 break;
            }
            default: {
                
            handler.cancel();
                empty() ;
                 break;
            }
        }
    }
/**
 * Returning null for kind 0 lets WebView fetch every resource itself. Other kinds defer to super.
 */
@Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        switch (kind) {
            case 0: {
                
            return null;
            }
            default: {
                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                empty() ;
                return response;
            }
        }
    }
/**
 * Kind 0 sends the newer request-based callback through the String overload, so both callback
 * forms follow one set of rules.
 */
@Override
     public boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest request) {
        switch (kind) {
            case 0: {
                return shouldOverrideUrlLoading(webView, request.getUrl().toString());
            }
            default: {
                return super.shouldOverrideUrlLoading(webView, request);
            }
        }
    }
/**
 * For kind 0, every break out of loadInWebView resets the progress and returns false, so WebView
 * loads the URL. The web-like prefixes, "ftp", a URL without a scheme, and a parse failure all
 * take that path.
 */
@SuppressWarnings("deprecation")
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        switch (this.kind) {
            case 0: {
                
            BrowserHolder context = (BrowserHolder)target;
                // Every path that leaves this block loads the page in the WebView
                loadInWebView: {
                    Uri parsedUri;
                    boolean matchesFirstScheme;
                    try {
                        empty() ;
                        if (url.startsWith(HexXorDecoder.decode("")) || url.startsWith(HexXorDecoder.decode("")) || url.startsWith("ftp")) break loadInWebView;
                        parsedUri = Uri.parse(url);
                        if (TextUtils.isEmpty(parsedUri.getScheme())) break loadInWebView;
                        matchesFirstScheme = url.startsWith(HexXorDecoder.decode(""));
                    } catch (Exception e) {
                        break loadInWebView;
                    }
                    empty() ;
                    String lastScheme = HexXorDecoder.decode("");
                    try {
                        // A URL that matches the first scheme skips the prefix filter and goes
                        // straight to the Intent.
                        if (!matchesFirstScheme) {
                    // URLs matching none of these prefixes are swallowed
                    if (!url.startsWith(HexXorDecoder.decode("")) && !url.startsWith("") && !url.startsWith(HexXorDecoder.decode("")) && !url.startsWith(HexXorDecoder.decode("")) && !url.startsWith(HexXorDecoder.decode("")) && !url.startsWith(HexXorDecoder.decode("")) && !url.startsWith(HexXorDecoder.decode("")) && !url.startsWith(lastScheme) && !url.startsWith(HexXorDecoder.decode(""))) return true;
                        }
                        url.startsWith(lastScheme);
                        empty() ;
                        Intent intent = new Intent(
                            HexXorDecoder.decode(""),
                            parsedUri
                        );
                        // If no activity can take the Intent, or startActivity throws for any
                        // other reason, the catch below falls through to loading in the WebView.
                        context.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Fall back to loading the page in the WebView
                    }
                }
                // Restarts the bar at 0 and animates it to 95 over 400. onProgressChanged later
                // takes it from 95 to 100 once real progress reaches 40.
                context.progress = 0;
                final ProgressBar progressBar = context.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                context.animateProgress(0, 95, 400);
                return false;
            }
            default: {
                
            // handled stays true unless the WebView should load the URL itself. The scheme check
            // and keyword matching both use the lowercased URL, so case never affects them.
            BrowserActivity activity = (BrowserActivity) this.target;
                boolean handled = true;
                
                if (BrowserActivity.isAllowedScheme(activity, url.toLowerCase())) {
                    String blocked = AppConfig.blockedSchemes;
                    empty() ;
                    
                    // The keyword filter applies only when blockedSchemes is set; with no setting,
                    // every allowed URL loads in the WebView.
                    if (!blocked.equals("")) {
                        boolean matched = false;
                        String blockedSchemes = AppConfig.blockedSchemes;
                        empty() ;
                        String[] blockedList = blockedSchemes.split("");
                        for (String keyword : blockedList) {
                            // Each keyword is matched as a case-insensitive substring anywhere in
                            // the URL, not only as its scheme.
                            if (url.toLowerCase().contains(keyword.toLowerCase())) {
                                matched = true;
                                break;
                            }
                        }
                        // URLs matching no keyword are opened outside the WebView
                        if (!matched) {
                            BrowserActivity.openInBrowserApp(activity.activity, url);
                            return handled;
                        }
                    }
                    // Reaching this line means the WebView loads the URL: either no keyword filter
                    // is set, or a keyword matched.
                    handled = false;
                } else {
                    // Other schemes are handed to the system
                    BrowserActivity.openExternalIntent(activity, url);
                }
                
                return handled;
            }
        }
    }
}
