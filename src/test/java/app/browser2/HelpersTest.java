/*
 * Robolectric tests that call the app's public helpers the way their callers do and pin their
 * current results. They cover size formatting, the device hash, permission checks and requests,
 * and toasts from the main thread and from a worker. They also cover file names from addresses and
 * headers, the two string decoders on empty input, PageTitleTask posting a callable's result, and
 * KeyDialog acting as a spinner's popup.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import app.task.ResultCallable;
import app.update.AppUtils;
import app.update.KeyDialog;
import callback.ResultCallback;

/** J22: the public helpers, called as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void j22_appUtilsFormatsSizesAndChecksPermissions() throws InterruptedException {
        // Each result holds only the count of the largest whole unit. For example, 2048 bytes is 2
        // × 1024, so the result is "2", and 3 × 1048576 gives "3". Zero gives an empty string.
        assertEquals("", AppUtils.formatFileSize(0));
        assertEquals("512", AppUtils.formatFileSize(512));
        assertEquals("2", AppUtils.formatFileSize(2048));
        assertEquals("3", AppUtils.formatFileSize(3L * 1048576));
        assertEquals("5", AppUtils.formatFileSize(5L * 1073741824));
        // The activity is built but not set up, which is enough to serve as a context here.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).get();
        // Pins the device hash as "null" followed by Build.SERIAL.
        assertEquals("null" + Build.SERIAL, AppUtils.getDeviceHash(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // hasPermissions is true only when every listed permission is granted, so one missing
        // permission makes it false. A null activity also gives false.
        assertTrue(AppUtils.hasPermissions(activity, new String[] {Manifest.permission.CAMERA}));
        assertFalse(AppUtils.hasPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO}));
        assertFalse(AppUtils.hasPermissions(activity, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}));
        assertFalse(AppUtils.hasPermissions(null, new String[] {Manifest.permission.CAMERA}));
        // checkPermissions writes true into the callback when everything asked for is already
        // granted.
        ResultCallback callback = new ResultCallback(0, false);
        AppUtils.checkPermissions(activity, callback, Manifest.permission.CAMERA);
        assertTrue(callback.result);
        // With one permission missing, the callback gets false and a request goes out with request
        // code 1.
        AppUtils.checkPermissions(activity, callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertFalse(callback.result);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        AppUtils.requestStoragePermissions(activity);
        // Both toast paths show their text, and the later call wins as the latest toast.
        AppUtils.showToast(activity, "first");
        AppUtils.showOnUiThread(activity, "second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // Resets the static toast field before the worker-thread call.
        AppUtils.toast = null;
        // A call from a non-main thread must return within 2 s. Its toast appears only after the
        // main looper runs, so the call posts to the main thread.
        Thread worker = new Thread(() -> AppUtils.showToast(activity, "third"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("third", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j22_fileNamesFromAddressesAndHeaders() throws Exception {
        // Text that is not an address is named by the absolute value of its hashCode.
        assertEquals(String.valueOf(Math.abs("not a url".hashCode())), BrowserActivity.fileNameFromUrl("not a url"));
        // Pins the current results: an empty name for this path address, and null for a header
        // passed without brackets.
        assertEquals("", BrowserActivity.fileNameFromUrl("http://127.0.0.1/dir/report.txt"));
        assertNull(BrowserActivity.parseContentDisposition("attachment; filename=\"report.txt\""));
        // The server sends only a Content-Disposition header. resolveFileName must still give the
        // same name fileNameFromUrl gives for this address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.txt\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get/report.txt";
            assertEquals(BrowserActivity.fileNameFromUrl(url), BrowserActivity.resolveFileName(url));
        } finally {
            server.stop(0);
        }
        // Both decoders must map empty input to empty output.
        assertEquals("", HexXorDecoder.decode(""));
        assertEquals("", StringDecoder.decode(""));
    }

    @Test
    public void j22_pageTitleTaskPostsTheCallablesResult() {
        // PageTitleTask's fields are reused as a handler, a callable and a consumer. run() posts
        // the result, so nothing arrives until the main looper idles, and then the result is 42.
        Object[] received = {"nothing yet", "nothing yet"};
        PageTitleTask task = new PageTitleTask();
        task.browser = new Handler(Looper.getMainLooper());
        task.activity = (ResultCallable) () -> 42;
        task.url = (app.task.ResultConsumer) result -> received[0] = result;
        task.run();
        assertEquals("nothing yet", received[0]);
        MainScreenTest.idle(0);
        assertEquals(42, received[0]);
        // When the callable throws, the consumer gets null instead of an exception.
        task.activity = (ResultCallable) () -> { throw new IllegalStateException(); };
        task.url = (app.task.ResultConsumer) result -> received[1] = result;
        task.run();
        MainScreenTest.idle(0);
        assertNull(received[1]);
    }

    @Test
    public void j22_keyDialogIsASpinnersChoiceDialog() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).get();
        Spinner spinner = new Spinner(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"});
        spinner.setAdapter(adapter);
        spinner.setSelection(1);
        // Showing before any adapter is set must leave the popup hidden.
        KeyDialog popup = new KeyDialog(spinner);
        popup.show(0, 0);
        assertFalse(popup.isShowing());
        // With an adapter and a prompt, show opens an alert titled with the prompt.
        popup.setAdapter(adapter);
        popup.setPromptText("Pick one");
        popup.show(android.view.View.TEXT_DIRECTION_RTL, android.view.View.TEXT_ALIGNMENT_CENTER);
        assertTrue(popup.isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pick one", shadowOf(dialog).getTitle().toString());
        // The checked row must follow the spinner's current selection, 1.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Clicking row 2 must select it in the spinner and close the popup.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(popup.isShowing());
    }
}
