package gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.photo.FilePathResolver;
import sweet.snap.art.base.AppController;

/** Reads what the home needs of a picked image: its EXIF orientation and a file path to it. */
public class BitmapLoader {

    public static int getImageOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return 0;
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The Uri's file path (FilePathResolver) when it is readable; any other content is copied to the cache. */
    public static String getPathFromIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return null;
        Context context = AppController.getInstance();
        String path = FilePathResolver.getPath(context, uri);
        if (path != null && new File(path).canRead()) return path;
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
