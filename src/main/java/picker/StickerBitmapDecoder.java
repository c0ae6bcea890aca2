package picker;

import android.content.Context;
import android.graphics.Bitmap;

import storage.BitmapLoader;

/** Decodes a sticker image from the assets or from a file; maxSize <= 0 keeps its full size. */
public class StickerBitmapDecoder {

    public static Bitmap loadFromAssets(Context context, String assetPath, int maxSize) {
        return BitmapLoader.loadAsset(context, assetPath, maxSize);
    }

    public static Bitmap loadFromFile(String path, int maxSize) {
        return BitmapLoader.decodeFile(path, 0, maxSize);
    }
}
