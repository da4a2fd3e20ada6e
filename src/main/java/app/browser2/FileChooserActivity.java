/*
 * Hosts a web view whose chrome client stores the page's file-chooser callback in filePathCallback
 * and then calls launchFilePicker. The picker's result returns in onActivityResult, which hands
 * the chosen uri, or null, to that callback and then clears it. Request code 0 links the two
 * steps.
 */
package app.browser2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import app.browser2.widget.WebViewContainer;

public class FileChooserActivity extends Activity {

    public WebViewContainer webView;
    public ValueCallback<Uri[]> filePathCallback;

    public FileChooserActivity() {
        super();
        emptyString();
    }

    /**
     * Builds an intent from decoded action and category strings with an empty type, and starts a
     * chooser for it with request code 0, the code onActivityResult checks.
     */
    public static void launchFilePicker(FileChooserActivity fileChooserActivity) {

        fileChooserActivity.getClass();

        emptyString();

        String decode2 = HexXorDecoder.decode("");

        Intent intent = new Intent(decode2);

        emptyString();

        ignore("", "");

        intent.addCategory(HexXorDecoder.decode(""));

        emptyString();
        intent.setType("");

        emptyString();

        fileChooserActivity.startActivityForResult(Intent.createChooser(intent, HexXorDecoder.decode("")), 0);

        emptyString();
    }

    public static void ignore(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {

        super.onActivityResult(i, i2, intent);

        if (i == 0 && this.filePathCallback != null) {

            // Only result code -1 (RESULT_OK) with a non-null intent yields data. A cancelled
            // picker or a missing intent delivers null.
            Uri data = (intent == null || i2 != -1) ? null : intent.getData();

            this.filePathCallback.onReceiveValue(data == null ? null : new Uri[]{data});
            // Clearing the callback means a later result with code 0 is ignored, so each callback
            // is answered at most once.
            this.filePathCallback = null;

        }

        emptyString();

    }

    @Override
    public final void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.activity_file_chooser);

        WebViewContainer webView = findViewById(R.id.file_chooser_web_view);

        this.webView = webView;
        webView.setWebChromeClient(new FileChooserChromeClient(this));

        emptyString();

        this.webView.loadUrl(HexXorDecoder.decode(""));

        emptyString();

    }

    @Override
    public final void onDestroy() {
        // The null check covers the case where onCreate never assigned the field.
        WebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();

        emptyString();

    }
}
