/*
 * Decodes the whole base64 string in memory, then creates or overwrites the file at path and
 * writes the bytes. Try-with-resources closes the stream even when the write fails.
 */
package files;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the base64 body of a data address into a file. */
public final class FileCopier {
    public static void copy(String data, String path) throws IOException {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        try (FileOutputStream output = new FileOutputStream(path)) {
            output.write(bytes);
        }
    }
}
