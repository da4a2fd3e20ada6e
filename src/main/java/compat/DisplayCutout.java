/*
 * Sets short-edges cutout mode on the given params. Call it only on API 28 or later, because the
 * field and constant come from that level, and the params only take effect once applied to a
 * window.
 */
package compat;

import android.view.WindowManager;

/** Lets a full-screen window draw into the display cutout (API 28 and later). */
public final class DisplayCutout {
    public static void apply(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
