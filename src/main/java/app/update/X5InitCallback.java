/*
 * The SDK calls onViewInitFinished when its set-up ends. The static x5Core keeps that answer for
 * every later reader, and it is false until then.
 */
package app.update;

import com.tencent.smtt.sdk.QbSdk;

/** Learns from the X5 SDK whether its core loaded; the main screen then picks the X5 or the system web view. */
public final class X5InitCallback implements QbSdk.PreInitCallback {
    public static boolean x5Core;

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        x5Core = isX5Core;
    }
}
