/*
 * One OnClickListener class serves several dialogs, chosen by mode. The meaning of owner and extra
 * depends on the mode: a geolocation callback and its origin, an update checker and its address,
 * an address string and the activity, or a long-click listener and its hit test result.
 * imageAction holds the image menu's behaviour so that it can be called with just an activity.
 */
package app.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser2.BrowserActivity;
import app.browser2.SystemDownloadListener;
import app.update.UpdateChecker;
import app.update.WebLinkLongClickListener;

/**
 * A dialog button or item: 0 refuses a page's location request, 1 opens the update's download address,
 * 2 opens the notice's address, 3 acts on the image of the system web view's image menu.
 */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    /**
     * For mode 2 the roles swap: owner holds the address and extra holds the BrowserActivity.
     */
    public final Object extra;
    public final int mode;

    /**
     * Used when extra is an address string.
     */
    public ItemClickListener(Object owner, String url, int mode) {
        this.owner = owner;
        this.extra = url;
        this.mode = mode;
    }

    public ItemClickListener(Object owner, int mode, Object extra) {
        this.owner = owner;
        this.extra = extra;
        this.mode = mode;
    }

    /** The image menu's items: 0 save, 1 send, 2 share, 3 open the image. */
    public static void imageAction(Activity activity, int which, String url) {
        // which is the menu item's index. Save passes only the address to a fresh
        // SystemDownloadListener, and the other arguments are empty. The activity must be a
        // BrowserActivity, or the cast throws.
        switch (which) {
            case 0:
                new SystemDownloadListener((BrowserActivity) activity).onDownloadStart(url, null, null, null, 0);
                return;
            case 1:
            // Send and share do the same thing: they offer the address as plain text through the
            // system chooser.
            case 2:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                activity.startActivity(Intent.createChooser(send, null));
                return;
            default:
                ((BrowserActivity) activity).loadUrl(url);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // Refuses the origin's location request, and the two false flags keep the answer from
            // being remembered.
            case 0:
                ((GeolocationPermissionsCallback) owner).invoke((String) extra, false, false);
                return;
            case 1:
                ((UpdateChecker) owner).context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) extra)));
                return;
            case 2:
                ((BrowserActivity) extra).loadUrl((String) owner);
                return;
            default:
                // getExtra of the hit test result is the address of the image that was pressed.
                // The list dialog is dismissed after the action.
                imageAction(((WebLinkLongClickListener) owner).activity, which, ((WebView.HitTestResult) extra).getExtra());
                dialog.dismiss();
        }
    }
}
