/*
 * Handles long presses on a page view. When the activity's storage-permission check passes and the
 * hit-test result is an image or an image link, it shows a single-choice dialog of four image
 * actions taken from string resources. SingleChoiceListener handles the choice, using this
 * listener and the hit result. If AppConfig.enabled is false the press is consumed without a
 * dialog; any other target is left unconsumed for default handling.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser2.BrowserActivity;
import app.browser2.web.BrowserWebView;
import app.browser2.config.AppConfig;

public final class WebImageLongClickListener implements View.OnLongClickListener {

    public final Activity activity;
    public final BrowserWebView webView;

    public WebImageLongClickListener(Activity activity, BrowserWebView webView) {
        this.activity = activity;
        this.webView = webView;

        blank();
    }

    @Override
    public final boolean onLongClick(final View v) {
        // The activity must be a BrowserActivity, or this cast throws.
        if (!((BrowserActivity) this.activity).checkStoragePermission()) {
            return false;// 不拦截事件
        }
        final WebView.HitTestResult result = this.webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            if (!AppConfig.enabled) {
                return true;
            }
            // Starts the storage-permission request before the menu appears; the request does not
            // block the dialog.
            AppUtils.requestStoragePermissions(this.activity);
            final String[] titles = {
                    this.activity.getString(R.string.image_context_menu_save),
                    this.activity.getString(R.string.image_context_menu_send),
                    this.activity.getString(R.string.image_context_menu_send_timeline),
                    this.activity.getString(R.string.image_context_menu_transform),
            };
            // The first action, index 0, starts checked.
            final AlertDialog dialog = new AlertDialog.Builder(this.activity)
                    .setSingleChoiceItems(
                            titles, 0,
                            new SingleChoiceListener(this, result)
                    )
                    .create();
            dialog.setCancelable(true);
            dialog.setTitle(this.activity.getString(R.string.image_context_menu_title));
            dialog.show();
            return true; // 拦截事件
        }
        return false; // 不拦截事件
    }

    // 空操作
    public static void discard(String s, String s1) {
    }

    // 空操作, 返回空字符串
    public static String blank() {
        return "";
    }
}
