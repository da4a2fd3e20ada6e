/*
 * When the file chooser dialog is dismissed without a choice, cancelFileChooser answers the page
 * with no file, so its upload callback is not left waiting.
 */
package app.browser2;

import android.content.DialogInterface;

/** A cancelled file chooser dialog answers the page with no file. */
public final class ChooserCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public ChooserCancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
    }
}
