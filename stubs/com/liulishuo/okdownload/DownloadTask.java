package com.liulishuo.okdownload;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/** Stand-in (stubs/) for OkDownload's task: fetches its address into its file on a thread of its own. */
public class DownloadTask {
    private final String url;
    private final File file;

    DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public void enqueue(DownloadListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Exception error = null;
            try {
                fetch();
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final Exception realCause = error;
            mainHandler.post(() -> listener.taskEnd(this, realCause == null ? EndCause.COMPLETED : EndCause.ERROR, realCause));
        }).start();
    }

    private void fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            file.getParentFile().mkdirs();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final String url;
        private final File parentFile;
        private String filename;

        public Builder(String url, File parentFile) {
            this.url = url;
            this.parentFile = parentFile;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        /** A task given no file name takes the last segment of its address. */
        public DownloadTask build() {
            String name = filename;
            if (name == null || name.isEmpty()) {
                String path = URI.create(url).getPath();
                name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            }
            return new DownloadTask(url, new File(parentFile, name.isEmpty() ? "download" : name));
        }
    }
}
