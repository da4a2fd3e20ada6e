/*
 * Copies each animated frame into the holder's progress field and its progress bar. Mode selects
 * the holder type.
 */
package app.browser;

import android.animation.ValueAnimator;

/** Moves a holder's progress bar with its animation (0: BrowserHolder, 1: BrowserViewHolder). */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object holder;

    public ProgressUpdateListener(int mode, Object holder) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ValueAnimator.ofInt yields boxed Integer values.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            BrowserHolder browserHolder = (BrowserHolder) holder;
            browserHolder.progress = value;
            browserHolder.progressBar.setProgress(value);
        } else {
            BrowserViewHolder viewHolder = (BrowserViewHolder) holder;
            viewHolder.progress = value;
            viewHolder.progressBar.setProgress(value);
        }
    }
}
