/*
 * Keeps BeautyItem thumbnails in two static lists: addThumbnail collects the originals,
 * scaleThumbnails shrinks and filters them into scaledThumbnails, and clear swaps both for new
 * empty lists.
 */
package app.photo;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.model.BeautyItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public final class ThumbnailCache {
    public static List<BeautyItem> scaledThumbnails = new ArrayList<>(10);
    public static List<BeautyItem> thumbnails = new ArrayList<>(10);

    public static void addThumbnail(BeautyItem beautyItem) {
        thumbnails.add(beautyItem);
    }

    public static void clear() {
        thumbnails = new ArrayList<>();
        scaledThumbnails = new ArrayList<>();
    }

    public static List<BeautyItem> scaleThumbnails(Context context) {
        for (BeautyItem beautyItem : thumbnails) {
            float dimension = context.getResources().getDimension(R.dimen.thumbnail_size);
            // The width becomes the thumbnail_size dimension and the height keeps the aspect
            // ratio, so a 400x300 bitmap at 120 gives 90. Items are changed in place and appended.
            // A second call without clear() therefore rescales each item again and adds it twice.
            float height = (dimension * ((float) beautyItem.bitmap.getHeight())) / ((float) beautyItem.bitmap.getWidth());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(beautyItem.bitmap, (int) dimension, (int) height, false);
            beautyItem.bitmap = scaledBitmap;
            beautyItem.bitmap = beautyItem.filter.apply(scaledBitmap);
            scaledThumbnails.add(beautyItem);
        }
        return scaledThumbnails;
    }
}
