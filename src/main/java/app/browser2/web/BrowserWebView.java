/*
 * The X5 web view type the main screen builds in DelayedHandler.
 */
package app.browser2.web;

import android.content.Context;

import app.browser2.widget.WebViewContainer;

/** The main screen's X5 web view. */
public class BrowserWebView extends WebViewContainer {
    public BrowserWebView(Context context) {
        super(context);
    }
}
