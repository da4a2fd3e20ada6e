/*
 * Serves as both the download question's yes button and the download's listener. Pressing yes
 * builds a DownloadTask for PageTitleTask's url into the app's downloads folder and queues it with
 * this object as the callback. When the task ends, a completed file is offered for opening, and
 * any other end shows the cause as a toast.
 */
package app.browser2;

import android.content.DialogInterface;
import android.os.Environment;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;

import java.io.File;

import app.dialog.Defaults;
import app.update.AppUtils;
import app.update.UrlHelper;

/** The download question's yes (4): downloads the file into the app's download folder, then offers to open it. */
public final class ClickListener extends DownloadListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final PageTitleTask task;

    public ClickListener(int mode, PageTitleTask task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity browser = (BrowserActivity) task.browser;
        String url = (String) task.url;
        // A name cached earlier for this address wins. Otherwise one is derived from the URL
        // itself.
        String name = UrlHelper.fileNameCache.get(url);
        if (name == null) {
            name = BrowserActivity.fileNameFromUrl(url);
        }
        // The app-specific external downloads folder. It can be null if external storage is
        // unavailable.
        File folder = browser.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The task is kept on the activity, so the running download stays reachable from it.
        browser.downloadTask = new DownloadTask.Builder(url, folder).setFilename(name).build();
        browser.downloadTask.enqueue(this);
    }

    @Override
    public void taskStart(DownloadTask downloadTask) {
    }

    @Override
    public void taskEnd(DownloadTask downloadTask, EndCause cause, Exception realCause) {
        BrowserActivity browser = (BrowserActivity) task.browser;
        // Only COMPLETED opens the file. Cancelled or failed tasks show realCause as text, which
        // reads "null" when no exception was given.
        if (cause == EndCause.COMPLETED) {
            Defaults.openFile(browser, downloadTask.getFile());
        } else {
            AppUtils.showToast(browser, String.valueOf(realCause));
        }
    }
}
