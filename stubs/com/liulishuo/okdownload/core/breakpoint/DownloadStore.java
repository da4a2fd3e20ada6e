package com.liulishuo.okdownload.core.breakpoint;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Stand-in (stubs/): remembers the file each finished download was saved to. */
public class DownloadStore {
    private final Map<String, File> completed = new HashMap<>();

    public synchronized void onTaskEnd(String url, File file) {
        completed.put(url, file);
    }
}
