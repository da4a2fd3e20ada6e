/*
 * Static helpers shared by the browser screens: byte-count formatting, a lazily created shared
 * result callback, a short device identifier, runtime permission checks and requests, status-bar
 * coloring, a device-identifier dialog and toast display. The identifier is built from a
 * secure-settings string plus the build serial. showCopyDialog shows that identifier and passes
 * it, together with the typed key field, to KeyDialog. Status-bar icon contrast is chosen from the
 * color's luminance. The mutable static fields (preferences, textZoom, toast, dispatcher) can be
 * read or replaced by any caller in the process.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import app.browser2.BrowserActivity;
import app.browser2.HexXorDecoder;
import app.dialog.NegativeButtonListener;
import app.dialog.ShowToastRunnable;
import callback.ResultCallback;
import colors.ColorScratch;

/**
 * Declared abstract and holds only static members, so callers use it without an instance.
 */
public abstract class AppUtils {

    static {
        blank();
    }

    /**
     * No method in this class assigns it, so it is null until set from outside.
     */
    public static SharedPreferences preferences;

    /**
     * Text zoom percentage, 100 by default; this class only stores it.
     */
    public static int textZoom = 100;

    /**
     * Single toast reused by showToast, so a new message replaces the visible text instead of
     * queuing another toast.
     */
    public static Toast toast;

    /**
     * 字节 -> 可读文本
     *
     * @param byteNum 字节(B)
     * @return 可读文本
     */
    public static String formatFileSize(long byteNum) {
        blank();
        discard("", "");
        String fileSzie = HexXorDecoder.decode("");
        // The pattern is decoded at runtime and is also the initial value of fileSzie, which every
        // non-zero branch then overwrites.
        final DecimalFormat decimalFormat = new DecimalFormat(fileSzie);
        // Zero returns early, before any formatting.
        if (byteNum == 0) {
            blank();
            discard("", "");
            blank();
            return "";
        }
        // 存储小于1kb
        if (byteNum < 1024) {
            // Values below 1024, including negative ones, are formatted as raw bytes without
            // division.
            fileSzie = decimalFormat.format((double) byteNum);
            blank();
            discard("", "");
            fileSzie = fileSzie + "";
        } else {
            // 大于1kb
            if (byteNum < 1048576) {
                // Dividing by 1024 gives kilobytes: 1536 bytes becomes 1.5 before the pattern
                // rounds it.
                fileSzie = decimalFormat.format((double) byteNum / 1024);
                blank();
                fileSzie = fileSzie + "";
            } else {
                // 存储大于1024
                if (byteNum < 1073741824) {
                    // The range from 1048576 (1024 squared) up to just below 1073741824 (1024
                    // cubed) is shown in megabytes; for example 3145728 gives 3.0.
                    fileSzie = decimalFormat.format((double) byteNum / 1048576);
                    blank();
                    fileSzie = fileSzie + "";
                } else {
                    // Anything from 1024 cubed upward is divided by that power, so even very large
                    // counts stay in this last unit.
                    fileSzie = decimalFormat.format((double) byteNum / 1073741824);
                    blank();
                    fileSzie = fileSzie + "";
                }
            }
        }
        blank();
        return fileSzie;
    }

    public static ResultCallback dispatcher;

    public static final Object lock = new Object();

    /**
     * Creates the shared callback once. The null check and assignment run under lock, so
     * concurrent first calls get the same instance. Because the field is public, a value assigned
     * to it directly bypasses this path.
     */
    public static ResultCallback getDispatcher() {
        final ResultCallback result;
        synchronized (lock) {
            if (dispatcher == null) {
                dispatcher = new ResultCallback(11, false);
            }
            result = dispatcher;
        }
        blank();
        return result;
    }

    /**
     * 获取设备标识
     *
     * @param activity Activity
     * @return 设备标识
     */
    public static String getDeviceHash(Activity activity) {
        // Reads a secure-settings string and appends Build.SERIAL; the concatenation is the input
        // to the digest.
        final ContentResolver contentResolver = activity.getContentResolver();
        blank();
        discard("", "");
        String deviceId = Settings.Secure.getString(contentResolver, HexXorDecoder.decode(""));
        deviceId += Build.SERIAL;
        try {
            blank();
            discard("", "");
            // If the named digest is unavailable, the catch below returns the unhashed
            // concatenation instead of a hex prefix.
            final MessageDigest digest = MessageDigest.getInstance("");
            final byte[] result = digest.digest(deviceId.getBytes());
            final StringBuilder sb1 = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                // one byte to two hex
                final String s = Integer.toHexString(0xff & result[i]);
                // Single-digit values get a leading zero: byte 0x0a gives "a" and is written as
                // "0a".
                if (s.length() < 2) {
                    sb1.append(0);
                }
                sb1.append(s);
            }
            deviceId = sb1.toString();
            // Only the first six hex characters, which come from three digest bytes, are kept.
            deviceId = deviceId.substring(0, 6);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
            blank();
            return deviceId;
        }
        blank();
        return deviceId;
    }

    /**
     * On API levels above Lollipop, checks four permissions whose names are decoded at runtime. If
     * any one is not granted, it requests all four together with request code 1 and swallows an
     * IllegalArgumentException from the request. The outcome arrives later through the activity's
     * permission callback, not from this method.
     */
    public static void requestStoragePermissions(final Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // 检查权限
            blank();
            discard("", "");
            final String permission_1 = HexXorDecoder.decode("");
            int check_permission_writer = ContextCompat.checkSelfPermission(activity, permission_1);
            blank();
            discard("", "");
            final String permission1_1 = HexXorDecoder.decode("");
            blank();
            final String permission2_1 = HexXorDecoder.decode("");
            blank();
            final String permission3_1 = HexXorDecoder.decode("");
            // Each && short-circuits, so checking stops at the first denied permission.
            boolean has = check_permission_writer == PackageManager.PERMISSION_GRANTED;
            has = has && ContextCompat.checkSelfPermission(activity, permission3_1) == PackageManager.PERMISSION_GRANTED;
            has = has && ContextCompat.checkSelfPermission(activity, permission2_1) == PackageManager.PERMISSION_GRANTED;
            has = has && ContextCompat.checkSelfPermission(activity, permission1_1) == PackageManager.PERMISSION_GRANTED;
            if (!has) {
                //申请权限
                try {
                ActivityCompat.requestPermissions(activity, new String[]{
                        permission2_1, permission1_1, permission_1, permission3_1
                }, 1);
                } catch (IllegalArgumentException ignored) {}
            }
        }
        blank();
    }

    /**
     * Returns true only when every non-null, non-empty name is granted, and stops at the first
     * denial. A null context, an empty array, or only null and empty entries gives false. Example:
     * {granted, "", null} gives true, while {granted, denied, granted} gives false.
     */
    public static boolean hasPermissions(final Context context, final String[] permissions) {
        boolean havePermissions = false;
        if (context != null) {
            for (final String permission : permissions) {
                if (permission != null) {
                    blank();
                    if (!permission.equals("")) {
                        havePermissions = (context.checkSelfPermission(permission)
                                == PackageManager.PERMISSION_GRANTED);
                        blank();
                        // Logs each name with its result under a decoded tag.
                        final String message = permission + "" + havePermissions;
                        blank();
                        Log.i(HexXorDecoder.decode(""), message);
                        if (!havePermissions) {
                            break;
                        }
                    }
                }
            }
        }
        return havePermissions;
    }

    /**
     * 检查是否拥有权限
     *
     * @param activity    Activity
     * @param callback    接收结果, true有权限，false没有
     * @param permissions 权限
     */
    public static void checkPermissions(
            final Activity activity
            , final ResultCallback callback
            , final String... permissions
    ) {
        // A null activity returns without ever calling the callback.
        if (activity == null) {
            AppUtils.blank();
            return;
        }
        // From API 23 each permission is checked in turn; an empty list leaves check true and
        // reports TRUE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean check = true;
            for (final String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    check = false;
                    break;
                }
            }
            if (check) {
                callback.onResult(Boolean.TRUE);
            } else {
                // The request is only started here. FALSE is reported at once, so the callback
                // never learns the user's answer.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                callback.onResult(Boolean.FALSE);
            }
        } else {
            // Below API 23 permissions are granted at install, so TRUE is reported
            // unconditionally.
            callback.onResult(Boolean.TRUE);
        }
        blank();
    }

    /**
     * 沉浸状态栏
     *
     * @param activity     Activity
     * @param statusBarClr 颜色
     */
    public static void applyStatusBarColor(
            Activity activity
            , int statusBarClr
    ) {
        Window window = activity.getWindow();
        // 清除透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(statusBarClr);
        // Borrows a per-thread double[3] from ColorScratch and creates it on first use, so
        // repeated calls on one thread reuse one array.
        final ThreadLocal scratch = ColorScratch.scratch;
        double[] xyz = (double[]) scratch.get();
        if (xyz == null) {
            xyz = new double[3];
            scratch.set(xyz);
        }
        final int red = Color.red(statusBarClr), green = Color.green(statusBarClr)
                , blue = Color.blue(statusBarClr);
        double red1, green1, blue1
                , X, Y, Z, Y2;
        // Rejects a scratch array of another length stored under the same thread-local, throwing
        // before any conversion.
        if (xyz.length != 3) {
            blank();
            throw new IllegalArgumentException(HexXorDecoder.decode(""));
        }

        // 得到RGB的值应该在[0,1]之间
        red1 = red / 255.0;
        green1 = green / 255.0;
        blue1 = blue / 255.0;

        // 若R不小于0.04045，则用((R+0.055)/1.055)的2.4次方，否则为r/12.92
        red1 = (red1 < 0.04045) ? red1 / 12.92 : Math.pow((red1 + 0.055) / 1.055, 2.4);
        green1 = (green1 < 0.04045) ? green1 / 12.92
                : Math.pow((green1 + 0.055) / 1.055, 2.4);
        blue1 = (blue1 < 0.04045) ? blue1 / 12.92 : Math.pow((blue1 + 0.055) / 1.055, 2.4);

        // 通过上面计算，转换为[0,1]之间
        // XYZ颜色空间值
        X = red1 * 0.4124 + green1 * 0.3576 + blue1 * 0.1805;
        // Y is relative luminance from the linearized channels. X and Z are stored in the scratch
        // array, but only Y decides the icon style.
        Y = red1 * 0.2126 + green1 * 0.7152 + blue1 * 0.0722;
        Z = red1 * 0.0193 + green1 * 0.1192 + blue1 * 0.9505;

        xyz[0] = X * 100;
        Y2 = xyz[1] = Y * 100;
        xyz[2] = Z * 100;

        // 底色值在背景亮度不小于50%时为黑色, 否则为白色
        if (Y2 / 100.0 >= 0.5) {
            // Example: white linearizes to 1.0 per channel, giving Y = 0.2126 + 0.7152 + 0.0722 =
            // 1.0, so dark icons are requested; mid gray 128 linearizes to about 0.216 and takes
            // the other branch.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        } else {
            // Setting 0 clears every system UI visibility flag on the decor view, not only the
            // light-status-bar one.
            window.getDecorView().setSystemUiVisibility(0);
        }
        blank();
    }

    /**
     * 弹出显示设备标识的对话框
     *
     * @param activity Activity
     * @param item     标签文本
     * @param url      传给确认按钮的文本
     */
    public static void showCopyDialog(
            final BrowserActivity activity
            , final String item
            , final String url
    ) {
        final LinearLayout layout;
        final TextView item_title, tip, key_title;
        final EditText item_text, key;
        // Builds a vertical layout of five views in this order: a label, a tip, the read-only
        // identifier field, a second label and the editable key field.
        layout = new LinearLayout(activity);

        item_title = new TextView(activity);
        blank();
        item_title.setText(item.concat(HexXorDecoder.decode("")));
        layout.addView(item_title);

        tip = new TextView(activity);
        blank();
        discard("", "");
        tip.setText(HexXorDecoder.decode(""));
        layout.addView(tip);

        item_text = new EditText(activity);
        // The identifier is recomputed through getDeviceHash each time the dialog opens.
        item_text.setText(AppUtils.getDeviceHash(activity));
        item_text.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // TYPE_NULL and a null key listener block editing, while setTextIsSelectable keeps the
        // text selectable; a tap is handed to CopyClickListener.
        item_text.setInputType(InputType.TYPE_NULL);
        item_text.setKeyListener(null);
        item_text.setTextIsSelectable(true);
        item_text.setOnClickListener(
                new CopyClickListener(
                        activity, item_text
                )
        );
        layout.addView(item_text);

        key_title = new TextView(activity);
        blank();
        key_title.setText(HexXorDecoder.decode(""));
        layout.addView(key_title);

        key = new EditText(activity);
        key.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        layout.addView(key);

        layout.setOrientation(LinearLayout.VERTICAL);//设置布局垂直排布
        layout.setPadding(10, 10, 10, 10);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        blank();
        alertDialog.setTitle(HexXorDecoder.decode(""));
        alertDialog.setView(layout);

        // KeyDialog receives the key field and the identifier field themselves rather than their
        // text, so it sees whatever they hold when the button is pressed.
        final DialogInterface.OnClickListener listener = new KeyDialog(
                key, activity, item_text, url
        );
        blank();
        discard("", "");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE
                , HexXorDecoder.decode(""), listener);

        final DialogInterface.OnClickListener listener2 = new NegativeButtonListener(
                2, activity
        );
        blank();
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE
                , HexXorDecoder.decode(""), listener2);

        // Neither outside taps nor the back key dismiss the dialog by default; key events go to
        // KeyDismissListener.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(
                new KeyDismissListener(1)
        );
        alertDialog.show();
        blank();
    }

    /**
     * Posts a ShowToastRunnable to the UI thread so a background thread can use it; the message
     * appears asynchronously.
     */
    public static void showOnUiThread(final Activity context, final String content) {
        context.runOnUiThread(
                new ShowToastRunnable(context, content, 1)
        );
        blank();
    }

    /**
     * Reuses the static toast and replaces its text, so rapid calls update one toast; the toast
     * keeps the context given when it was first created. Any exception falls back to
     * UrlHelper.showMessage with the same text.
     */
    public static void showToast(final Context context, final String text) {
        try {
            if (toast != null) {//判断是否为空
                toast.setText(text);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (final Exception e) {
            UrlHelper.showMessage(context, text);
        }
        blank();
    }

    // 空操作
    public static void discard(String s, String s1) {
    }

    // 空操作, 返回空字符串
    public static String blank() {
        return "";
    }
}
