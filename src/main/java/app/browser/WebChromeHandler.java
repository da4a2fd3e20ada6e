/*
 * Handles browser-UI callbacks from the web view on behalf of a BrowserViewHolder. JavaScript
 * alerts, confirms and geolocation prompts appear as AppAlertDialogs. Full-screen custom views are
 * added to and removed from the activity's decor view. Loading progress drives the progress bar
 * and the web view's visibility, and page titles and file choosers are passed to BrowserActivity.
 * onShowCustomView stores the view and callback on the holder, and onHideCustomView relies on
 * them, so the two must stay paired.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import app.browser2.AppAlertDialog;
import app.browser2.BrowserActivity;
import app.browser2.BrowserApp;
import app.browser2.HexXorDecoder;
import app.browser2.PopupThread;
import app.browser2.config.AppConfig;
import app.event.DispatchRunnable;
import org.greenrobot.eventbus.EventBus;
import app.update.Event;

public final class WebChromeHandler extends WebChromeClient {

    public final BrowserViewHolder host;

    public WebChromeHandler(BrowserViewHolder holder) {
        super();
        host = holder;
        empty();
    }

    public static void ignore(String one, String two) {
    }

    public static String empty() {
        return "";
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // Inflated once and cached on the holder, so every call returns the same view.
        if (host.loadingView == null) {
            View view = LayoutInflater.from(host.activity).inflate(R.layout.video_loading_progress, null);
            host.loadingView = view;
        }
        View loadingView = host.loadingView;
        empty();
        return loadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String url, GeolocationPermissionsCallback callback) {
        BrowserViewHolder holder = host;
        empty();
        ignore("", "");
        // The message is a decoded prefix, then the host of the current page URL, then a decoded
        // suffix. The negative button gets an ItemClickListener holding the callback and origin,
        // and the positive button only dismisses.
        String prefix = HexXorDecoder.decode("");
        try {
            AppAlertDialog dialog = new AppAlertDialog(holder.activity);
            dialog.title = holder.activity.getString(R.string.dialog_title);
            StringBuilder message = new StringBuilder(prefix).append(new URL(holder.webView.getUrl()).getHost());
            empty();
            ignore("", "");
            dialog.messageHtml = message.append(HexXorDecoder.decode("")).toString();
            empty();
            ignore("", "");
            String deny = HexXorDecoder.decode("");
            ItemClickListener itemClickListener = new ItemClickListener(callback, url, 0);
            dialog.negativeText = deny;
            dialog.negativeListener = itemClickListener;
            empty();
            ignore("", "");
            String positive = HexXorDecoder.decode("");
            DismissListener dismissListener = new DismissListener(0);
            dialog.positiveText = positive;
            dialog.positiveListener = dismissListener;
            dialog.show();
        } catch (Exception e) {
        }
        // Called whether or not the dialog was shown.
        super.onGeolocationPermissionsShowPrompt(url, callback);
        empty();
    }

    @Override
    public final void onHideCustomView() {
        // With the fullscreen setting on, onShowCustomView never stores a view, so nothing here
        // needs undoing.
        if (!AppConfig.fullscreen) {
            if (host.customView == null) {
                empty();
                return;
            }
            String orientation = AppConfig.orientation;
            empty();
            // An empty orientation setting requests landscape (0); any other value requests
            // portrait (1).
            int requestedOrientation = orientation.equals("") ? 0 : 1;
            Activity activity = host.activity;
            activity.setRequestedOrientation(requestedOrientation);
            // The view is detached and cleared before the callback is notified, so a new
            // onShowCustomView during that call finds customView null.
            host.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(host.customView);
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            host.webView.setVisibility(View.VISIBLE);
            if (activity instanceof BrowserActivity) {
                BrowserActivity browser = (BrowserActivity) activity;
                // Restores the full-screen state configured for when the custom view closes.
                browser.setFullscreen(AppConfig.fullscreenOnHide);
            }
        }
        empty();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        try {
            Activity activity = host.activity;
            Context context = host.activity;
            String title = context.getString(R.string.dialog_title);
            String positive = context.getString(R.string.dialog_button_positive);
            String negative = context.getString(R.string.dialog_button_negative);
            // Type 1 goes with the positive label in the dialog's negative slot, and type 0 with
            // the negative label in the positive slot.
            JsResultListener positiveListener = new JsResultListener(result, 1);
            JsResultListener negativeListener = new JsResultListener(result, 0);
            AppAlertDialog dialog = new AppAlertDialog(activity);
            dialog.title = title;
            dialog.messageHtml = message;
            dialog.negativeText = positive;
            dialog.negativeListener = positiveListener;
            dialog.positiveText = negative;
            dialog.positiveListener = negativeListener;
            dialog.show();
            return true;
        } catch (Exception e) {
            // If the dialog cannot be built, the result is cancelled so the page script does not
            // stay blocked; true still marks the alert as handled.
            result.cancel();
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        Activity activity = host.activity;
        Context context = host.activity;
        String title = context.getString(R.string.dialog_js_confirm_title);
        String confirm = context.getString(R.string.dialog_button_positive);
        String deny = context.getString(R.string.dialog_button_negative);
        // Type 2 goes with the positive label in the negative slot, and type 3 with the negative
        // label in the positive slot. There is no try block here, so failures propagate to the
        // caller.
        JsResultListener confirmListener = new JsResultListener(result, 2);
        JsResultListener denyListener = new JsResultListener(result, 3);
        AppAlertDialog dialog = new AppAlertDialog(activity);
        dialog.title = title;
        dialog.messageHtml = message;
        dialog.negativeText = confirm;
        dialog.negativeListener = confirmListener;
        dialog.positiveText = deny;
        dialog.positiveListener = denyListener;
        dialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // The request is handled on the UI thread through a DispatchRunnable of type 2.
        host.activity.runOnUiThread(new DispatchRunnable(this, 2, request));
        empty();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        int progress = host.progress;
        // Uses the stored holder progress, not the new value. With progress 96 and newProgress 45,
        // the bar animates from 96 to 100 in 100 ms.
        if (progress >= 95 && newProgress >= 40) {
            host.animateProgress(progress, 100, 100);
        }
        // The bar is hidden from 40 percent on, and the web view is made visible from 60 percent
        // on.
        if (newProgress >= 40) {
            if (host.progressBar.getVisibility() == View.VISIBLE) {
                host.progressBar.setVisibility(View.GONE);
            }
        }
        if (newProgress >= 60) {
            if (host.webView.getVisibility() != View.VISIBLE) {
                host.webView.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(webView, newProgress);
        empty();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        BrowserActivity browser = host.browser;
        if (browser != null) {
            // Titles go to handleSearchInput only when the holder has a browser.
            browser.handleSearchInput(title);
        }
        empty();
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Posts event 332341 on the default EventBus. It sets debugEnabled to whether the
        // orientation setting is empty, marks the app initialized and switches a BrowserActivity
        // to full screen.
        Event event = new Event(332341);
        EventBus.getDefault().post(event);
        String s = AppConfig.orientation;
        empty();
        BrowserApp.debugEnabled = "".equals(s);
        BrowserApp.initialized = true;
        Activity activity = host.activity;
        if (activity instanceof BrowserActivity) {
            BrowserActivity browser = (BrowserActivity) activity;
            browser.setFullscreen(true);
        }
        if (!AppConfig.fullscreen) {
            host.webView.setVisibility(View.GONE);
            // A custom view already on screen makes the new one be rejected at once; this early
            // return also skips the menu popup below.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                empty();
                return;
            } else {
                ViewGroup viewGroup;
                // A view can have only one parent, so it is detached before being added to the
                // decor view at full size.
                if (view.getParent() != null) {
                    viewGroup = (ViewGroup) view.getParent();
                    viewGroup.removeView(view);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                host.customView = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(host.customView, params);
                host.customViewCallback = callback;
            }
        } else {
            // With the fullscreen setting on, the view is declined immediately and nothing is
            // stored.
            callback.onCustomViewHidden();
        }
        // Casts the activity to BrowserActivity without a check, shows its menu popup under the
        // main_fab button and starts a PopupThread with it.
        if (AppConfig.showMenuPopup) {
            BrowserActivity browser = (BrowserActivity) activity;
            PopupWindow popup = browser.menuPopup;
            View view1 = browser.findViewById(R.id.main_fab);
            popup.showAsDropDown(view1);
            new PopupThread(popup).start();
        }
        super.onShowCustomView(view, callback);
        empty();
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback value,
                                           WebChromeClient.FileChooserParams params) {
        // Returning true means the activity must later answer the stored callback; the chooser is
        // offered through showOptionsDialog.
        BrowserActivity browser = (BrowserActivity) host.activity;
        browser.x5FileCallback = value;
        browser.showOptionsDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback value, String acceptType, String capture) {
        BrowserActivity browser = (BrowserActivity) host.activity;
        // This entry point stores its callback in fileCallback rather than x5FileCallback, so the
        // activity must answer whichever one is set.
        browser.fileCallback = value;
        browser.showOptionsDialog();
        empty();
    }

}
