/*
 * Handles a pick in the image menu. It passes the owning listener's activity, the chosen item
 * index and the hit result's extra (the image address) to ItemClickListener.imageAction, then
 * closes the menu.
 */
package app.update;

import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.browser.ItemClickListener;

/** An item of the X5 web view's image menu, acting on the pressed image's address. */
public final class SingleChoiceListener implements DialogInterface.OnClickListener {
    public final WebImageLongClickListener owner;
    /**
     * Captured when the menu opens, so the action uses the address that was pressed at that
     * moment.
     */
    public final WebView.HitTestResult result;

    public SingleChoiceListener(WebImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ItemClickListener.imageAction(owner.activity, which, result.getExtra());
        dialog.dismiss();
    }
}
