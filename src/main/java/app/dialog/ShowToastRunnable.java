/*
 * A Runnable that shows its text as a toast through AppUtils.showToast. It is meant to be run on
 * the UI thread.
 */
package app.dialog;

import android.app.Activity;

import app.update.AppUtils;

/** Shows a message as a toast on the UI thread (0: no app opens a file, 1: AppUtils.showOnUiThread). */
public final class ShowToastRunnable implements Runnable {
    public final Activity activity;
    public final String text;
    public final int mode;

    public ShowToastRunnable(Activity activity, String text, int mode) {
        this.activity = activity;
        this.text = text;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Every mode shows the text the same way.
        AppUtils.showToast(activity, text);
    }
}
