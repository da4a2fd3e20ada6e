/*
 * Starts BrowserActivity under Robolectric the way Android launches it, optionally with a link
 * from the start.url system property. It runs the main looper for three seconds and then prints a
 * tree of the visible views, the web view in use, its address and every dialog still showing. It
 * checks nothing, so it never fails on what it finds.
 */
package app.browser2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as Android would (BrowserApp, then BrowserActivity, with -Dstart.url=... as the link it
 * is opened with), runs the main looper a few seconds and prints what the screen shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // An empty property means no link, so the launch uses a plain ACTION_MAIN intent.
        String url = System.getProperty("start.url", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Three seconds of looper time lets the posted start-up work and dialogs appear before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("== screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        View web = activity.currentView;
        System.out.println("== web view: " + (web == null ? "none" : web.getClass().getName()));
        // The system view's address comes from its shadow; the X5 view reports its own URL.
        if (activity.systemWebView != null) {
            System.out.println("== address: " + shadowOf(activity.systemWebView).getLastLoadedUrl());
        } else if (activity.x5WebView != null) {
            System.out.println("== address: " + activity.x5WebView.getUrl());
        }
        // getShownDialogs also lists dialogs that have been closed, so only those still showing
        // are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * Prints a view and its children, each level indented two more spaces. An invisible view is
     * skipped together with everything inside it.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, which leaves out views that have no id.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with no id and no text are not printed but are still walked, so their children
        // still appear.
        if (!name.isEmpty() || !text.isEmpty() || view instanceof android.webkit.WebView) {
            System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        }
        // A WebView is printed but its children are never walked.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
