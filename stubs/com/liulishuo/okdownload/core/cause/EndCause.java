package com.liulishuo.okdownload.core.cause;

/** Stand-in (stubs/): how a download task ended. */
public enum EndCause {
    COMPLETED,
    ERROR
}
