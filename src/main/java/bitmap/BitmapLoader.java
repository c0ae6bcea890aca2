package bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.photo.ImageUtils;

/** Decodes an image Uri (file or content) no larger than maxSize on its longer side. */
public class BitmapLoader {

    /**
     * rotation is in degrees (0 leaves the image as it is). Returns null when the Uri cannot be
     * read or decoded.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int rotation, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null || rotation == 0) return bitmap;
            return ImageUtils.rotateBitmap(bitmap, rotation);
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        }
    }
}
