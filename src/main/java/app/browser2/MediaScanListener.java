/*
 * Receives MediaScannerConnection completion callbacks and writes two debug log lines under one
 * tag: the scanned file path and the content Uri the scanner assigned to it.
 */
package app.browser2;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static void traceLog(String first, String second) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        emptyString();
        String pathPrefix = app.browser2.HexXorDecoder.decode("");
        StringBuilder builder = new StringBuilder(pathPrefix).append(path);
        emptyString();
        String pathMessage = builder.append("").toString();
        emptyString();
        traceLog("", "");
        String tag = app.browser2.HexXorDecoder.decode("");
        Log.d(tag, pathMessage);
        emptyString();
        traceLog("", "");
        String uriPrefix = app.browser2.HexXorDecoder.decode("");
        Log.d(tag, new StringBuilder(uriPrefix).append(uri).toString());
        emptyString();
    }
}
