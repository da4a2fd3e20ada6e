/*
 * Changes what the url input shows as it gains or loses focus. On gaining focus, its text is
 * replaced once the current web view has a url. On losing focus, it shows the page title and hides
 * the soft keyboard. The current web view is the X5 one when owner.currentView is a
 * WebViewContainer, and the system one otherwise.
 */
package app.browser2;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.browser2.widget.WebViewContainer;

public final class UrlFocusListener implements View.OnFocusChangeListener {
    public final BrowserActivity owner;

    public UrlFocusListener(BrowserActivity owner) {
        this.owner = owner;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void traceLog(String first, String second) {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ViewGroup currentView = this.owner.currentView;
        // Nothing changes while no view is current.
        if (currentView == null) {
            emptyString();
            return;
        }

        if (hasFocus) {
            if (currentView instanceof WebViewContainer) {
                // A page with no url yet leaves the input untouched on focus.
                if (this.owner.x5WebView.getUrl() == null) {
                    emptyString();
                    return;
                }
            } else if (this.owner.systemWebView.getUrl() == null) {
                emptyString();
                return;
            }

            TextView urlInput = this.owner.urlInput;
            emptyString();
            traceLog("", "");
            urlInput.setText("");
        } else {
            String title = currentView instanceof WebViewContainer
                    ? this.owner.x5WebView.getTitle()
                    : this.owner.systemWebView.getTitle();

            // Show at most 14 characters of the page title
            if (title != null && title.length() > 14) {
                TextView urlInput = this.owner.urlInput;
                // For example, a 20-character title keeps only its first 14 characters before the
                // appended text.
                String shortTitle = String.valueOf(title.subSequence(0, 14));
                emptyString();
                urlInput.setText(shortTitle + "");
            } else {
                // A title of 14 characters or fewer, or a null title, is passed to setText as it
                // is.
                this.owner.urlInput.setText(title);
            }

            emptyString();
            traceLog("", "");
            InputMethodManager inputMethodManager = (InputMethodManager)this.owner.getSystemService(app.browser2.HexXorDecoder.decode(""));
            if (inputMethodManager != null) {
                // Uses the window token of the view whose focus changed, with flags 0.
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        emptyString();
    }
}
