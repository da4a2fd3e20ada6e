/*
 * hash streams the file through an MD5 digest in 8 KB chunks, so a large file is never held whole
 * in memory. It returns the 16-byte digest as 32 lowercase hex digits, and an empty file still
 * yields a full 32-digit digest.
 */
package hashing;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Names a file by the MD5 digest of its bytes. */
public final class FileHasher {
    public final Activity activity;

    public FileHasher(Activity activity) {
        this.activity = activity;
    }

    public static String hash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                // Only the first count bytes are valid after a read, and the last chunk is usually
                // shorter than the buffer.
                digest.update(buffer, 0, count);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff maps the byte to 0..255, and %02x pads it to two digits: byte -1
            // becomes ff and byte 15 becomes 0f.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
