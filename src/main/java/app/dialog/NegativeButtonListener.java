/*
 * Handles a dialog button press in one of three ways, chosen by the kind given at construction,
 * and casts the payload to the type that kind expects. Kind 0 dismisses the dialog and starts an
 * activity to view a file. Kind 1 ends the process when its string payload is empty. Any other
 * kind opens a new non-cancelable alert on a BrowserActivity.
 */
package app.dialog;

import app.browser.DismissListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

import app.files.FileOpenData;
import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity;

public final class NegativeButtonListener
implements DialogInterface.OnClickListener {
	/**
	 * Selects the branch in onClick, so payload must hold the matching type: a FileOpenData for 0,
	 * a String for 1 and a BrowserActivity otherwise, or the cast throws ClassCastException.
	 */
	public final int kind;
	public final Object payload;

	public NegativeButtonListener(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
		emptyString();
	}

	public static void ignore(String a, String b) {
	}

	public static String emptyString() {
		return "";
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Object obj = this.payload;
		switch (this.kind) {
			case 0: {
				FileOpenData fileOpenData = (FileOpenData)obj;
				dialog.dismiss();
				try {
					emptyString();
					Intent intent = new Intent(HexXorDecoder.decode(""));
					// From API level 24 the file is passed as a FileProvider content URI whose
					// authority is the package name plus a suffix; older levels pass a plain file
					// URI.
					if (Build.VERSION.SDK_INT >= 24) {
						Context context = (Context)fileOpenData.context;
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append(((Context)fileOpenData.context).getPackageName());
						emptyString();
						Uri uri = FileProvider.getUriForFile(context, stringBuilder.append(HexXorDecoder.decode("")).toString(), (File)fileOpenData.file);
						// setFlags replaces every existing flag, so the second flag is added after
						// it; swapping the two calls would drop that flag.
						intent.setFlags(268435456);
						intent.addFlags(1);
						intent.setDataAndType(uri, Defaults.mimeTypeOf((File)fileOpenData.file));
					} else {
						intent.addFlags(268435456);
						intent.setDataAndType(Uri.fromFile((File)fileOpenData.file), Defaults.mimeTypeOf((File)fileOpenData.file));
					}
					((Context)fileOpenData.context).startActivity(intent);
				}
				catch (ActivityNotFoundException e) {
					// When no app can handle the intent, the exception text is shown in a toast
					// posted to the UI thread; this cast requires the context to be an Activity.
					Activity activity = (Activity)((Context)fileOpenData.context);
					String message = e.toString();
					int numberOfRetries = Defaults.value;
					activity.runOnUiThread(new ShowToastRunnable(activity, message, 0));
				}
				emptyString();
				return;
			}
			case 1: {
				String choice = (String)obj;
				emptyString();
				ignore("", "");
				// Only an empty payload string ends the process through System.exit(0); any other
				// value returns without further action.
				if (choice.equals("")) {
					System.exit(0);
				}
				emptyString();
				return;
			}
		}
		// Reached by every kind other than 0 or 1; the alert cannot be cancelled and closes only
		// through its single button, which uses DismissListener(5).
		BrowserActivity act = (BrowserActivity)obj;
		AlertDialog dialog1 = new AlertDialog.Builder((Context)act).create();
		emptyString();
		dialog1.setMessage(HexXorDecoder.decode(""));
		emptyString();
		dialog1.setTitle(HexXorDecoder.decode(""));
		dialog1.setCancelable(false);
		DismissListener dismiss = new DismissListener(5);
		emptyString();
		dialog1.setButton(-2, HexXorDecoder.decode(""), dismiss);
		dialog1.show();
		emptyString();
	}
}
