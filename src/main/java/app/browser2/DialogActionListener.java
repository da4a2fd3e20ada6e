/*
 * Handles the buttons of the storage, file chooser and exit dialogs, chosen by mode. The chooser's
 * answers start activities for result: a picture pick or a camera capture whose output address is
 * kept in pendingUri. The activity's result handling, under these request codes, later completes
 * or cancels the page's upload.
 */
package app.browser2;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 0 opens the all-files access settings, 1 asks for the storage permission, 2 answers the file
 * chooser's options (pick a picture, take a photo, cancel), 3 leaves the app.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserActivity activity;

    public DialogActionListener(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrowserActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Opens this package's own all-files access page in the system settings.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                return;
            case 1:
                // The user's answer returns to the activity's onRequestPermissionsResult with
                // request code 1.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return;
            case 2:
                // which is the index of the chosen item: 0 pick, 1 camera, anything else cancels.
                if (which == 0) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // The pick allows several images. The result returns under request code
                    // 0x2710.
                    activity.startActivityForResult(pick, 0x2710);
                } else if (which == 1) {
                    // A timestamp in the name gives each capture a new file.
                    File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                            "photo_" + System.currentTimeMillis() + ".jpg");
                    // Creates the pictures folder if needed, because the camera app cannot write
                    // into a missing folder.
                    photo.getParentFile().mkdirs();
                    // The package name is used as the FileProvider authority, so it must match the
                    // provider declared for the app, or getUriForFile throws
                    // IllegalArgumentException.
                    activity.pendingUri = FileProvider.getUriForFile(activity, activity.getPackageName(), photo);
                    // The write grant lets the camera app store the photo at pendingUri.
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, activity.pendingUri)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    activity.startActivityForResult(capture, 11);
                } else {
                    activity.cancelFileChooser();
                }
                return;
            default:
                // Mode 3, and any other mode, finishes the activity.
                activity.finish();
        }
    }
}
