/*
 * Robolectric tests of file inputs. On the main screen, a page's file request opens a three-item
 * options dialog, and the chosen option starts a picker or camera activity for a result. That
 * result, fed back through onActivityResult, must reach the page's callback. The tests also cover
 * the X5 client's older single-value callback, cancelling the dialog, and the separate file
 * chooser screen, which starts a chooser directly. chooseFile and answer stand in for the page and
 * the started activity. The static X5 flag is reset after each test.
 */
package app.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.update.X5InitCallback;

/** J9 a page's file input, answered by a picked file, a photo or a cancel; J10 the file chooser screen. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    static final Uri PICKED = Uri.parse("content://media/picked/1");

    @After
    public void systemCore() {
        X5InitCallback.x5Core = false;
    }

    /** Opens the page's file input and picks option {@code item} of the options dialog; returns what the page got. */
    static Object[] chooseFile(BrowserActivity activity, WebView web, int item) {
        // Starts as a marker value, so "got null" can be told apart from "got nothing".
        Object[] received = {"nothing yet"};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> received[0] = value, null);
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, options.getItems().length);
        options.clickOnItem(item);
        return received;
    }

    static void answer(BrowserActivity activity, Intent data) {
        // Replies to the most recent request for a result with that request's own code. Null data
        // stands for a cancel, and anything else is an OK answer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        activity.onActivityResult(started.requestCode, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    @Test
    public void j9_systemFileInputGetsPickedFilesAPhotoOrNothing() {
        BrowserActivity activity = AppStartTest.start();
        // Option 0 answered with ClipData holding two items must give the page two addresses.
        Object[] picked = chooseFile(activity, activity.systemWebView, 0);
        Intent several = new Intent();
        several.setClipData(new ClipData("files", new String[] {"image/*"}, new ClipData.Item(PICKED)));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://media/picked/2")));
        answer(activity, several);
        assertEquals(2, ((Uri[]) picked[0]).length);
        // Option 1 must start request 11 whose EXTRA_OUTPUT is activity.pendingUri. An OK answer
        // with an empty intent then gives the page exactly that prepared address.
        Object[] photo = chooseFile(activity, activity.systemWebView, 1);
        assertEquals(11, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        assertEquals(activity.pendingUri, shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The empty intent carries no data, so the page's address can only come from pendingUri.
        answer(activity, new Intent());
        assertArrayEquals(new Uri[] {activity.pendingUri}, (Uri[]) photo[0]);
        // Option 2 must answer the page with null at once, because nothing is started.
        assertNull(chooseFile(activity, activity.systemWebView, 2)[0]);
        // A cancelled pick must also give the page null.
        Object[] cancelled = chooseFile(activity, activity.systemWebView, 0);
        answer(activity, null);
        assertNull(cancelled[0]);
    }

    @Test
    public void j9_x5FileInputGetsThePickedFile() throws InterruptedException {
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        WebView inner = (WebView) activity.x5WebView.getView();
        // The X5 client's requests go through the inner plain WebView, and a single data address
        // comes back as a one-element array.
        Object[] picked = chooseFile(activity, inner, 0);
        answer(activity, new Intent().setData(PICKED));
        assertArrayEquals(new Uri[] {PICKED}, (Uri[]) picked[0]);
        Object[] old = {null};
        // The older openFileChooser callback receives one address, not an array.
        activity.x5WebView.getWebChromeClient().openFileChooser(value -> old[0] = value, "image/*", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(activity, new Intent().setData(PICKED));
        assertEquals(PICKED, old[0]);
        // Cancelling the options dialog without a pick must clear x5FileCallback once posted work
        // has run.
        chooseFile(activity, inner, 0);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        MainScreenTest.idle(0);
        assertNull(activity.x5FileCallback);
    }

    @Test
    public void j10_fileChooserScreenHandsThePickedFileToThePage() {
        // setup() runs the screen's start-up. Its webView must be a WebViewContainer with a fixed
        // id, and the chrome client sits on the inner view.
        ActivityController<FileChooserActivity> controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
        FileChooserActivity activity = controller.get();
        assertTrue(activity.webView instanceof app.browser2.widget.WebViewContainer);
        assertEquals(0x7f0800b6, activity.webView.getId());
        WebView inner = (WebView) activity.webView.getView();
        Object[] received = {null};
        WebChromeClient chrome = shadowOf(inner).getWebChromeClient();
        // The screen starts a chooser directly, and an OK answer with data must reach the page as
        // a one-element array.
        chrome.onShowFileChooser(inner, value -> received[0] = value, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertArrayEquals(new Uri[] {PICKED}, (Uri[]) received[0]);
        // An answer with request code 0 and no data must give the page null.
        chrome.onShowFileChooser(inner, value -> received[0] = value, null);
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent());
        assertNull(received[0]);
        // A cancelled answer must clear filePathCallback.
        chrome.onShowFileChooser(inner, value -> received[0] = value, null);
        activity.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNull(activity.filePathCallback);
        // Destroys the screen so its teardown runs inside the test.
        controller.destroy();
    }
}
