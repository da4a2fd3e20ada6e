/*
 * Checks a remote XML file for a different build and shows an update prompt when one is found. run
 * performs network I/O and calls Looper.prepare before showing the dialog, so it needs a worker
 * thread that has no Looper yet. Unless the check is forced, a date string in shared preferences
 * equal to today's date stops it early. The response is read into memory, parsed only if it
 * contains the version tag, and four elements are read from it. The yes button passes the download
 * URL to ItemClickListener, and the no button passes the minimum-version text to
 * NegativeButtonListener kind 1.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.browser2.HexXorDecoder;
import app.browser2.BrowserActivity;
import app.dialog.NegativeButtonListener;
import app.browser.ItemClickListener;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class UpdateChecker
implements Runnable {
	public final BrowserActivity context;
	public final boolean force;
	public final String url;

	public UpdateChecker(boolean force, BrowserActivity context, String url) {
		this.force = force;
		this.context = context;
		this.url = url;
		emptyString();
	}

	public static void ignore(String a, String b) {
	}

	public static String emptyString() {
		return "";
	}

	@Override
	public final void run() {
		String string2;
		BrowserActivity act = this.context;
		boolean forced = this.force;
		emptyString();
		if (!forced) {
			emptyString();
			ignore("", "");
			SharedPreferences prefs = act.getSharedPreferences(HexXorDecoder.decode(""), 0);
			emptyString();
			ignore("", "");
			String String2 = prefs.getString(HexXorDecoder.decode(""), "");
			// The stored value is compared with today's date in the default date format, so any
			// value from an earlier day lets the check go ahead.
			if (String2.equals(DateFormat.getDateInstance().format(new Date()))) {
				emptyString();
				return;
			}
		}
		String url = this.url;
		ByteArrayOutputStream nRead = new ByteArrayOutputStream();
		string2 = "";
		// A failed download leaves the response empty
		download: {
			try {
				URL url2 = new URL(url);
				InputStream openConnection = ((HttpURLConnection)url2.openConnection()).getInputStream();
				try (openConnection) {
					byte[] data = new byte[1024];
					int count;
					// Reads 1 KB chunks until the end of the stream; try-with-resources closes the
					// stream even if a read throws.
					while ((count = openConnection.read(data)) != -1) {
						nRead.write(data, 0, count);
					}
				}
			}
			catch (Exception e) {
				break download;
			}
			string2 = nRead.toString();
			emptyString();
			// When the response starts with the given prefix, only its first character is removed.
			if (string2.startsWith(HexXorDecoder.decode(""))) {
				string2 = string2.substring(1);
			}
		}
		emptyString();
		ignore("", "");
		String versionMarker = HexXorDecoder.decode("");
		// If the version tag is absent, as after a failed download, nothing is parsed or shown.
		if (string2.contains(versionMarker)) {
			DocumentBuilderFactory doc_factory = DocumentBuilderFactory.newInstance();
			try {
				try {
					// Turning off external entities stops the parser from fetching or expanding
					// them from the downloaded XML.
					doc_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					doc_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (ParserConfigurationException e) {
					// the platform parser may not support these features
				}
				DocumentBuilder doc_builder = doc_factory.newDocumentBuilder();
				InputSource doc_source = new InputSource();
				doc_source.setCharacterStream(new StringReader(string2));
				Document doc_update = doc_builder.parse(doc_source);
				// Each lookup takes the first matching element; if one is missing, item(0) is null
				// and the NullPointerException lands in the catch below, so no dialog appears.
				String newVersion = doc_update.getElementsByTagName(versionMarker).item(0).getTextContent().trim();
				emptyString();
				ignore("", "");
				String minVersion = doc_update.getElementsByTagName(HexXorDecoder.decode("")).item(0).getTextContent().toLowerCase().trim();
				emptyString();
				String changeLog = doc_update.getElementsByTagName(HexXorDecoder.decode("")).item(0).getTextContent().trim();
				emptyString();
				ignore("", "");
				String dl_url = doc_update.getElementsByTagName(HexXorDecoder.decode("")).item(0).getTextContent().trim();
				StringBuilder str_builder = new StringBuilder().append("");
				long verCode = 0L;
				try {
					// If the package info cannot be read, the local version stays 0.
					verCode = act.getApplicationContext().getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
				}
				catch (Exception e) {
				}
				String string1 = str_builder.append(verCode).toString();
				// The comparison is textual, so any difference triggers the prompt: a local 42
				// against a remote 43 or 41 both show it.
				if (!string1.equals(newVersion)) {
					// Looper.prepare lets this worker thread create and show the dialog, and
					// Looper.loop then blocks the thread while it handles the dialog's messages.
					Looper.prepare();
					AlertDialog dialog = new AlertDialog.Builder(act).create();
					emptyString();
					dialog.setTitle(HexXorDecoder.decode(""));
					emptyString();
					ignore("", "");
					StringBuilder stringBuilder = new StringBuilder().append(HexXorDecoder.decode("")).append(changeLog);
					dialog.setMessage(stringBuilder.toString());
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, act.getString(R.string.button_yes), new ItemClickListener(this, dl_url, 1));
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, act.getString(R.string.button_no), new NegativeButtonListener(1, minVersion));
					dialog.setCancelable(false);
					// Because the dialog cannot be cancelled, only its buttons or this key
					// listener close it.
					dialog.setOnKeyListener(new KeyDismissListener(0));
					dialog.show();
					Looper.loop();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		emptyString();
	}
}
