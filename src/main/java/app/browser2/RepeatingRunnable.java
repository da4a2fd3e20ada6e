/*
 * Clears the browser's clipboard and re-posts itself on the handler 2000 ms later, so once posted
 * it keeps repeating. Both mode branches do the same thing.
 */
package app.browser2;

import android.os.Handler;

public final class RepeatingRunnable implements Runnable {
    public final int mode;
    public final BrowserActivity browser;
    public final Handler handler;

    public RepeatingRunnable(BrowserActivity browser, Handler handler, int mode) {
        this.mode = mode;
        this.browser = browser;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.browser.clearClipboard();
                // Re-posting the same instance keeps one pending run per cycle.
                // handler.removeCallbacks(this) ends the loop.
                this.handler.postDelayed(this, 2000L);
                return;
            }
            default: {
                this.browser.clearClipboard();
                this.handler.postDelayed(this, 2000L);
                return;
            }
        }
    }
}
