/*
 * Checks the read and write storage permissions. When either is missing, it can show a dialog that
 * cannot be cancelled, and its OK button requests both permissions together with request code 11.
 */
package creative.photo.video.tool.gallerylock.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Storage permission: the app lists, hides and restores files under external storage.
 */
public class PermissionModelUtil {
    /**
     * Requested together, so one system prompt covers both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 11;
    private final Context context;

    public PermissionModelUtil(Context context) {
        this.context = context;
    }

    /**
     * True if either permission is missing; false only when both are granted.
     */
    public boolean needPermissionCheck() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context must be an Activity, which receives the result.
     */
    public void showPermissionExplanationThenAuthorization() {
        // setCancelable(false) keeps the dialog open until OK is pressed, so the user always
        // reaches the permission request.
        new AlertDialog.Builder(context)
                .setTitle("Storage permission")
                .setMessage("Gallery Lock needs access to your storage to show, lock and restore your photos and videos.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The answer goes to the activity's onRequestPermissionsResult with
                        // REQUEST_CODE 11, so its handler must check that code.
                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_CODE);
                    }
                })
                .show();
    }
}
