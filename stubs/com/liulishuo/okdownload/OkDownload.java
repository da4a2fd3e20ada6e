package com.liulishuo.okdownload;

import android.content.Context;

import com.liulishuo.okdownload.core.breakpoint.DownloadStore;

/** Stand-in (stubs/) for OkDownload, which no registry here serves: the one instance the app sets up at start. */
public class OkDownload {
    private static OkDownload singleton;
    public final Context context;
    public final DownloadStore downloadStore;

    OkDownload(Context context, DownloadStore downloadStore) {
        this.context = context;
        this.downloadStore = downloadStore;
    }

    public static synchronized void setSingletonInstance(OkDownload okDownload) {
        singleton = okDownload;
    }

    public static synchronized OkDownload with() {
        if (singleton == null) {
            throw new IllegalStateException("OkDownload is not set up");
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;
        private DownloadStore downloadStore;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder downloadStore(DownloadStore downloadStore) {
            this.downloadStore = downloadStore;
            return this;
        }

        public OkDownload build() {
            return new OkDownload(context, downloadStore != null ? downloadStore : new DownloadStore());
        }
    }
}
