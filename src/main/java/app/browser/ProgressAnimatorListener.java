/*
 * Hides the progress bar of either holder kind when its animation ends, but only if loading has
 * reached 100.
 */
package app.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides a holder's progress bar once its animation has reached 100 (0: BrowserHolder, 1: BrowserViewHolder). */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object holder;

    public ProgressAnimatorListener(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The check reads the holder's stored progress, not the animator's end value. A run
        // cancelled at 60 leaves the bar visible for the next run.
        int progress = mode == 0 ? ((BrowserHolder) holder).progress : ((BrowserViewHolder) holder).progress;
        ProgressBar progressBar = mode == 0 ? ((BrowserHolder) holder).progressBar : ((BrowserViewHolder) holder).progressBar;
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
