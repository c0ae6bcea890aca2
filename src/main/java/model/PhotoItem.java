package model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** One image file of an album, with an optional smaller thumbnail file beside it. */
public class PhotoItem {

    public String path;
    public String thumbnailPath;

    public PhotoItem(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /** The thumbnail file, subsampled by powers of two while its longer side exceeds size. */
    public Bitmap decodeThumbnail(int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnailPath, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(thumbnailPath, options);
    }

    public Bitmap decodeBitmap() {
        return BitmapFactory.decodeFile(path);
    }
}
