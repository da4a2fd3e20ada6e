/*
 * Each thread sees its own array, and get returns null until that thread sets one.
 */
package colors;

/** Per-thread room for the XYZ colour values AppUtils.applyStatusBarColor computes. */
public final class ColorScratch {
    public static final ThreadLocal<double[]> scratch = new ThreadLocal<>();
}
