package com.liulishuo.okdownload.core.breakpoint;

/** Stand-in (stubs/): the store OkDownload is built with; the stand-in's tasks do not resume, so it keeps nothing. */
public class DownloadStore {
}
