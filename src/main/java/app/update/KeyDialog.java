/*
 * Serves two unrelated roles, chosen by the constructor and recorded in mode. In mode 0 it is a
 * dialog button listener. It checks a code the user typed against the first six hex digits of a
 * digest of another field's text plus a stored string, optionally handles a trial suffix, and
 * records the outcome in the activity's preferences. In mode 1 it acts as a Spinner's popup: show
 * builds a single-choice AlertDialog from the adapter given to setAdapter, and choosing an item
 * selects it and dismisses the dialog. The untyped fields anchor, text and adapter hold different
 * objects in each mode, so each method works only in its matching mode.
 */
package app.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity;
import app.browser.DismissListener;
import app.dialog.Defaults;

public final class KeyDialog
implements DialogInterface.OnClickListener,
SpinnerPopup {
	/**
	 * Mode 0: the EditText holding the typed code. Mode 1: the open AlertDialog, which is null
	 * until show runs and again after dismiss.
	 */
	public KeyEvent.Callback anchor;
	/**
	 * Mode 0: the BrowserActivity. Mode 1: the prompt title set through setPromptText.
	 */
	public Object text;
	/**
	 * Mode 0: the EditText whose text is hashed. Mode 1: the ListAdapter supplying the choices.
	 */
	public Object adapter;
	/**
	 * The string appended before hashing in mode 0, and the Spinner in mode 1.
	 */
	public final Object extra;
	public final int mode;

	public KeyDialog(EditText editText, BrowserActivity activity, EditText editText2, String hash) {
		this.mode = 0;
		this.anchor = editText;
		this.text = activity;
		this.adapter = editText2;
		this.extra = hash;
		emptyString();
	}

	/**
	 * Only mode and extra are set here; anchor, text and adapter stay null until show,
	 * setPromptText and setAdapter fill them.
	 */
	public KeyDialog(Spinner listPopupWindow) {
		this.mode = 1;
		this.extra = listPopupWindow;
		emptyString();
	}

	public static void ignore(String a, String b) {
	}

	public static String emptyString() {
		return "";
	}

	@Override
	public void a(int n) {
		emptyString();
		String string = HexXorDecoder.decode("");
		emptyString();
		ignore("", "");
		Log.e(string, HexXorDecoder.decode(""));
		emptyString();
	}

	@Override
	public boolean isShowing() {
		boolean showing;
		Dialog popupDialog = (AlertDialog)this.anchor;
		// Reports false when no dialog has been shown yet or after dismiss has cleared anchor.
		if (popupDialog != null) {
			showing = popupDialog.isShowing();
		} else {
			showing = false;
		}
		return showing;
	}

	@Override
	public int d() {
		return 0;
	}

	@Override
	public void dismiss() {
		AlertDialog popupDialog = (AlertDialog)this.anchor;
		if (popupDialog != null) {
			popupDialog.dismiss();
			// Clearing anchor makes isShowing return false and turns a repeated dismiss into a
			// no-op.
			this.anchor = null;
		}
		emptyString();
	}

	@Override
	public void show(int textDirection, int textAlignment) {
		// With no adapter set, show does nothing.
		if ((ListAdapter)this.adapter == null) {
			emptyString();
			return;
		}
		Spinner spinner = (Spinner)this.extra;
		AlertDialog.Builder builder = new AlertDialog.Builder(spinner.getPopupContext());
		CharSequence text2 = (CharSequence)this.text;
		if (text2 != null) {
			builder.setTitle(text2);
		}
		ListAdapter dropDownAdapter = (ListAdapter)this.adapter;
		int selectedItemPosition = spinner.getSelectedItemPosition();
		// The spinner's current selection starts checked, and this object receives item clicks in
		// onClick.
		builder.setSingleChoiceItems(dropDownAdapter, selectedItemPosition, this);
		AlertDialog popupDialog = builder.create();
		// The dialog is stored before it is shown, so isShowing and dismiss can reach it.
		this.anchor = popupDialog;
		ListView listView = popupDialog.getListView();
		listView.setTextDirection(textDirection);
		listView.setTextAlignment(textAlignment);
		((AlertDialog)this.anchor).show();
		emptyString();
	}

	@Override
	public int g() {
		return 0;
	}

	@Override
	public Drawable getBackground() {
		emptyString();
		return null;
	}

	@Override
	public CharSequence getHintText() {
		CharSequence charSequence = (CharSequence)this.text;
		emptyString();
		return charSequence;
	}

	@Override
	public void setPromptText(CharSequence charSequence) {
		this.text = charSequence;
		emptyString();
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		emptyString();
		String string = HexXorDecoder.decode("");
		emptyString();
		Log.e(string, HexXorDecoder.decode(""));
		emptyString();
	}

	@Override
	public void m(int n) {
		emptyString();
		String string = HexXorDecoder.decode("");
		emptyString();
		ignore("", "");
		Log.e(string, HexXorDecoder.decode(""));
		emptyString();
	}

	@Override
	public void setAdapter(ListAdapter listAdapter) {
		this.adapter = listAdapter;
		emptyString();
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		Object obj = this.extra;
		switch (this.mode) {
			case 0: {
				StringBuilder temp2;
				String current_hash;
				EditText editText = (EditText)this.anchor;
				// The trimmed input's first six characters are the code; anything after the sixth
				// is read as a trial code.
				String user_code = editText.getText().toString().trim();
				int user_code_length = user_code.length();
				BrowserActivity act = (BrowserActivity)this.text;
				emptyString();
				ignore("", "");
				String msg_invalid_trial_code = HexXorDecoder.decode("");
				emptyString();
				ignore("", "");
				String msg_invalid_code = HexXorDecoder.decode("");
				emptyString();
				String msg_success_5 = HexXorDecoder.decode("");
				String msg_success;
				// Example: input abc123002E splits into the code abc123 and the trial part 002E.
				if (user_code_length > 6) {
					String trial_date_code = user_code.substring(6);
					user_code = user_code.substring(0, 6);
					Calendar calendar = Calendar.getInstance();
					emptyString();
					ignore("", "");
					String trial_start_day_str = HexXorDecoder.decode("");
					try {
						// The start day is read with the Date(String) parser; an unreadable value
						// throws IllegalArgumentException, and the calendar falls back to the
						// epoch.
						calendar.setTime(new Date(trial_start_day_str));
					}
					catch (IllegalArgumentException unreadableStartDay) {
						calendar.setTimeInMillis(0L);
					}
					int trial_format_error = -1;
					try {
						// The trial part is parsed as hex and accepted only when divisible by 23,
						// and the quotient becomes the amount to add: 002E is 46, giving 2. An
						// unparsable or non-divisible value leaves -1.
						int trial_days_plus = Integer.parseInt(trial_date_code, 16);
						trial_format_error = trial_days_plus % 23 == 0 ? trial_days_plus / 23 : trial_format_error;
					}
					catch (NumberFormatException ignored) {
					}
					// Moves calendar field 6 by that amount, so a rejected trial part moves the
					// date back by one.
					calendar.add(6, trial_format_error);
					Date date = calendar.getTime();
					Date date_today = new Date();
					// A computed date of today or earlier shows the error alert and returns before
					// the main code is checked, so nothing is stored.
					if (date.compareTo(date_today) <= 0) {
						AlertDialog dialog = new AlertDialog.Builder(act).create();
						dialog.setMessage(msg_invalid_trial_code);
						dialog.setTitle(msg_success_5);
						dialog.setCancelable(false);
						DismissListener dismiss = new DismissListener(2);
						dialog.setButton(-2, msg_invalid_code, (DialogInterface.OnClickListener)dismiss);
						dialog.show();
						emptyString();
						return;
					}
					// The date is stored as Date.toString text, and commit writes it synchronously
					// before the success message is built.
					String expire_date_str = date.toString();
					int numberOfRetries = Defaults.value;
					SharedPreferences tsp = act.getPreferences(0);
					SharedPreferences.Editor trialEditor = tsp.edit();
					emptyString();
					String trial_expire_key = HexXorDecoder.decode("");
					trialEditor.putString(trial_expire_key, expire_date_str);
					trialEditor.commit();
					emptyString();
					String trial_msg = HexXorDecoder.decode("");
					// The trial success message is built from a prefix, the date formatted with a
					// pattern, and a suffix.
					temp2 = new StringBuilder(trial_msg);
					emptyString();
					String ymd_format = HexXorDecoder.decode("");
					SimpleDateFormat sdf = new SimpleDateFormat(ymd_format);
					temp2.append(sdf.format(date));
					emptyString();
					ignore("", "");
					msg_success = temp2.append(HexXorDecoder.decode("")).toString();
				} else {
					emptyString();
					ignore("", "");
					msg_success = HexXorDecoder.decode("");
				}
				EditText editText2 = (EditText)this.adapter;
				String unique_code = editText2.getText().toString();
				String secret_code = (String)obj;
				try {
					// The hashed text is the second field's text followed by the stored string,
					// encoded with the platform default charset.
					String temp5 = unique_code + secret_code;
					emptyString();
					MessageDigest md = MessageDigest.getInstance("");
					md.update(temp5.getBytes());
					byte[] digest_result = md.digest();
					temp2 = new StringBuilder();
					for (int i = 0; i < digest_result.length; ++i) {
						// Adding 256 and then dropping the first character pads each byte to two
						// hex digits; for example, byte 0x0A becomes 266, which is 10a in hex, and
						// then 0a.
						String temp7 = Integer.toString((digest_result[i] & 255) + 256, 16).substring(1);
						temp2.append(temp7);
					}
					current_hash = temp2.toString();
					// the first six hex digits of the digest form the expected code
					current_hash = current_hash.substring(0, 6);
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					// A missing algorithm leaves current_hash null, which the check below treats
					// as a mismatch.
					current_hash = null;
				}
				// On a match, the trial key is overwritten with an empty string and the device
				// hash from AppUtils is saved under another key, each committed separately, before
				// the success alert appears.
				if (current_hash != null && current_hash.equals(user_code)) {
					int numberOfRetries2 = Defaults.value;
					SharedPreferences tsp = act.getPreferences(0);
					SharedPreferences.Editor trialEditor = tsp.edit();
					emptyString();
					ignore("", "");
					String trial_expire_key = HexXorDecoder.decode("");
					emptyString();
					trialEditor.putString(trial_expire_key, "");
					trialEditor.commit();
					String device_hash = AppUtils.getDeviceHash(act);
					SharedPreferences tsp2 = act.getPreferences(0);
					SharedPreferences.Editor saveIdAndHashEditor = tsp2.edit();
					emptyString();
					String saved_device_hash = HexXorDecoder.decode("");
					saveIdAndHashEditor.putString(saved_device_hash, device_hash);
					saveIdAndHashEditor.commit();
					AlertDialog dialog = new AlertDialog.Builder(act).create();
					dialog.setMessage(msg_success);
					dialog.setTitle(msg_success_5);
					dialog.setCancelable(false);
					DismissListener dismiss = new DismissListener(3);
					dialog.setButton(-2, msg_invalid_code, (DialogInterface.OnClickListener)dismiss);
					dialog.show();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(act).create();
					dialog.setMessage(msg_invalid_trial_code);
					dialog.setTitle(msg_success_5);
					dialog.setCancelable(false);
					DismissListener dismiss = new DismissListener(4);
					dialog.setButton(-2, msg_invalid_code, (DialogInterface.OnClickListener)dismiss);
					dialog.show();
				}
				emptyString();
				return;
			}
		}
		// Mode 1: the clicked position becomes the spinner's selection, an item click is fired
		// only if the spinner has an item click listener, and the popup then closes.
		Spinner spinner = (Spinner)obj;
		spinner.setSelection(which);
		if (spinner.getOnItemClickListener() != null) {
			spinner.performItemClick(null, which, ((ListAdapter)this.adapter).getItemId(which));
		}
		this.dismiss();
		emptyString();
	}

	@Override
	public void p(int n) {
		emptyString();
		String string = HexXorDecoder.decode("");
		emptyString();
		Log.e(string, HexXorDecoder.decode(""));
		emptyString();
	}
}
