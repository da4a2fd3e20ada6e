/*
 * Carries a downloaded file together with the context used to open it.
 */
package app.files;

import android.content.Context;

import java.io.File;

/** A downloaded file and the context that opens it. */
public final class FileOpenData {
    public final Context context;
    public final File file;

    public FileOpenData(Context context, File file) {
        this.context = context;
        this.file = file;
    }
}
