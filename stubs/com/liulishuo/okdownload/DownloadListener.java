package com.liulishuo.okdownload;

import com.liulishuo.okdownload.core.cause.EndCause;

/** Stand-in (stubs/): told on the main thread when a download task ends. */
public interface DownloadListener {
    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);
}
