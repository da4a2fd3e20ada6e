/*
 * Holds one map shared by the whole process. Hashtable locks each single get or put, and it throws
 * NullPointerException on a null key or value.
 */
package app.update;

import java.util.Hashtable;

/** The app's stored preferences, read once at start by BrowserApp. */
public final class PreferenceCache {
    public static final Hashtable<String, Object> values = new Hashtable<>();
}
