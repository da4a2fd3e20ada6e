/*
 * Forwards the page's file-chooser requests to FileChooserActivity. The callback is stored on the
 * activity and the picker is launched, so the result reaches the page through the activity's
 * onActivityResult.
 */
package app.browser2;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public final class FileChooserChromeClient extends WebChromeClient {

    public final FileChooserActivity host;

    public FileChooserChromeClient(FileChooserActivity fileChooserActivity) {

        super();
        this.host = fileChooserActivity;

    }

    /**
     * Returning true tells the web view that this client will answer the callback.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {


        FileChooserActivity fileChooserActivity = this.host;

        fileChooserActivity.filePathCallback = valueCallback;

        FileChooserActivity.launchFilePicker(fileChooserActivity);

        return true;

    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String str, String str2) {

        FileChooserActivity fileChooserActivity = this.host;

        fileChooserActivity.getClass();

        // Wraps the older single-uri callback as an array callback that passes on the first uri,
        // or null.
        fileChooserActivity.filePathCallback = uris -> valueCallback.onReceiveValue(uris == null ? null : uris[0]);

        FileChooserActivity.launchFilePicker(fileChooserActivity);

    }
}
