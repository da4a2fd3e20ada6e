/*
 * Requests focus only when the finger lifts, not on down or move. It returns false so the view
 * still handles the touch itself, for example by placing the cursor.
 */
package common;

import android.view.MotionEvent;
import android.view.View;

/** Gives a touched input field the focus, and leaves the touch to the field. */
public final class InputTouchListener implements View.OnTouchListener {
    public final int mode;

    public InputTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.requestFocus();
        }
        return false;
    }
}
