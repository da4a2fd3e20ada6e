/*
 * Used as a dialog button listener. The dialog always closes, and when dismissible is false the
 * activity behind it is finished as well, so the app cannot go on past the notice.
 */
package common;

import android.content.DialogInterface;

import app.browser.DismissListener;

/** The start-up notice's close button: closes it, or closes the app when the notice may not be dismissed. */
public final class NoticeCancelListener implements DialogInterface.OnClickListener {
    public final boolean dismissible;

    public NoticeCancelListener(boolean dismissible) {
        this.dismissible = dismissible;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from outliving the window of the activity being
        // finished.
        dialog.dismiss();
        if (!dismissible) {
            DismissListener.activityOf(dialog).finish();
        }
    }
}
