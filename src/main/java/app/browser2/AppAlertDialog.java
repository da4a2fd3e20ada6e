/*
 * Shows a modal dialog that cannot be cancelled, built from public fields (title, HTML message,
 * two button labels and listeners) that the caller sets before show(). The constructor sizes the
 * window. onCreate then fills the inflated layout from those fields and wires both buttons to
 * DialogButtonListener, which runs the matching listener and dismisses. showError offers a plain
 * AlertDialog for reporting failures, and show() does nothing while the owning activity is
 * finishing or destroyed.
 */
package app.browser2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.browser.DialogAction;

public final class AppAlertDialog extends Dialog {

    public String title;
    public String messageHtml;
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public int height;
    public int width;
    public Activity activity;
    public String positiveText;
    public String negativeText;

    /**
     * Fields first get defaults (width 0, height 300, no text or listeners), so they are set even
     * if the try block fails. On success, width becomes the dialog_width dimension in pixels and
     * height becomes wrap-content. The same pair goes into the window attributes, so the window
     * and the content view added in onCreate agree. Neither a touch outside nor the back key
     * closes the dialog.
     */
    public AppAlertDialog(Activity activity) {

        super(activity, R.style.AppAlertDialog);

        this.width = 0;
        this.height = 300;
        this.title = null;
        this.messageHtml = null;
        this.negativeText = null;
        this.positiveText = null;
        this.negativeListener = null;
        this.positiveListener = null;
        try {
            this.activity = activity;
            Window window = getWindow();
            int width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
            this.width = width;
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            // An exception while sizing the window is reported through the error dialog and does
            // not leave the constructor.
            showError(activity, e.getLocalizedMessage());
        }

        emptyString();
    }

    /**
     * This constructor leaves every field at its Java default: activity null, width and height 0,
     * no text or listeners. show() therefore skips its activity checks.
     */
    public AppAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Does nothing when activity is null. Otherwise it shows a titled alert with the message and
     * one button, and unlike the main dialog a touch outside closes it.
     */
    public static void showError(Activity activity, String message) {


        if (activity != null) {

            Dialog create = new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.error_title)).setMessage(message).setIcon(R.drawable.ic_error).setPositiveButton(activity.getString(R.string.button_yes), new DialogAction(9)).create();

            create.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            create.setCanceledOnTouchOutside(true);

            create.show();

            emptyString();

        } else {

            emptyString();

        }
    }

    public static String emptyString() {

        return "";

    }

    public static void ignore(String a, String b) {

    }

    /**
     * Swallows any exception from the platform dismiss, so callers such as DialogButtonListener
     * need not guard the call.
     */
    @Override
    public final void dismiss() {

        try {
            super.dismiss();
        } catch (Exception unused) {

        }

        emptyString();

    }


    /**
     * Runs when the dialog is first shown, so every text field must be set before show(). Later
     * changes to those fields do not reach the views. The message is parsed as HTML, so a tag such
     * as <b> renders as styling.
     */
    @Override
    public final void onCreate(Bundle bundle) {

        View inflate = View.inflate(this.activity, R.layout.dialog_app_alert, null);

        TextView positiveView = inflate.findViewById(R.id.dialog_positive);

        TextView titleView = inflate.findViewById(R.id.dialog_title_text);

        TextView negativeView = inflate.findViewById(R.id.dialog_negative);

        ((TextView) inflate.findViewById(R.id.dialog_message)).setText(Html.fromHtml(this.messageHtml));

        titleView.setText(this.title);

        // Index 0 routes to positiveListener and index 1 to negativeListener in
        // DialogButtonListener.
        positiveView.setOnClickListener(new DialogButtonListener(this, 0));

        negativeView.setOnClickListener(new DialogButtonListener(this, 1));

        positiveView.setText(this.positiveText);

        negativeView.setText(this.negativeText);

        // Uses the size set in the constructor, for example dialog_width pixels by wrap-content.
        addContentView(inflate, new ViewGroup.LayoutParams(this.width, this.height));
        emptyString();

    }

    @Override
    public final void show() {
        // A finishing or destroyed activity makes show() return silently, so no window is attached
        // to an activity that is going away.
        Activity activity = this.activity;
        if (activity != null) {
            if (activity.isFinishing()) {
                emptyString();
                return;
            } else if (activity.isDestroyed()) {
                emptyString();
                return;
            }
        }
        super.show();

        emptyString();

    }

}
