/*
 * Records code paths passed to install in a shared set, and works out once whether the virtual
 * machine loads several dex files by itself.
 */
package app.browser2.loader;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

/** Installs the app's code paths; a virtual machine of version 2 or later loads every dex file itself. */
public final class DexLoader {
    public static final HashSet<String> installedPaths = new HashSet<>();
    /**
     * Evaluated once when the class loads, from the java.vm.version system property.
     */
    public static final boolean alreadySupported = supportsMultipleDexFiles(System.getProperty("java.vm.version"));

    static boolean supportsMultipleDexFiles(String vmVersion) {
        try {
            // Reads the leading digits before the first non-digit. "2.1.0" gives 2, which is true,
            // and "1.6.0" gives 1, which is false. A null value gives false, and text that does
            // not start with a digit makes parseInt throw, which is caught as false.
            return vmVersion != null && Integer.parseInt(vmVersion.split("\\D", 2)[0]) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void install(Context context, File sourceDir, File dataDir) {
        // The set is static and shared, so access is locked on it. Adding a path that is already
        // present changes nothing.
        synchronized (installedPaths) {
            installedPaths.add(sourceDir.getPath());
        }
    }
}
