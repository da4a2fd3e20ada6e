/*
 * Handles a WebView's chrome events for one BrowserHolder and writes all UI state into that
 * holder's fields. onShowCustomView attaches a fullscreen player view to the window's decor view
 * and keeps the view and its callback in the holder. onHideCustomView undoes this, and it returns
 * early when no custom view is stored. JavaScript alerts and confirms become AppAlertDialog
 * prompts answered through JsResultListener, load progress toggles the holder's progress bar and
 * content view, and page titles and file-chooser requests go to the BrowserActivity.
 */
package app.browser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;


import app.browser2.AppAlertDialog;
import app.browser2.BrowserActivity;
import app.browser2.BrowserApp;
import app.browser2.PopupThread;
import app.event.DispatchRunnable;
import org.greenrobot.eventbus.EventBus;
import app.update.Event;
import app.browser2.config.AppConfig;

/**
 * Keeps no state of its own beyond host, so every change made here persists on the holder between
 * callbacks.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserHolder host;
    public BrowserChromeClient(BrowserHolder host) {
        super();
        this.host = host;
        empty() ;
    }

    public static void noop(String s, String s1) {}

    public static String empty() {
        return "";
    }
/**
 * Inflates the loading view on the first call only and caches it on the holder, so every later
 * call returns the same View instance.
 */
@Override
    public final View getVideoLoadingProgressView() {
        if (this.host.videoLoadingView == null) {
            this.host.videoLoadingView = LayoutInflater.from(this.host.activity).inflate(R.layout.video_progress, null);
        }
        View videoLoadingView = this.host.videoLoadingView;
        empty() ;
        return videoLoadingView;
    }
/**
 * Acts only when the fullscreen setting is off; with it on, onShowCustomView refuses the view at
 * once and never stores one, so there is nothing to remove.
 */
@Override
    public final void onHideCustomView() {
        if (!AppConfig.fullscreen) {
            if (this.host.customView == null) {
                empty() ;
                return;
            }
            String fullscreenValue = AppConfig.orientation;
            empty() ;
            // An orientation setting of "false" gives 0 and any other value gives 1; as
            // ActivityInfo orientation constants, 0 is landscape and 1 is portrait, so "true"
            // locks portrait when the video closes.
            final int n = !fullscreenValue.equals("false") ? 1 : 0;
            final BrowserHolder host = this.host;
            final Activity activity = host.activity;
            activity.setRequestedOrientation(n);
            host.customView.setVisibility(View.GONE);
            ((ViewGroup)activity.getWindow().getDecorView()).removeView(host.customView);
            // Clearing the field after the view leaves the decor view lets the next
            // onShowCustomView attach a new view instead of taking its already-showing branch.
            host.customView = null;
            host.customViewCallback.onCustomViewHidden();
            // Brings back the page content that onShowCustomView hid.
            host.contentView.setVisibility(View.VISIBLE);
            // The fullscreen state after the video closes comes from the fullscreenOnHide setting,
            // not from the state before it opened.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(AppConfig.fullscreenOnHide);
            }
        }
        empty() ;
    }
/**
 * Returning true tells WebView the app handles the alert, so the page's script waits until a
 * dialog button or the catch below settles jsResult. The listeners get codes 1 for no and 0 for
 * yes, and JsResultListener decides what each code does.
 */
@SuppressWarnings("deprecation")
    @Override
    public final boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult jsResult) {
        BrowserHolder holder = this.host;
        try {
            final AppAlertDialog appAlertDialog = new AppAlertDialog(holder.activity);
            final Context context = holder.activity;
            appAlertDialog.title = context.getString(R.string.common_alert);
            appAlertDialog.messageHtml = message;
            appAlertDialog.negativeText = context.getString(R.string.common_no);
            appAlertDialog.negativeListener = new JsResultListener(jsResult, 1);
            appAlertDialog.positiveText = context.getString(R.string.common_yes);
            appAlertDialog.positiveListener = new JsResultListener(jsResult, 0);
            appAlertDialog.show();
        } catch (Exception e) {
            // A dialog that cannot be shown cancels the alert, so the page goes on
            jsResult.cancel();
        }
        return true;
    }
/**
 * Builds the same dialog as onJsAlert with codes 3 for no and 2 for yes. This method has no
 * try/catch, so any exception from building or showing the dialog propagates to the caller.
 */
@SuppressWarnings("deprecation")
    @Override
    public final boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult jsResult) {
        final AppAlertDialog appAlertDialog = new AppAlertDialog(host.activity);
        final Context context = host.activity;
        appAlertDialog.title = context.getString(R.string.common_confirm);
        appAlertDialog.messageHtml = message;
        appAlertDialog.negativeText = context.getString(R.string.common_no);
        appAlertDialog.negativeListener = new JsResultListener(jsResult, 3);
        appAlertDialog.positiveText = context.getString(R.string.common_yes);
        appAlertDialog.positiveListener = new JsResultListener(jsResult, 2);
        appAlertDialog.show();
        return true;
    }
/**
 * Hands the request to DispatchRunnable with code 1 and this client on the UI thread; the request
 * is neither granted nor denied here.
 */
@Override
    public final void onPermissionRequest(PermissionRequest request) {
        this.host.activity.runOnUiThread(new DispatchRunnable(this, 1, request));
        empty() ;
    }
/**
 * holder.progress is the animated value that shouldOverrideUrlLoading starts from 0 toward 95. For
 * example, with progress at 95 and newProgress 50, the bar animates from 95 to 100 and is hidden.
 * The content view appears only once newProgress reaches 60.
 */
@Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        BrowserHolder holder = this.host;
        if (holder.progress >= 95 && newProgress >= 40) {
            holder.animateProgress(holder.progress, 100, 100);
        }
        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && holder.contentView.getVisibility() != View.VISIBLE) {
            holder.contentView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(view, newProgress);
        empty() ;
    }
/**
 * Shows the page title in the activity's search input. browser may be null, and then only super
 * runs.
 */
@Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
        BrowserHolder holder = this.host;
        BrowserActivity b = holder.browser;
        if (b != null) 
                b.handleSearchInput(title);
        empty() ;
    }
/**
 * Posts an Event with id 332341 on the default EventBus for any subscriber, then updates the
 * global flags. debugEnabled becomes true only when the orientation setting is exactly "true",
 * while initialized is always set.
 */
@Override
    public final void onShowCustomView(final View view, final CustomViewCallback customViewCallback) {
        
        Event event = new Event(332341);
        EventBus.getDefault().post(event);
        
        String fullscreenValue = AppConfig.orientation;
        empty() ;
        BrowserApp.debugEnabled =
                    ("true".equals(fullscreenValue));
        
            BrowserApp.initialized = true;
        
            BrowserHolder holder = this.host;
            // The activity goes fullscreen in both branches below, even when the video view is
            // refused.
            if (holder.activity instanceof BrowserActivity) {
                ((BrowserActivity) holder.activity).setFullscreen(true);
            }
            // With the fullscreen setting on, the player view is dismissed at once and never
            // stored in the holder.
            if (AppConfig.fullscreen) {
                customViewCallback.onCustomViewHidden();
            } else {
                holder.contentView.setVisibility(View.GONE);
                // When a custom view is already showing, the new one is dismissed and the existing
                // one stays. The content view has already been hidden just above.
                if (holder.customView != null) {
                    customViewCallback.onCustomViewHidden();
                    super.onShowCustomView(view, customViewCallback);
                    empty() ;
                    return;
                }
                // A View can have only one parent, so addView would throw IllegalStateException if
                // the player view were still attached elsewhere.
                if (view.getParent() != null) ((ViewGroup)view.getParent()).removeView(view);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                holder.customView = view;
                final ViewGroup decorView = (ViewGroup)holder.activity.getWindow().getDecorView();
                // The decor view sits above the activity's content, so the player view covers the
                // whole window.
                decorView.addView(holder.customView, layoutParams);
                holder.customViewCallback = customViewCallback;
            }
            if (AppConfig.showMenuPopup) {
                Activity activity = holder.activity;
                // This cast has no instanceof check, unlike the one above, so this branch needs
                // the host activity to be a BrowserActivity.
                BrowserActivity context = (BrowserActivity) activity;
                final PopupWindow popup = context.menuPopup;
                popup.showAsDropDown(context.findViewById(R.id.swipe_layout));
                PopupThread popupThread = new PopupThread(popup);
                
                popupThread.start();
            }
            super.onShowCustomView(view, customViewCallback);
            empty() ;
    }
    
/**
 * Stores the callback on the activity and opens its options dialog. Returning true leaves the
 * activity responsible for later passing the chosen Uris, or null, to filePathCallback.
 */
@Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback,
        final FileChooserParams fileChooserParams) {
        BrowserActivity context = (BrowserActivity)host.activity;

        context.systemFileCallback = filePathCallback;
        context.showOptionsDialog();
        return true;
    }
}
