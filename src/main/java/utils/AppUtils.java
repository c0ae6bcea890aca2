package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import sweet.snap.art.base.AppController;

/** The second home's helpers: the store page, installed apps, the crop output and a photo's EXIF orientation. */
public class AppUtils {

    /** Opens the app's store page, in the store app when there is one, else in the browser. */
    public static void openStore(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppController.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The EXIF orientation tag of the photo at path (ExifInterface.ORIENTATION_*). */
    public static int getImageOrientation(String path) throws IOException {
        if (path == null) throw new IOException("no image path");
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /** Deletes the crop and cut output left by an earlier edit. */
    public static void clearTemp(Context context) {
        context.getFileStreamPath("tmp191119").delete();
    }
}
