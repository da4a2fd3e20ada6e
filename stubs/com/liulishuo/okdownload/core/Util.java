package com.liulishuo.okdownload.core;

import android.content.Context;

import com.liulishuo.okdownload.core.breakpoint.DownloadStore;

/** Stand-in (stubs/): makes the store OkDownload keeps its finished downloads in. */
public class Util {
    public static DownloadStore createDefaultDatabase(Context context) {
        return new DownloadStore();
    }
}
