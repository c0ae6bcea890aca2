/*
 * Images come in as a file path, a Uri or an asset. Each is read twice: a bounds-only pass to get
 * its size, then a decode with a sample size chosen from maxSize. File and Uri results then pass
 * through upright, which applies the EXIF orientation and scales down exactly to maxSize.
 * decodeUri prefers an existing file path and falls back to the content resolver's stream.
 * saveBitmap writes through MediaStore on Android 10 and later, and as a plain file in the public
 * Pictures folder before that.
 */
package storage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.photo.FilePathResolver;
import app.photo.ImageUtils;
import imaging.ExifRotator;

/**
 * Decodes images for the editor, scaled so the longer side is at most maxSize (no limit when
 * maxSize <= 0) and turned upright by an EXIF orientation tag, and saves results to the pictures
 * folder.
 */
public class BitmapLoader {

    /** The EXIF orientation tag of the picked image. */
    public static int getRotation(Activity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // A null stream or any read error gives 0, the same value as a missing tag.
            if (in == null) return 0;
            return new androidx.exifinterface.media.ExifInterface(in).getAttributeInt(
                    androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The picked image as a path, or its Uri text when it has no file path. */
    public static String getImagePath(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) return null;
        // Only a file Uri yields a path; a content Uri comes back as its own string.
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        return path != null ? path : uri.toString();
    }

    public static Bitmap loadBitmap(Activity activity, Uri uri, int orientation, int maxSize) {
        // A Uri without a scheme is treated as a bare file path.
        if (uri.getScheme() == null) return decodeFile(uri.getPath(), orientation, maxSize);
        return decodeUri(activity, uri, orientation, maxSize);
    }

    public static Bitmap loadAsset(Context context, String assetPath, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight. The stream is opened again below
            // because this pass has already consumed it.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            try (InputStream in = context.getAssets().open(assetPath)) {
                // Asset images are only sampled: they are neither rotated nor scaled to exactly
                // maxSize.
                return BitmapFactory.decodeStream(in, null, sampled(bounds, maxSize));
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int orientation, int maxSize) {
        if (path == null || !new File(path).exists()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file that cannot be decoded gives null, and upright passes that null through.
        return upright(BitmapFactory.decodeFile(path, sampled(bounds, maxSize)), orientation, maxSize);
    }

    public static Bitmap decodeUri(Context context, Uri uri, int orientation, int maxSize) {
        // A Uri with no scheme gives its path directly; any other Uri is looked up through
        // FilePathResolver.
        String path = uri.getScheme() == null ? uri.getPath() : FilePathResolver.getPath(context, uri);
        if (path != null && new File(path).exists()) return decodeFile(path, orientation, maxSize);
        try {
            ContentResolver resolver = context.getContentResolver();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return upright(BitmapFactory.decodeStream(in, null, sampled(bounds, maxSize)), orientation, maxSize);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the bitmap as PNG or JPEG under Pictures/dir and returns its Uri, or null on failure.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String dir, boolean png) {
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
                // The two are joined with no separator, so dir needs a leading slash: "/Frames"
                // gives "Pictures/Frames".
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + dir);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return null;
                boolean saved;
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // Quality 100 applies to JPEG; PNG is lossless and ignores the quality value.
                    saved = out != null && bitmap.compress(format, 100, out);
                } catch (Exception e) {
                    saved = false;
                }
                if (!saved) {
                    // Deletes the row that insert just created, so a failed save leaves no empty
                    // entry behind.
                    context.getContentResolver().delete(uri, null, null);
                    return null;
                }
                return uri;
            }
            // Before Android 10, the file is written directly, and an existing file with the same
            // name is overwritten.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir);
            if (!folder.exists() && !folder.mkdirs()) return null;
            File file = new File(folder, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 100, out)) return null;
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bitmaps decoded with these options are mutable.
        options.inMutable = true;
        // Without a positive maxSize or known bounds, inSampleSize stays at its default and the
        // image decodes at full size.
        if (maxSize > 0 && bounds.outWidth > 0 && bounds.outHeight > 0) {
            options.inSampleSize = ImageUtils.calculateInSampleSize(bounds, maxSize, maxSize);
        }
        return options;
    }

    private static Bitmap upright(Bitmap bitmap, int orientation, int maxSize) {
        if (bitmap == null) return null;
        Bitmap rotated = ExifRotator.rotate(bitmap, orientation);
        // The old bitmap is recycled only when rotate returned a different object.
        if (rotated != null && rotated != bitmap) {
            bitmap.recycle();
            bitmap = rotated;
        }
        // Example: 4000×3000 with maxSize 2048 gives scale 0.512, so the result is 2048×1536. The
        // Math.max(1, …) keeps a side at 1 px: 10000×1 at maxSize 100 becomes 100×1.
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && longer > maxSize) {
            float scale = (float) maxSize / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, so the source is recycled only when a
            // new bitmap came back.
            if (scaled != bitmap) bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }
}
