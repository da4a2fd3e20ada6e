/*
 * Robolectric tests of app start-up. The first test checks that the application instance, config
 * flags and download store are in place. It then checks that the main screen builds the system web
 * view, puts it inside the pull-to-refresh layout, gives it its clients, script bridge and
 * download listener, and loads the cached address. The second test forces the X5 answer and
 * expects the X5 web view instead. The static helpers start, useX5Core and allFilesAccess are
 * reused by the other test classes. Because the X5 flag is static state, it is reset after every
 * test.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.liulishuo.okdownload.OkDownload;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.browser.BrowserChromeClient;
import app.browser.BrowserClient;
import app.browser.JsBridge;
import app.browser2.config.AppConfig;
import app.browser2.web.BrowserWebView;
import app.browser2.web.SystemBrowser;
import app.update.X5InitCallback;

/** J1: the app starts, writes its settings and builds, wires and loads its web view. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void systemCore() {
        // x5Core outlives a single test. Without this reset, a test that turned it on would make
        // the next start build the X5 view.
        X5InitCallback.x5Core = false;
    }

    /** Waits for the X5 SDK's own answer (no X5 core here), then answers as a device with the core would. */
    static void useX5Core() throws InterruptedException {
        // Sets the flag to true, then waits up to 100 rounds of 50 ms (5 s) while running
        // main-thread work. The wait ends as soon as the SDK's own callback writes false, because
        // there is no core here.
        X5InitCallback.x5Core = true;
        for (int i = 0; i < 100 && X5InitCallback.x5Core; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Writing true only after the SDK has answered keeps a late false from the SDK from
        // overwriting it.
        new X5InitCallback().onViewInitFinished(true);
    }

    /** Gives or takes the app's all-files access, as the settings screen would. */
    static void allFilesAccess(boolean allowed) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Registers an external storage dir, then sets the all-files app-op for this app's uid and
        // package to allowed or ignored.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_IGNORED);
    }

    /** Starts the screen as the launcher does; FileProvider's roots are forgotten, as each test has its own folders. */
    static BrowserActivity start() {
        try {
            // FileProvider's private static cache is cleared by reflection, so the next use builds
            // its roots from this test's folders. A missing field fails the test at once through
            // AssertionError.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup() runs create, start and resume. Idling the main looper for 100 ms then lets work
        // posted during start-up finish before the checks run.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void startBuildsAndWiresTheSystemWebView() {
        assertSame(BrowserApp.instance, RuntimeEnvironment.getApplication());
        // Pins the config defaults: top bar, browse bar and expiry check on, splash off.
        assertTrue(AppConfig.showTopBar && AppConfig.showBrowseBar && AppConfig.expiryCheck && !AppConfig.showSplash);
        assertTrue(OkDownload.with().breakpointStore() != null);
        BrowserActivity activity = start();
        assertTrue(activity.currentView instanceof SystemBrowser);
        // The current web view must be the first child of the swipe layout's content view.
        assertSame(activity.currentView, ((ViewGroup) ((PtrFrameLayout) activity.findViewById(R.id.swipe_layout)).getContentView()).getChildAt(0));
        ShadowWebView web = shadowOf(activity.systemWebView);
        // The client built for the system view carries kind 1.
        assertEquals(1, ((BrowserClient) web.getWebViewClient()).kind);
        assertTrue(web.getWebChromeClient() instanceof BrowserChromeClient);
        assertTrue(web.getJavascriptInterface("") instanceof JsBridge);
        assertTrue(web.getDownloadListener() instanceof SystemDownloadListener);
        // The start-up load must request exactly the cached address.
        assertEquals(activity.cachedUrl, web.getLastLoadedUrl());
    }

    @Test
    public void startWithTheX5CoreBuildsTheX5WebView() throws InterruptedException {
        // Must run before start(), because the web view is chosen while the screen starts.
        useX5Core();
        BrowserActivity activity = start();
        assertTrue(activity.currentView instanceof BrowserWebView);
        assertSame(activity.x5WebView, activity.currentView);
        assertEquals(activity.cachedUrl, activity.x5WebView.getUrl());
    }
}
