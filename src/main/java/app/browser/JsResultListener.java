/*
 * Answers a page's JavaScript alert or confirm dialog. It works with either the system JsResult or
 * the X5 JsResult.
 */
package app.browser;

import android.content.DialogInterface;

/** Answers a page's alert or confirm: even modes confirm, odd modes cancel (system or X5 JsResult). */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int mode;

    public JsResultListener(Object result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Parity picks the answer: mode 0 confirms and mode 1 cancels.
        boolean confirm = mode % 2 == 0;
        // Any result that is not a system JsResult is cast to the X5 type. Another type would
        // throw ClassCastException.
        if (result instanceof android.webkit.JsResult) {
            android.webkit.JsResult jsResult = (android.webkit.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult jsResult = (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                jsResult.confirm();
            } else {
                jsResult.cancel();
            }
        }
    }
}
