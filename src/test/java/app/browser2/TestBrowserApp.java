/*
 * Resets a static OkDownload field by reflection whenever the test app is constructed.
 */
package app.browser2;

import com.liulishuo.okdownload.OkDownload;

/**
 * The app as Robolectric starts it for each test: a device starts it once a process, so OkDownload's
 * one instance, set in onCreate, is forgotten first.
 */
public class TestBrowserApp extends BrowserApp {
    /**
     * The constructor runs before onCreate, so the field is already empty when onCreate sets it.
     */
    public TestBrowserApp() {
        try {
            java.lang.reflect.Field singleton = OkDownload.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // The first null is the receiver, which a static field ignores.
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test run immediately.
            throw new AssertionError(e);
        }
    }
}
