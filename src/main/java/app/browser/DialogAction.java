/*
 * A dialog button that only dismisses its dialog. The mode does not change what onClick does.
 */
package app.browser;

import android.content.DialogInterface;

/** Closes the dialog (6: storage permission, 7: exit question, 8: download question, 9: error). */
public final class DialogAction implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogAction(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
