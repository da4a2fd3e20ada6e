/*
 * Waits three seconds on its own thread, then dismisses the popup on the main thread.
 */
package app.browser2;

import android.widget.PopupWindow;

/** Dismisses the full-screen menu popup on the UI thread after a few seconds. */
public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the wait returns early, so the popup stays open.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            return;
        }
        // PopupWindow must be dismissed on the thread that owns its window, so the call is posted
        // to the main handler.
        BrowserApp.mainHandler.post(popup::dismiss);
    }
}
