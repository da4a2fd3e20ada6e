/*
 * Handles a click on one of AppAlertDialog's two buttons. A which of 0 calls the positive listener
 * and any other value calls the negative listener; the dialog is then dismissed, or just dismissed
 * when that listener is null.
 */
package app.browser2;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {

    public final int which;
    public final AppAlertDialog dialog;

    public DialogButtonListener(AppAlertDialog appAlertDialog, int which) {
        super();
        this.which = which;
        this.dialog = appAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        AppAlertDialog appAlertDialog;
        switch (this.which) {
            case 0:

                AppAlertDialog appAlertDialog2 = this.dialog;

                // An exception from the listener is swallowed and skips the dismiss after it, so
                // the dialog stays open in that case.
                try {
                    if (appAlertDialog2.positiveListener != null) {
                        appAlertDialog2.positiveListener.onClick(appAlertDialog2, 0);
                    }
                    appAlertDialog2.dismiss();
                } catch (Exception unused) {
                }

                return;

            default:

                appAlertDialog = this.dialog;

                try {
                    if (appAlertDialog.negativeListener != null) {
                        // Both branches pass 0 as the which argument; only the listener itself
                        // tells the buttons apart.
                        appAlertDialog.negativeListener.onClick(appAlertDialog, 0);
                    }
                    appAlertDialog.dismiss();
                } catch (Exception unused2) {
                }

                return;

        }


    }
}
