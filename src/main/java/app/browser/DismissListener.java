/*
 * A dialog button that dismisses its dialog. For modes 2, 4 and 5 it also finishes the activity
 * the dialog belongs to.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/** Closes a dialog; after a refused or abandoned licence key (2, 4, 5) it also closes the screen behind it. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    /** The activity a dialog was built for, under the theme wrappers of its context. */
    public static Activity activityOf(DialogInterface dialog) {
        Context context = ((Dialog) dialog).getContext();
        // Unwraps ContextWrapper layers, such as theme wrappers, until an Activity is reached. If
        // the chain holds no Activity, the cast to ContextWrapper throws ClassCastException.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before its activity finishes, so its window is not left attached
        // to a finishing activity.
        dialog.dismiss();
        switch (mode) {
            case 2:
            case 4:
            case 5:
                activityOf(dialog).finish();
                return;
            default:
        }
    }
}
