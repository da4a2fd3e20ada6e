/*
 * Saves a data string sent from page script as a file and then opens it; JsBridge.down runs it on
 * the UI thread. Mode 0 and every other mode run the same steps. First it requests storage
 * permission on newer API levels, and it names the file from the data's MIME type when no name was
 * given. Then it creates the target directory, refuses any path that resolves outside it, copies
 * the data with FileCopier, and may rename the file with its hash. Finally it shows the path in a
 * toast and opens the file. Failures end in a toast, not in an exception.
 */
package app.browser;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import app.browser2.BrowserActivity;
import app.browser2.HexXorDecoder;
import app.dialog.Defaults;
import app.update.AppUtils;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import files.FileCopier;
import hashing.FileHasher;

public final class DownloadTask2 implements Runnable {
    public final int mode;
    
    public final Activity activity;
    public final String fileName;
    public final String url;
    
    public DownloadTask2(Activity activity, String fileName, String url, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
        empty() ;
    }

    public static void noop(String s, String s1) {}

    public static String empty() {
        return "";
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. A
     * separator is appended to the base so that a base of "/a/dl" does not accept "/a/dl2/x".
     * getCanonicalPath can throw IOException, which reaches run's catch and shows the error toast.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
/**
 * Decodes every message, path and permission string before the switch, because both branches use
 * all of them.
 */
@Override
    public final void run() {
        empty() ;
        final String pathPrefix = HexXorDecoder.decode("");
        empty() ;
        final String directory = HexXorDecoder.decode("");
        empty() ;
        final String outOfMemoryMessage = HexXorDecoder.decode("");
        empty() ;
        final String namePrefix = HexXorDecoder.decode("");
        empty() ;
        final String nameChars = HexXorDecoder.decode("");
        String data = this.url;
        empty() ;
        final String unsupportedMessage = HexXorDecoder.decode("");
        String name = this.fileName;
        empty() ;
        final String permission = HexXorDecoder.decode("");
        final Activity activity = this.activity;
        empty() ;
        final String checkedPermission = HexXorDecoder.decode("");
        empty() ;
        final String hashPlaceholder = HexXorDecoder.decode("");
        switch (mode) {
            case 0: {
                download: {
                    try {
                        // Permission is requested only above API level 21 and only when it is not
                        // yet granted. requestPermissions does not wait for the user, so this run
                        // continues at once, and the result arrives under request code 1.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(
                                activity, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    activity, new String[] {
                                        permission, checkedPermission}, 1);
                        }
                        // Without storage permission the task ends silently, with no toast. The
                        // cast also requires the activity to be a BrowserActivity.
                        if (((BrowserActivity)activity).checkStoragePermission()) {
                            // 파일 이름이 비어 있으면 데이터의 MIME 형식에서 이름을 만듦
                            if (name.equals("")) {
                                // A name is generated only when the caller passed an empty one.
                                // The MIME type cut from the data must map to a known extension
                                // through MimeTypeMap, or the task stops with the unsupported
                                // toast.
                                String mimeType = data.substring(0, data.indexOf(""))
                                        .substring(data.indexOf("") + 1);
                                // MimeTypeMap을 활용하여 확장자 반환
                                String extension = MimeTypeMap.getSingleton()
                                        .getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    AppUtils.showToast(activity, unsupportedMessage);
                                    break download;
                                }
                                StringBuilder builder = new StringBuilder();
                                Random rand = new Random();
                                StringBuilder sb = new StringBuilder(4);
                                for (int k = 0; k < 4; k++) {
                                    // Picks 4 characters at indexes 0 to 35, so nameChars needs at
                                    // least 36 characters. That gives 36^4 = 1,679,616 possible
                                    // suffixes, and no check is made for an existing file with the
                                    // same name.
                                    sb.append(nameChars.charAt(rand.nextInt(36)));
                                }
                                name = builder.append(new StringBuilder(namePrefix).append(sb).toString())
                                        .append("").append(extension).toString();
                            }
                            if (!name.contains("")) {
                                AppUtils.showToast(activity, unsupportedMessage);
                            } else {
                                if (data.contains("")) {
                                    try {
                                        // A large data string can exhaust memory while being
                                        // copied. OutOfMemoryError is an Error, not an Exception,
                                        // so it needs its own catch rather than the outer one.
                                        data = data.substring(data.indexOf("") + 1);
                                    } catch (OutOfMemoryError e) {
                                        AppUtils.showToast(activity, outOfMemoryMessage);
                                        break download;
                                    }
                                }
                                final File sub = new File(directory);
                                if (!sub.exists()) {
                                    // mkdirs also creates any missing parent directories.
                                    sub.mkdirs();
                                }
                                String path = pathPrefix + name;
                                // The name can come from page script, so a name such as "../x"
                                // could resolve outside the directory; such paths are rejected
                                // before anything is written.
                                if (!isInside(sub, new File(path))) {
                                    AppUtils.showToast(activity, unsupportedMessage);
                                    break download;
                                }
                                FileCopier.copy(data, path);
                                // When the path ends with the placeholder, every occurrence of it
                                // is replaced by the file's hash and the file is renamed. The
                                // toast and openFile then use the renamed path.
                                if (path.endsWith(hashPlaceholder)) {
                                    // 해시값 가져오기
                                    new FileHasher(activity);
                                    String hashedPath = path.replace(hashPlaceholder, "" + FileHasher.hash(new File(path)));
                                    new File(path).renameTo(new File(hashedPath));
                                    path = hashedPath;
                                }
                                AppUtils.showToast(activity, String.format(activity.getString(R.string.file_downloaded), path));
                                Defaults.openFile(activity, new File(path));
                            }
                        }
                    } catch (Exception e) {
                        // Catches any Exception from the steps above, including a failed cast,
                        // IOException and index errors, and shows one generic toast.
                        empty() ;
                        AppUtils.showToast(activity, HexXorDecoder.decode(""));
                    }
                }
                empty() ;
                 break;
            }
            // Repeats mode 0 step for step, so a change to either branch has to be made in both.
            default: {
                download: {
                    try {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(activity,
                                checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[] {
                                    permission, checkedPermission
                            }, 1);
                        }
                        if (((BrowserActivity)activity).checkStoragePermission()) {
                            if (name.equals("")) {
                                String mimeType = data.substring(0, data.indexOf(""))
                                        .substring(data.indexOf("") + 1);
                                String extension = MimeTypeMap.getSingleton()
                                        .getExtensionFromMimeType(mimeType);
                                if (extension == null) {
                                    AppUtils.showToast(activity, unsupportedMessage);
                                    break download;
                                }
                                final StringBuilder sb = new StringBuilder();
                                final Random random = new Random();
                                final StringBuilder sb3 = new StringBuilder(4);
                                for (int i = 0; i < 4; ++i) {
                                    sb3.append(nameChars.charAt(random.nextInt(36)));
                                }
                                name = sb.append(new StringBuilder(namePrefix).append(sb3).toString())
                                        .append("").append(extension).toString();
                            }
                            if (!name.contains("")) {
                                AppUtils.showToast(activity, unsupportedMessage);
                            } else {
                                if (data.contains("")) {
                                    try {
                                        data = data.substring(data.indexOf("") + 1);
                                    }
                                    catch (OutOfMemoryError outOfMemoryError) {
                                        AppUtils.showToast(activity, outOfMemoryMessage);
                                        break download;
                                    }
                                }

                                final File file = new File(directory);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                String path = pathPrefix + name;
                                if (!isInside(file, new File(path))) {
                                    AppUtils.showToast(activity, unsupportedMessage);
                                    break download;
                                }
                                FileCopier.copy(data, path);
                                if (path.endsWith(hashPlaceholder)) {
                                    new FileHasher(activity);
                                    String hashedPath = path.replace(hashPlaceholder, "" + FileHasher.hash(new File(path)));
                                    new File(path).renameTo(new File(hashedPath));
                                    path = hashedPath;
                                }

                                AppUtils.showToast(activity, String.format(activity.getString(R.string.file_downloaded), path));
                                Defaults.openFile(activity, new File(path));
                            }
                        }
                    }
                    catch (Exception ex) {
                        empty() ;
                        AppUtils.showToast(activity, HexXorDecoder.decode(""));
                    }
                }
                empty() ;
                 break;
            }
        }
    }
}
