/*
 * Copies the current text of an EditText to the system clipboard when a view is clicked, then
 * shows a short toast from the owning activity.
 */
package app.update;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity;

public final class CopyClickListener
implements View.OnClickListener {
	public final BrowserActivity context;
	public final EditText textField;

	public CopyClickListener(BrowserActivity context, EditText textField) {
		this.context = context;
		this.textField = textField;
		emptyString();
	}

	public static String emptyString() {
		return "";
	}

	public static void ignore(String a, String b) {
	}

	@Override
	public final void onClick(View view) {
		Activity act = this.context;
		emptyString();
		ignore("", "");
		ClipboardManager clipboard = (ClipboardManager)act.getSystemService(HexXorDecoder.decode(""));
		EditText editText = this.textField;
		// getSystemService may return null, in which case nothing is copied but the toast still
		// appears.
		if (clipboard != null) {
			// The same text is used as both the clip's label and its content.
			clipboard.setPrimaryClip(ClipData.newPlainText(editText.getText(), editText.getText()));
		}
		emptyString();
		Toast.makeText(act, HexXorDecoder.decode(""), 0).show();
		emptyString();
	}
}
