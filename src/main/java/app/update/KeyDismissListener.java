/*
 * Returning true for the back key consumes that key, so a dialog using this listener cannot be
 * closed with back. Every other key returns false and gets its normal handling.
 */
package app.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Holds the back key, so that a dialog that must be answered stays (0: update, 1: licence key). */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public KeyDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
