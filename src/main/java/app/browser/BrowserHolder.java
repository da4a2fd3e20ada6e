/*
 * Wraps a system WebView with its chrome client and script bridge, and drives its progress bar
 * with an animator. The constructor wires the view at once, so building a holder is all a caller
 * needs to do. The chrome client and the bridge each keep a reference back to this holder.
 * animateProgress replaces any running animation. ProgressUpdateListener in mode 0 copies each
 * frame into progress and the bar, and ProgressAnimatorListener hides the bar once progress has
 * reached 100.
 */
package app.browser;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.browser2.BrowserActivity;
import app.browser2.HexXorDecoder;

/** A system web view with its chrome client, script bridge and progress bar; browser is null for the splash's web view. */
public final class BrowserHolder {
    public final BrowserActivity browser;
    public final Activity activity;
    public final WebView contentView;
    public final ProgressBar progressBar;
    /**
     * The last value the animator wrote. ProgressAnimatorListener reads it when an animation ends
     * to decide whether to hide the bar.
     */
    public int progress = 0;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View videoLoadingView;
    public ValueAnimator progressAnimator;

    public BrowserHolder(BrowserActivity browser, Activity activity, WebView contentView, ProgressBar progressBar) {
        this.browser = browser;
        this.activity = activity;
        this.contentView = contentView;
        this.progressBar = progressBar;
        contentView.setWebChromeClient(new BrowserChromeClient(this));
        contentView.addJavascriptInterface(new JsBridge(this), HexXorDecoder.decode(""));
    }

    public final void animateProgress(int start, int end, int duration) {
        // Only one animation runs at a time. Removing the old update listeners before cancelling
        // stops the old run from writing values over the new one. Cancel still ends the old
        // animator, and that hides the bar only if progress already reached 100.
        if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.cancel();
        }
        // The animator runs from start to end. For example, 0 to 95 over 400 ms, slowed near the
        // end by the decelerate interpolator.
        this.progressAnimator = ValueAnimator.ofInt(start, end);
        this.progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        this.progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        this.progressAnimator.setDuration(duration);
        this.progressAnimator.setInterpolator(new DecelerateInterpolator());
        this.progressAnimator.start();
    }
}
