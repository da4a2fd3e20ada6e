/*
 * Robolectric tests of the download paths, run against a local HTTP server that serves one text
 * file with an attachment header. They cover a page download handed to the web view's download
 * listener, and a confirmed download that is saved under the app's Download folder and then
 * offered for opening. They also cover the script bridge writing base64 data to a file, and the
 * image long-press menus of the system and X5 web views. await polls a condition while letting
 * posted work run. The bridge's file and the static X5 flag are cleared after each test.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.browser.JsBridge;
import app.browser.JsBridge2;
import app.update.UrlHelper;
import app.update.WebImageLongClickListener;
import app.update.WebLinkLongClickListener;
import app.dialog.Defaults;
import app.update.X5InitCallback;

/** J11 downloads from the web view, J12 the script bridge's download, J13 the image long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    HttpServer server;
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/report.txt", exchange -> {
            byte[] body = "report body".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.txt\"");
            // A HEAD request gets only the headers plus Content-Length. A length of -1 in
            // sendResponseHeaders tells HttpServer that no body follows.
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // The body "report body" is 11 bytes, which matches the content length of 11 passed to
            // the download listener in the first test.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        X5InitCallback.x5Core = false;
        // Removes the file the bridge tests write, so a file left by one test cannot make a later
        // check pass.
        new File("target/bridge.txt").delete();
    }

    /**
     * Tries up to 250 times, sleeping 20 ms (about 5 s) and calling MainScreenTest.idle(10)
     * between tries. The final assert makes a timeout fail instead of passing silently.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            MainScreenTest.idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static WebView.HitTestResult image(String url) {
        // Builds the hit result an image long-press on url would report: image type, with the
        // address as the extra.
        WebView.HitTestResult result = new WebView.HitTestResult();
        result.setType(WebView.HitTestResult.IMAGE_TYPE);
        result.setExtra(url);
        return result;
    }

    @Test
    public void j11_aPageDownloadRunsItsScriptInTheWebView() throws InterruptedException {
        BrowserActivity activity = AppStartTest.start();
        // Feeds the listener the file's address, an empty user agent and disposition, text/plain
        // and a length of 11. The test then expects the download_started toast and some script run
        // in the web view.
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(base + "/files/report.txt", "", "", "text/plain", 11);
        await(() -> shadowOf(activity.systemWebView).getLastEvaluatedJavascript() != null);
        assertEquals(activity.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        // Keeps the first script, so the blob address sent through the second listener must make
        // the system web view run a different one.
        String first = shadowOf(activity.systemWebView).getLastEvaluatedJavascript();
        new TencentDownloadListener(activity).onDownloadStart("blob:" + base, "", "", "", 0);
        await(() -> !first.equals(shadowOf(activity.systemWebView).getLastEvaluatedJavascript()));
    }

    @Test
    public void j11_aConfirmedDownloadIsSavedAndOfferedToOpen() throws Exception {
        AppStartTest.allFilesAccess(true);
        BrowserActivity activity = AppStartTest.start();
        // Registers 100 total, free and available blocks for the Download folder, so StatFs
        // queries there get numbers.
        org.robolectric.shadows.ShadowStatFs.registerStats(activity.getExternalFilesDir("Download"), 100, 100, 100);
        String url = base + "/files/report.txt";
        // Records a name for this address in UrlHelper.fileNameCache before the task runs.
        UrlHelper.startDownload(url, "[attachment; filename=\"report.txt\"]");
        new PageTitleTask(activity, activity, url).run();
        AppAlertDialog question = (AppAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(0x7f0c004c), question.title);
        question.findViewById(0x7f080087).performClick();
        // Waits until the latest alert is titled report.txt, which shows the file has been saved
        // and the open offer is up.
        await(() -> "report.txt".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        File saved = activity.downloadTask.getFile();
        assertEquals("report body", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The saved file must hold the server's body and lie under the app's external Download
        // folder.
        assertTrue(saved.getPath().startsWith(activity.getExternalFilesDir("Download").getPath()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The open offer's positive button must start a viewer for a content address with the
        // text/plain type.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        assertEquals("text/plain", open.getType());
        // From here Robolectric throws ActivityNotFoundException for intents that nothing
        // resolves. Opening the file again must therefore end in a toast that names that
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Defaults.openFile(activity, saved);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle(0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
    }

    @Test
    public void j12_theScriptBridgeWritesTheDataBytes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        AppStartTest.allFilesAccess(true);
        BrowserActivity activity = AppStartTest.start();
        JsBridge bridge = (JsBridge) shadowOf(activity.systemWebView).getJavascriptInterface("");
        // The bridge is expected to write the decoded bytes, show a toast that begins with the
        // file_downloaded message, and open a dialog.
        bridge.down(",SGVsbG8=", "target/bridge.txt");
        assertEquals("Hello", new String(Files.readAllBytes(new File("target/bridge.txt").toPath()), StandardCharsets.UTF_8));
        // Compares against the message formatted with an empty name and trimmed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.file_downloaded, "").trim()));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The two bad calls, a bare "data:" with an empty path and a path inside a directory that
        // cannot exist, must each show exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        bridge.down("data:", "");
        bridge.down(",SGVsbG8=", "/proc/no/such/dir.txt");
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void j13_systemImageMenuActsOnTheImage() {
        AppStartTest.allFilesAccess(true);
        BrowserActivity activity = AppStartTest.start();
        shadowOf(activity.systemWebView).setHitTestResult(image(base + "/img.png"));
        // The long click must be consumed and must open a menu with four items.
        assertTrue(new WebLinkLongClickListener(activity, activity.systemWebView).onLongClick(activity.systemWebView));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, menu.getItems().length);
        // Item 1 must start a chooser.
        menu.clickOnItem(1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Item 3 must load the image address in the same web view.
        menu.clickOnItem(3);
        assertEquals(base + "/img.png", shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void j13_x5ImageMenuAndScriptBridge() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        AppStartTest.allFilesAccess(true);
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        // In this environment the X5 view wraps a plain WebView, reached through getView, and the
        // shadow hit result is set on that.
        WebView inner = (WebView) activity.x5WebView.getView();
        shadowOf(inner).setHitTestResult(image(base + "/img.png"));
        assertTrue(new WebImageLongClickListener(activity, activity.x5WebView).onLongClick(activity.x5WebView));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, menu.getItems().length);
        // On the X5 side, item 3 loads the address, and item 0 must make the inner view run a
        // script.
        menu.clickOnItem(3);
        assertEquals(base + "/img.png", activity.x5WebView.getUrl());
        // After that script runs, the JsBridge2 registered on the inner view must write the data
        // bytes to the named file.
        menu.clickOnItem(0);
        await(() -> shadowOf(inner).getLastEvaluatedJavascript() != null);
        ((JsBridge2) shadowOf(inner).getJavascriptInterface("")).down(",SGVsbG8=", "target/bridge.txt");
        assertEquals("Hello", new String(Files.readAllBytes(new File("target/bridge.txt").toPath()), StandardCharsets.UTF_8));
    }
}
