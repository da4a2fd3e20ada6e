/*
 * An X5 WebView subclass. The type check currentView instanceof WebViewContainer is how other
 * classes tell the X5 engine from the system one.
 */
package app.browser2.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view as the app places it: in layouts and in the pull-to-refresh layout. */
public class WebViewContainer extends WebView {
    public WebViewContainer(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from a layout with attributes.
     */
    public WebViewContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
