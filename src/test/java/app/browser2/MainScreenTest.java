/*
 * Drives BrowserActivity under Robolectric the way a user would: opening it from a link, typing in
 * the address bar, tapping the tool buttons and menu, pressing back, pulling the page down, and
 * checking window flags and the stored text zoom. Most tests start the activity with
 * AppStartTest.start(). They read the results from Robolectric shadows of the web view, the main
 * looper, toasts and dialogs. The main looper only moves when a test calls idle(), so work the
 * activity posts with a delay runs only after the test advances the clock. AppConfig and
 * X5InitCallback.x5Core are set before start, and the @After hook puts x5Core back to false for
 * the next test.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.browser2.config.AppConfig;
import app.update.AppUtils;
import app.update.X5InitCallback;

/** J2-J6, J18-J21, J23: the main screen as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The file name makes the address longer than 14 characters, which j3 needs so the shortened
     * text differs from the full address.
     */
    static final String PAGE = "http://127.0.0.1:8000/a-long-page-title.html";

    /**
     * Tests that call AppStartTest.useX5Core() would otherwise leave the next test in the same JVM
     * running on that core.
     */
    @After
    public void systemCore() {
        X5InitCallback.x5Core = false;
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
     * runs only the tasks that are already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void j2_aLinkHandedToTheAppIsLoaded() {
        // The link arrives as ACTION_VIEW data on the launch intent, the same way another app
        // hands over a URL.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE));
        org.robolectric.android.controller.ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, view).setup();
        // Lets 100 ms of looper time pass before the first load is checked.
        idle(100);
        ShadowWebView web = shadowOf(controller.get().systemWebView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        // No idle follows, so the second link must be loaded during onNewIntent itself, into the
        // same system web view.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8000/b.html")));
        assertEquals("http://127.0.0.1:8000/b.html", web.getLastLoadedUrl());
    }

    @Test
    public void j3_addressBarLoadsOnEnterAndShowsAShortTitleOnBlur() {
        BrowserActivity activity = AppStartTest.start();
        activity.urlInput.setText(PAGE);
        // A single ACTION_DOWN Enter is enough; no ACTION_UP is sent.
        activity.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(PAGE, shadowOf(activity.systemWebView).getLastLoadedUrl());
        // The listener is built directly and called by hand instead of moving real focus, so only
        // its own text changes are observed.
        UrlFocusListener focus = new UrlFocusListener(activity);
        focus.onFocusChange(activity.urlInput, true);
        assertEquals("", activity.urlInput.getText().toString());
        focus.onFocusChange(activity.urlInput, false);
        assertEquals(PAGE.substring(0, 14), activity.urlInput.getText().toString());
    }

    @Test
    public void j4_toolButtonsAndMenu() {
        BrowserActivity activity = AppStartTest.start();
        ShadowWebView web = shadowOf(activity.systemWebView);
        activity.loadUrl(PAGE);
        // Without setCanGoBack(true) the back button would have no history to go back to, and
        // goBack would not be counted.
        web.setCanGoBack(true);
        activity.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        activity.refreshButton.performClick();
        assertEquals(1, web.getReloadInvocations());
        activity.forwardButton.performClick();
        // There is no forward history, so the test expects the forward button's image alpha at 120
        // after the click.
        assertEquals(120, activity.forwardButton.getImageAlpha());
        activity.homeButton.performClick();
        // Home loads cachedUrl, the same address that the copy item puts on the clipboard below.
        assertEquals(activity.cachedUrl, web.getLastLoadedUrl());
        activity.menuButton.performClick();
        assertTrue(activity.menuPopup.isShowing());
        activity.menuPopup.getContentView().findViewById(R.id.menu_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(activity.cachedUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Choosing a menu item also closes the popup, so the menu button has to be clicked again
        // before the next item.
        assertFalse(activity.menuPopup.isShowing());
        activity.menuButton.performClick();
        activity.menuPopup.getContentView().findViewById(R.id.menu_open_browser).performClick();
        assertFalse(activity.menuPopup.isShowing());
    }

    @Test
    public void j5_backKeyGoesBackThenAsksBeforeLeaving() {
        BrowserActivity activity = AppStartTest.start();
        shadowOf(activity.systemWebView).setCanGoBack(true);
        activity.onBackPressed();
        // With history, back goes back in the page and neither shows the toast nor asks.
        assertEquals(1, shadowOf(activity.systemWebView).getGoBackInvocations());
        shadowOf(activity.systemWebView).setCanGoBack(false);
        // Zeroing the shared timestamp makes this press count as a first press, so it shows the
        // double_click_exit toast instead of leaving.
        BrowserActivity.lastBackPressTime = 0;
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        // With confirmExit set, the next press shows an AppAlertDialog instead; one button only
        // closes it, and the other finishes the activity.
        AppConfig.confirmExit = true;
        activity.onBackPressed();
        AppAlertDialog dialog = (AppAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(0x7f0800ab).performClick();
        assertFalse(dialog.isShowing());
        // The activity is still running after the dialog is closed, so the back press that follows
        // opens a fresh dialog.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AppAlertDialog) ShadowDialog.getLatestDialog()).findViewById(0x7f080087).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j5_backKeyLeavesFullScreenFirst() {
        BrowserActivity activity = AppStartTest.start();
        // BrowserApp.initialized is set by hand after entering full screen so the test can see
        // that the back key clears it.
        activity.setFullscreen(true);
        BrowserApp.initialized = true;
        // The back key goes through onKeyDown, not onBackPressed, and leaving full screen shows
        // the bar again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(BrowserApp.initialized);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bar).getVisibility());
    }

    @Test
    public void j6_aFinishedPageRunsScriptsAndHidesTheLoadingView() {
        // customScript has to be set before start; it is the script expected to be evaluated once
        // the page finishes.
        AppConfig.customScript = "document.title";
        BrowserActivity activity = AppStartTest.start();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // onPageFinished is called by hand on the client that the activity registered, so no real
        // page load is needed.
        shadowOf(activity.systemWebView).getWebViewClient().onPageFinished(activity.systemWebView, activity.cachedUrl);
        // Hiding the loading view and evaluating the script wait on looper time, so the test lets
        // 5000 ms pass first.
        idle(5000);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertNotNull(shadowOf(activity.systemWebView).getLastEvaluatedJavascript());
        // Nothing has been visited, so the back button reads alpha 120 once the page has finished.
        assertEquals(120, activity.backButton.getImageAlpha());
        // An intent: address is parsed into an Intent and started; the started intent must carry
        // CATEGORY_BROWSABLE.
        BrowserActivity.openExternalIntent(activity, "intent://127.0.0.1:8000/b.html#Intent;scheme=http;end");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void j6_x5PageEventsMoveTheProgressBarAndCancelBadCertificates() throws InterruptedException {
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        // On this core the page events go to the system WebView returned by x5WebView.getView(),
        // so its shadow holds the client.
        WebView inner = (WebView) activity.x5WebView.getView();
        android.webkit.WebViewClient client = shadowOf(inner).getWebViewClient();
        client.onPageStarted(inner, PAGE, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // After 500 ms of looper time the progress bar reads 95 while the page is still loading.
        idle(500);
        assertEquals(95, activity.progressBar.getProgress());
        client.onPageFinished(inner, PAGE);
        // onPageFinished hides the progress bar at once, but the loading view needs another 5000
        // ms of looper time.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // A one-element array lets the anonymous handler record the call from inside its method.
        final boolean[] cancelled = {false};
        // The SslError argument is null; the client answers a certificate error by calling cancel
        // on the handler.
        client.onReceivedSslError(inner, new android.webkit.SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void j18_pullingThePageDownReloadsItAndEndsTheRefresh() {
        BrowserActivity activity = AppStartTest.start();
        View layout = activity.findViewById(R.id.swipe_layout);
        activity.loadUrl(PAGE);
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp. The finger goes down at y 10 and then moves to y 300 and
        // y 600, far enough to start a pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        View content = (View) activity.systemWebView.getParent();
        // The web view's parent is moved down during the drag, which is how a pull shows on the
        // screen.
        assertTrue(content.getTop() > 0);
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
        // Lifting the finger reloads by loading cachedUrl again into the system web view.
        assertEquals(activity.cachedUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
        // The layout's scroll animation posts itself until it ends: the clock moves on a frame a task, as on a device.
        for (int i = 0; i < 400; i++) {
            // 400 steps of 10 ms each give the return animation up to 4 seconds of clock before
            // the content must be back at top 0.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(0, content.getTop());
    }

    @Test
    public void j19_splashLoadsItsPageAndEntersTheSiteOnATap() throws InterruptedException {
        // Both flags are read at start, so they must be set before AppStartTest.start().
        AppConfig.showSplash = true;
        AppConfig.showHint = true;
        BrowserActivity activity = AppStartTest.start();
        assertEquals(View.VISIBLE, activity.splashContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.hintView.getVisibility());
        // While the splash is up, the main system web view has loaded nothing.
        assertEquals(null, shadowOf(activity.systemWebView).getLastLoadedUrl());
        // The splash's own webView gets its client off the main looper, so the loop sleeps real
        // time as well as idling. It gives up after 100 rounds, about 2 seconds.
        for (int i = 0; i < 100 && shadowOf(activity.webView).getWebViewClient() == null; i++) {
            Thread.sleep(20);
            idle(10);
        }
        // kind 0 is the value the splash's BrowserClient is expected to carry.
        assertEquals(0, ((app.browser.BrowserClient) shadowOf(activity.webView).getWebViewClient()).kind);
        activity.findViewById(R.id.btn_health_open_bar).performClick();
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
        activity.findViewById(R.id.btn_health_close).performClick();
        assertEquals(View.GONE, activity.webContainer.getVisibility());
        // The reload button reloads the splash's webView, not the main system web view.
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        // Tapping the loading image leaves the splash and only then loads cachedUrl into the main
        // system web view.
        activity.findViewById(R.id.health_browser_loading_img).performClick();
        assertEquals(View.GONE, activity.splashContainer.getVisibility());
        assertEquals(activity.cachedUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void j20_theClipboardGuardRunsEveryTwoSeconds() {
        AppStartTest.start();
        // After 10 seconds of looper time the guard must still be scheduling itself.
        idle(10000);
        // The next task falls within 2000 ms of now only if the guard keeps posting itself on that
        // interval.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                <= SystemClock.uptimeMillis() + 2000);
    }

    @Test
    public void j21_windowLookFollowsTheSettings() {
        // Every setting is in place before start, because the window flags and orientation are
        // applied while the activity is created.
        AppConfig.statusBarColor = "#FFFFFF";
        AppConfig.fullscreen = true;
        AppConfig.orientation = "landscape";
        AppConfig.allowScreenshots = false;
        BrowserActivity activity = AppStartTest.start();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // FLAG_SECURE follows from allowScreenshots being false, and FLAG_FULLSCREEN from
        // fullscreen being true.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Focus coming back applies the full-screen system UI flag to the decor view again.
        activity.onWindowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // A plain Activity is used so that only applyStatusBarColor touches its system UI flags.
        Activity dark = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.applyStatusBarColor(dark, 0xFF101010);
        // With a dark colour no flag is set, so the status bar icons stay light.
        assertEquals(0, dark.getWindow().getDecorView().getSystemUiVisibility());
        AppUtils.applyStatusBarColor(dark, 0xFFFFFFFF);
        // With a white colour only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set, which gives dark icons
        // that can be read on the bar.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void j23_aStoredTextZoomUnder50IsResetTo100() throws InterruptedException {
        // AppUtils.preferences is cleared and a zoom of 30 is written before start, so start-up
        // finds a stored value below 50.
        AppUtils.preferences = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("", 4).edit().putInt("", 30).commit();
        AppStartTest.useX5Core();
        BrowserActivity activity = AppStartTest.start();
        // The reset is written back to the store, and the X5 settings use 100 as well.
        assertEquals(100, RuntimeEnvironment.getApplication().getSharedPreferences("", 4).getInt("", 0));
        assertEquals(100, activity.x5WebView.getSettings().getTextZoom());
        // The same start also sets MIXED_CONTENT_NEVER_ALLOW on the X5 settings.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.x5WebView.getSettings().getMixedContentMode());
    }
}
