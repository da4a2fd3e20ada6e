/*
 * Covers the dialogs shown at start-up: the notice, the update check against a local HTTP server,
 * and the licence and expiry dialogs. Each case starts a fresh activity with AppStartTest.start()
 * and reads the newest AlertDialog through latest(). click() presses a button and then runs
 * idle(0), so whatever the button posts has run before the next assertion. AppConfig flags are set
 * before each start because the dialogs are chosen while the activity starts.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.browser.ItemClickListener;
import app.browser2.config.AppConfig;
import app.dialog.NegativeButtonListener;
import app.update.AppUtils;
import app.update.KeyDismissListener;
import app.update.UpdateChecker;

/** J14 start-up notice, J15 update check, J16 expiry and licence check. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * idle(0) runs the work the button posted, such as loading a page, finishing the activity, or
     * showing the next dialog.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        MainScreenTest.idle(0);
    }

    @Test
    public void j14_noticeOpensItsAddressOrCloses() {
        // With expiryCheck off, the notice is the newest dialog after start.
        AppConfig.expiryCheck = false;
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "Maintenance tonight";
        AppConfig.noticeUrl = "http://127.0.0.1:8000/notice.html";
        BrowserActivity activity = AppStartTest.start();
        AlertDialog notice = latest();
        assertEquals("Maintenance tonight", shadowOf(notice).getMessage().toString());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        // The positive button loads noticeUrl into the system web view.
        assertEquals(AppConfig.noticeUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
        // When the notice can be dismissed, its negative button only closes it; otherwise the same
        // button finishes the activity.
        AppConfig.noticeDismissible = true;
        BrowserActivity second = AppStartTest.start();
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latest().isShowing());
        assertFalse(second.isFinishing());
        AppConfig.noticeDismissible = false;
        BrowserActivity third = AppStartTest.start();
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(third.isFinishing());
    }

    @Test
    public void j15_updateCheckFetchesTheConfiguredFileAndItsButtonsAct() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back into updateUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            requests.incrementAndGet();
            // The body begins with a byte-order mark before the XML.
            byte[] body = "\uFEFF<update><version>99</version></update>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppConfig.expiryCheck = false;
            AppConfig.updateCheck = true;
            AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
            BrowserActivity activity = AppStartTest.start();
            // Waits until the activity has fetched the file exactly once at start.
            DownloadsTest.await(() -> requests.get() == 1);
            UpdateChecker checker = new UpdateChecker(true, activity, AppConfig.updateUrl);
            // Choosing an item starts an ACTION_VIEW intent for the given download address.
            new ItemClickListener(checker, "http://127.0.0.1:8000/app.apk", 1).onClick(null, 0);
            Intent download = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1:8000/app.apk", download.getDataString());
            // Called with a null dialog, and the test only needs it to return.
            new NegativeButtonListener(1, "1.0").onClick(null, 0);
            KeyDismissListener hold = new KeyDismissListener(0);
            // KeyDismissListener consumes the back key and lets every other key through.
            assertTrue(hold.onKey(null, KeyEvent.KEYCODE_BACK, null));
            assertFalse(hold.onKey(null, KeyEvent.KEYCODE_ENTER, null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void j16_licenceDialogShowsTheDeviceCodeAndRefusesKeys() {
        BrowserActivity activity = AppStartTest.start();
        AlertDialog copy = latest();
        LinearLayout layout = (LinearLayout) shadowOf(copy).getView();
        // The device code sits at child 2 of the dialog's layout and the key field at child 4.
        EditText deviceCode = (EditText) layout.getChildAt(2);
        assertEquals(AppUtils.getDeviceHash(activity), deviceCode.getText().toString());
        deviceCode.performClick();
        // Clicking the device code shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        EditText key = (EditText) layout.getChildAt(4);
        key.setText("abc123");
        // A wrong key opens a new refusal dialog instead of reusing the licence dialog.
        click(copy, DialogInterface.BUTTON_POSITIVE);
        AlertDialog refused = latest();
        assertNotSame(copy, refused);
        click(refused, DialogInterface.BUTTON_NEGATIVE);
        // The refusal dialog's negative button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j16_refusalBranches_trialCodeEmptyKeyAndGivingUp() {
        // One non-empty key and one empty key are both refused, and giving up on the refusal
        // finishes the activity.
        for (String typed : new String[] {"abc1230017", ""}) {
            BrowserActivity activity = AppStartTest.start();
            AlertDialog copy = latest();
            ((EditText) ((LinearLayout) shadowOf(copy).getView()).getChildAt(4)).setText(typed);
            click(copy, DialogInterface.BUTTON_POSITIVE);
            click(latest(), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
        }
        BrowserActivity activity = AppStartTest.start();
        // Pressing negative on the licence dialog leads to a second dialog, and its negative
        // button finishes the activity.
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j16_anExpiredTrialShowsTheExpiryDialogFirst() {
        // A stored trial date under the BrowserActivity preferences makes the expiry dialog appear
        // before the licence dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0).edit()
                .putString("", "Mon Jan 01 00:00:00 UTC 2024").commit();
        BrowserActivity activity = AppStartTest.start();
        AlertDialog expired = latest();
        // The expiry dialog has no custom view; its negative button moves on to the licence
        // dialog's layout without finishing the activity.
        assertTrue(shadowOf(expired).getView() == null);
        click(expired, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(latest()).getView() instanceof LinearLayout);
        assertFalse(activity.isFinishing());
    }
}
