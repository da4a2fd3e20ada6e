/*
 * Checks how both web view cores answer a page: confirm and alert dialogs, camera and location
 * permission, full-screen video, and the storage permission flow. pageDialogs runs one shared
 * sequence against whichever WebView holds the chrome client, either the system view or the view
 * inside x5WebView, and each test then adds the cases for its own core. Dialogs are always taken
 * from ShadowDialog.getLatestDialog and answered by clicking a button id, so every answer goes to
 * the most recently shown dialog and the order of calls matters. The @After hook sets x5Core back
 * to false.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.browser2.config.AppConfig;
import app.update.X5InitCallback;

/** J7 page dialogs and permissions, J8 full-screen video, J17 storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    @After
    public void systemCore() {
        X5InitCallback.x5Core = false;
    }

    static JsResult jsResult() {
        // The callback ignores the answer; getResult still reports whether the dialog confirmed or
        // cancelled.
        return new JsResult(result -> { });
    }

    /**
     * Returns the dialog after the click so callers can check its text or whether it has closed.
     */
    static AppAlertDialog answer(int buttonId) {
        AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }

    static PermissionRequest cameraRequest(boolean[] granted) {
        // A request for video capture only; grant sets the flag only when exactly one resource is
        // granted, and getOrigin returns null.
        return new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources.length == 1; }
            public void deny() { }
        };
    }

    /** The system and the X5 chrome clients, as the system web view underneath hands them a page's calls. */
    static void pageDialogs(BrowserActivity activity, WebView web) {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        JsResult confirm = jsResult();
        // Returning true means the client shows its own dialog. The bold tags are rendered, so the
        // message view reads plain "Sure?".
        assertTrue(chrome.onJsConfirm(web, "", "<b>Sure?</b>", confirm));
        AppAlertDialog dialog = answer(0x7f080087);
        assertEquals("Sure?", ((android.widget.TextView) dialog.findViewById(0x7f080088)).getText().toString());
        // Clicking the button also dismisses the dialog.
        assertFalse(dialog.isShowing());
        JsResult alert = jsResult();
        assertTrue(chrome.onJsAlert(web, "", "Hello", alert));
        answer(0x7f0800ab);
        boolean[] granted = {false};
        // The grant is posted to the main looper, so idle(0) runs it before the flag is read.
        chrome.onPermissionRequest(cameraRequest(granted));
        MainScreenTest.idle(0);
        assertTrue(granted[0]);
    }

    @Test
    public void j7_systemPageDialogsAnswerThePage() {
        BrowserActivity activity = AppStartTest.start();
        pageDialogs(activity, activity.systemWebView);
        JsResult confirm = jsResult();
        shadowOf(activity.systemWebView).getWebChromeClient().onJsConfirm(activity.systemWebView, "", "?", confirm);
        answer(0x7f080087);
        // On the system core this button gives a true result.
        assertTrue(confirm.getResult());
        // showError uses a standard AlertDialog, not AppAlertDialog, so it is read through
        // ShadowAlertDialog.
        AppAlertDialog.showError(activity, "Broken");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(0x7f0c0037), shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog is only seen as closed after idle(0) runs the work the positive button
        // posted.
        MainScreenTest.idle(0);
        assertFalse(error.isShowing());
    }

    @Test
    public void j7_x5PageDialogsAndLocationPromptAnswerThePage() throws InterruptedException {
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        WebView inner = (WebView) activity.x5WebView.getView();
        pageDialogs(activity, inner);
        JsResult confirm = jsResult();
        shadowOf(inner).getWebChromeClient().onJsConfirm(inner, "", "?", confirm);
        // On this core the other button id confirms, and it carries the dialog_button_positive
        // label.
        AppAlertDialog dialog = answer(0x7f0800ab);
        assertEquals(activity.getString(R.string.dialog_button_positive), ((android.widget.TextView) dialog.findViewById(0x7f0800ab)).getText().toString());
        assertTrue(confirm.getResult());
        activity.loadUrl(MainScreenTest.PAGE);
        // answered[1] starts as true so that an answer of false shows up as a change.
        boolean[] answered = {false, true};
        shadowOf(inner).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1/",
                (origin, allow, retain) -> { answered[0] = true; answered[1] = allow; });
        AppAlertDialog prompt = (AppAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Clicking that same button id on the location prompt calls back with allow false.
        answer(0x7f0800ab);
        assertTrue(answered[0]);
        assertFalse(answered[1]);
    }

    @Test
    public void j8_fullScreenVideoShowsOverThePageAndComesBack() throws InterruptedException {
        // The menu popup shows when full screen starts only if showMenuPopup is set before start.
        AppConfig.showMenuPopup = true;
        BrowserActivity activity = AppStartTest.start();
        WebChromeClient chrome = shadowOf(activity.systemWebView).getWebChromeClient();
        assertNotNull(chrome.getVideoLoadingProgressView());
        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is attached to the window's decor view, and the page view and bar are
        // hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        assertSame(decor, video.getParent());
        assertEquals(View.GONE, activity.systemWebView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bar).getVisibility());
        assertTrue(BrowserApp.initialized);
        assertTrue(activity.menuPopup.isShowing());
        // Hiding the popup is tied to wall-clock time, so the test sleeps 3.3 real seconds and
        // then runs the looper.
        Thread.sleep(3300);
        MainScreenTest.idle(100);
        assertFalse(activity.menuPopup.isShowing());
        // onHideCustomView detaches the video, runs the callback it was given, and shows the page
        // and bar again.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.systemWebView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void j8_x5FullScreenTurnsToLandscapeOverTheEventBus() throws InterruptedException {
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        WebChromeClient chrome = shadowOf((WebView) activity.x5WebView.getView()).getWebChromeClient();
        assertNotNull(chrome.getVideoLoadingProgressView());
        chrome.onShowCustomView(new View(activity), () -> { });
        // The switch to landscape arrives over the EventBus, off the main looper, so the loop
        // polls for up to about 2 seconds.
        for (int i = 0; i < 100 && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; i++) {
            Thread.sleep(20);
            MainScreenTest.idle(10);
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        // onDestroy has to unregister the activity from the default EventBus.
        activity.onDestroy();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void j17_storagePermissionAsksForAllFilesAccessOrThePermission() {
        BrowserActivity activity = AppStartTest.start();
        // With all-files access off, the check fails and shows permissionDialog.
        AppStartTest.allFilesAccess(false);
        assertFalse(activity.checkStoragePermission());
        // The positive button opens the system screen for all-files access for this app.
        activity.permissionDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertFalse(activity.checkStoragePermission());
        // The negative button closes the dialog once the looper runs.
        activity.permissionDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreenTest.idle(0);
        assertFalse(activity.permissionDialog.isShowing());
        // DialogActionListener with code 1 requests the runtime permission; the request code is 1.
        new DialogActionListener(1, activity).onClick(activity.permissionDialog, 0);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A granted result for request code 1 sets storagePermissionGranted.
        activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
        AppStartTest.allFilesAccess(true);
        assertTrue(activity.checkStoragePermission());
        // With SDK_INT forced to M the check takes the runtime-permission path, fails, and shows
        // the dialog again.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", android.os.Build.VERSION_CODES.M);
        assertFalse(activity.checkStoragePermission());
        assertTrue(activity.permissionDialog.isShowing());
    }
}
