package app.browser;

import android.app.Dialog;
import android.content.DialogInterface;

/** Closes a dialog; after a refused or abandoned licence key (2, 4, 5) it also closes the screen behind it. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (mode) {
            case 2:
            case 4:
            case 5:
                ((Dialog) dialog).getOwnerActivity().finish();
                return;
            default:
        }
    }
}
