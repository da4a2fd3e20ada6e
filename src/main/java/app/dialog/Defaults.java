/*
 * Static shared values, plus the dialog offered after a download completes. mimeTypeOf finds a
 * file's type from its extension.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import app.browser.DialogAction;
import app.browser2.R;
import app.files.FileOpenData;

/** Shared values, and the offer to open a downloaded file. */
public final class Defaults {
    public static int code;
    public static int value;
    public static int imageLoadMode;

    public static String mimeTypeOf(File file) {
        String name = file.getName();
        // Takes the text after the last dot, in lower case: "Report.PDF" gives "pdf". A name with
        // no dot gives lastIndexOf -1, so the whole name is used.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }

    /**
     * Shows the file's name and path. Open hands a FileOpenData to NegativeButtonListener in mode
     * 0, and close is DialogAction mode 8, which only dismisses.
     */
    public static void openFile(Activity activity, File file) {
        new AlertDialog.Builder(activity)
                .setTitle(file.getName())
                .setMessage(activity.getString(R.string.file_downloaded, file.getPath()))
                .setPositiveButton(R.string.open, new NegativeButtonListener(0, new FileOpenData(activity, file)))
                .setNegativeButton(R.string.close, new DialogAction(8))
                .show();
    }
}
