/*
 * Shared helpers for the download paths. showMessage posts a short toast to the main looper, so
 * any thread may call it. startDownload records, per address, the file name to use later, taking
 * it from the Content-Disposition header when that gives one.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import app.browser2.BrowserActivity;

/** Download names and messages for the web views' downloads. */
public final class UrlHelper {
    public static int screenWidth;
    /**
     * Written under its own lock in startDownload because HashMap does not synchronize. Code that
     * reads it must lock on the same object.
     */
    public static final HashMap<String, String> fileNameCache = new HashMap<>();
    public static final String[] primarySuffixes = {".apk", ".zip", ".rar", ".pdf", ".exe"};
    public static final String[] secondarySuffixes = {".7z", ".tar", ".gz", ".doc", ".docx", ".xls", ".xlsx",
            ".ppt", ".pptx", ".txt", ".mp3", ".mp4", ".avi", ".mkv", ".jpg", ".jpeg", ".png", ".gif"};

    public static void showMessage(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /** Keeps the file name for a download, from its Content-Disposition header or else from its address. */
    public static void startDownload(String url, String header) {
        String name = BrowserActivity.parseContentDisposition(header);
        // A null or empty name from the header falls back to the name derived from the address.
        if (name == null || name.isEmpty()) {
            name = BrowserActivity.fileNameFromUrl(url);
        }
        synchronized (fileNameCache) {
            // A second call for the same address replaces the earlier name.
            fileNameCache.put(url, name);
        }
    }
}
