/*
 * Runnable with two behaviours, chosen by mode. In mode 0 it checks storage permission and derives
 * a short file name from a url. It then shows a dialog asking whether to download the file, and
 * its yes button gets a ClickListener that holds this task. In mode 1 it calls the ResultCallable
 * stored in activity and posts a ResultRunnable with the result for the ResultConsumer in url, on
 * the Handler stored in browser. The three Object fields hold different types in each mode, so
 * callers must fill them to match.
 */
package app.browser2;

import android.app.Activity;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import app.browser.DialogAction;
import app.dispatch.ResultRunnable;
import app.task.ResultCallable;
import app.task.ResultConsumer;
import app.update.UrlHelper;

import java.security.MessageDigest;
import java.util.HashMap;

public final class PageTitleTask implements Runnable {

    @Override
    public final void run() {
        Object result = null;
        switch (this.mode) {
            case 0: {
                BrowserActivity browser = (BrowserActivity) this.browser;
                // The whole dialog path is skipped when checkStoragePermission returns false.
                if (browser.checkStoragePermission()) {
                    String url = (String) this.url;
                    // The full url is the fallback name if anything below throws.
                    String fileName = url;
                    emptyString();
                    traceLog("", "");
                    String extension = HexXorDecoder.decode("");
                    emptyString();
                    traceLog("", "");

                    try {
                        HashMap cache = UrlHelper.fileNameCache;
                        // A name already in UrlHelper.fileNameCache is used instead of deriving
                        // one. The cache may be null.
                        if (cache != null && cache.containsKey(url)) {
                            fileName = (String) UrlHelper.fileNameCache.get(url);
                        } else {
                            String candidate = url.substring(url.lastIndexOf(""));
                            byte[] urlBytes = url.getBytes();
                            char[] digits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

                            String hash = null;
                            try {
                                emptyString();
                                // Computes a hex digest of the url as a fallback name. If the
                                // algorithm is unavailable, hash stays null, and the later
                                // concatenations produce "null" followed by the suffix.
                                MessageDigest digest = MessageDigest.getInstance("");
                                digest.update(urlBytes);
                                byte[] digestBytes = digest.digest();
                                int length = digestBytes.length;
                                char[] hexChars = new char[length * 2];

                                int position = 0;

                                // Writes two lowercase hex chars per digest byte, high nibble
                                // first. For example, byte 0x3C gives '3' then 'c', and byte 0xFC
                                // gives 'f' then 'c'.
                                for (int i = 0; i < length; ++i) {
                                    byte b = digestBytes[i];
                                    int next = position + 1;
                                    hexChars[position] = digits[b >>> 4 & 15];
                                    position += 2;
                                    hexChars[next] = digits[b & 15];
                                }

                                hash = new String(hexChars);
                            } catch (Exception ignored) {
                            }

                            boolean hasExtension = url.toLowerCase().contains(extension);
                            emptyString();
                            traceLog("", "");
                            emptyString();

                            try {
                                boolean found;
                                // First tries the extension decoded above. The lowercase url is
                                // cut just after the extension's first occurrence, and the tail is
                                // taken from the index that lastIndexOf finds in the original url.
                                // If the tail contains either of the checked strings, it is
                                // replaced by the hash plus the extension.
                                if (hasExtension) {
                                    String lowerUrl = url.toLowerCase();
                                    candidate = (lowerUrl.substring(0, lowerUrl.indexOf(extension)) + extension)
                                            .substring(url.lastIndexOf(""));
                                    if (candidate.contains("") || candidate.contains("")) {
                                        candidate = hash + extension;
                                    }
                                    found = true;
                                } else {
                                    found = false;
                                }

                                if (!found) {
                                    // Next, the first five entries of UrlHelper.primarySuffixes
                                    // are checked in order, and the first one the lowercase url
                                    // contains is handled the same way. With fewer than five
                                    // entries, the resulting exception is caught and fileName
                                    // keeps its earlier value.
                                    for (int index = 0; index < 5; ++index) {
                                        String[] suffixes = UrlHelper.primarySuffixes;
                                        String lowerUrl = url.toLowerCase();
                                        String suffix = suffixes[index];
                                        if (lowerUrl.contains(suffix)) {
                                            candidate = (lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + suffixes[index])
                                                    .substring(url.lastIndexOf(""));
                                            if (candidate.contains("") || candidate.contains("")) {
                                                candidate = hash + suffix;
                                            }
                                            found = true;
                                            break;
                                        }
                                    }
                                }

                                if (!found) {
                                    // Last, 18 entries of secondarySuffixes are checked by the
                                    // same rule. If none match, candidate keeps the value it had
                                    // before.
                                    for (int index = 0; index < 18; ++index) {
                                        String[] suffixes = UrlHelper.secondarySuffixes;
                                        String lowerUrl = url.toLowerCase();
                                        String suffix = suffixes[index];
                                        if (lowerUrl.contains(suffix)) {
                                            String trimmedName = (lowerUrl.substring(0, lowerUrl.indexOf(suffix)) + suffixes[index])
                                                    .substring(url.lastIndexOf(""));
                                            candidate = trimmedName.contains("") || trimmedName.contains("")
                                                    ? hash + suffix
                                                    : trimmedName;
                                            break;
                                        }
                                    }
                                }

                                // Keeps the last 30 characters. For example, a 45-character
                                // candidate keeps characters 15 to 44.
                                String shortName = candidate.length() > 30
                                        ? candidate.substring(candidate.length() - 30)
                                        : candidate;
                                emptyString();
                                // fileName is replaced only here, so an exception anywhere earlier
                                // in this try leaves the url or the cached value.
                                fileName = shortName.replace("", "");
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // A name still over 40 characters, such as an unprocessed url, is cut to its
                    // last 40 characters behind a prefix. For example, a 50-character name drops
                    // its first 10.
                    if (fileName.length() > 40) {
                        emptyString();
                        fileName = "" + fileName.substring(fileName.length() - 40);
                    }

                    Activity activity = (Activity) this.activity;
                    AppAlertDialog dialog = new AppAlertDialog(activity, R.style.AppAlertDialog);
                    // The dialog fields are reset before the window is sized and filled.
                    dialog.width = 0;
                    dialog.height = 300;
                    dialog.title = null;
                    dialog.messageHtml = null;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    try {
                        dialog.activity = activity;
                        Window window = dialog.getWindow();
                        // The width comes from R.dimen.dialog_width, and the height wraps the
                        // content. A failure in this block only shows an error, and the dialog is
                        // still filled and shown.
                        int width = dialog.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_width);
                        dialog.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = width;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(attributes);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                    } catch (Exception e) {
                        AppAlertDialog.showError(activity, e.getLocalizedMessage());
                    }
                    dialog.title = browser.getString(R.string.download_title);
                    // Overrides the earlier setCancelable(true), so the back key does not dismiss
                    // the download question.
                    dialog.setCancelable(false);
                    // download_question is a format string whose placeholder receives the
                    // shortened name.
                    dialog.messageHtml = String.format(activity.getString(R.string.download_question), fileName);
                    String primaryText = activity.getString(R.string.button_yes);
                    // The yes listener is a ClickListener that receives 4 and this task.
                    ClickListener clickListener = new ClickListener(4, this);
                    dialog.positiveText = primaryText;
                    dialog.positiveListener = clickListener;
                    String secondaryText = activity.getString(R.string.button_no);
                    DialogAction dialogAction = new DialogAction(8);
                    dialog.negativeText = secondaryText;
                    dialog.negativeListener = dialogAction;
                    dialog.show();
                }

                emptyString();
                return;
            }
            default: {
                try {
                    // Any exception from call() leaves result null, and that null is still
                    // delivered.
                    result = ((ResultCallable) this.activity).call();
                } catch (Exception ignored) {
                }
                // Posting to the Handler runs the delivery on that handler's Looper thread, not on
                // the thread running this task.
                ResultRunnable delivery = new ResultRunnable((ResultConsumer) this.url, result, 13, false);
                ((Handler) this.browser).post(delivery);
                emptyString();
                return;
            }
        }
    }

    public static String emptyString() {
        return "";
    }

    public static void traceLog(String first, String second) {
    }

    // 0: asks to confirm a download for the url; 1: runs the callable and posts its result on the handler
    public final int mode;

    /**
     * Mode 0: browser supplies the permission check and the strings, activity hosts the dialog,
     * and url is the address to name.
     */
    public PageTitleTask(BrowserActivity browser,
                         Activity activity,
                         String url) {
        this.mode = 0;
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        emptyString();
    }

    /**
     * Mode 1 leaves all three fields null. Before run, the caller must set activity to a
     * ResultCallable, url to a ResultConsumer and browser to a Handler.
     */
    public PageTitleTask() {
        this.mode = 1;
        emptyString();
    }

    /**
     * Holds a BrowserActivity in mode 0 and a Handler in mode 1.
     */
    public Object browser;
    /**
     * Holds an Activity in mode 0 and a ResultCallable in mode 1.
     */
    public Object activity;
    /**
     * Holds the url String in mode 0 and a ResultConsumer in mode 1.
     */
    public Object url;
}
