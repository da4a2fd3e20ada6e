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

    public AppAlertDialog(Activity acitvity) {

        super(acitvity, 2131558753);

        this.width = 0;
        this.height = 300;
        this.title = null;
        this.messageHtml = null;
        this.negativeText = null;
        this.positiveText = null;
        this.negativeListener = null;
        this.positiveListener = null;
        try {
            this.activity = acitvity;
            acitvity.getResources();
            Window window = getWindow();
            int i = acitvity.getResources().getDimensionPixelSize(2131099761);
            this.width = i;
            this.height = -2;
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = i;
            attributes.height = -2;
            window.setAttributes(attributes);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception e) {
            showError(acitvity, e.getLocalizedMessage());
        }

        emptyString();
    }

    public AppAlertDialog(Context context, int i) {
        super(context, i);
    }

    public static void showError(Activity contex, String str) {


        if (contex != null) {

            Dialog create = new AlertDialog.Builder(contex).setTitle(contex.getString(2131492919)).setMessage(str).setIcon(2131165310).setPositiveButton(contex.getString(2131492909), new DialogAction(9)).create();

            create.getWindow().setType(2003);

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

    @Override
    public final void dismiss() {

        try {
            super.dismiss();
        } catch (Exception unused) {

        }

        emptyString();

    }


    @Override
    public final void onCreate(Bundle bundle) {

        View inflate = View.inflate(this.activity, 2131427368, (ViewGroup) null);

        TextView textView = (TextView) inflate.findViewById(2131230855);

        TextView textView2 = (TextView) inflate.findViewById(2131230899);

        TextView textView3 = (TextView) inflate.findViewById(2131230891);

        ((TextView) inflate.findViewById(2131230856)).setText(Html.fromHtml(this.messageHtml));

        textView2.setText(this.title);

        textView.setOnClickListener(new DialogButtonListener(this, 0));

        textView3.setOnClickListener(new DialogButtonListener(this, 1));

        textView.setText(this.positiveText);

        textView3.setText(this.negativeText);

        addContentView(inflate, new ViewGroup.LayoutParams(this.width, this.height));
        emptyString();

    }

    @Override
    public final void show() {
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
