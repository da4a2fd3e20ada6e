/*
 * Forwards a dialog button press to AppUtils.showCopyDialog with the activity and the two strings
 * captured at construction, whichever dialog or button fired it.
 */
package app.update;

import android.content.DialogInterface;

import app.browser2.BrowserActivity;

public final class ConfirmClickListener
implements DialogInterface.OnClickListener {
	public final BrowserActivity context;
	public final String first;
	public final String second;

	public ConfirmClickListener(BrowserActivity context, String first, String second) {
		this.context = context;
		this.first = first;
		this.second = second;
		emptyString();
	}

	public static void ignore(String a, String b) {
	}

	public static String emptyString() {
		return "";
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppUtils.showCopyDialog(this.context, this.first, this.second);
		emptyString();
	}
}
