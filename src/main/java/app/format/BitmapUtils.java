/*
 * Static helpers that load a bitmap from the app's assets, shrink one to fit inside a box while
 * keeping its aspect ratio, and scale one to cover a box, cropping the overflow evenly on both
 * sides. None keeps state, and each returns either a new bitmap or the one it was given.
 */
package app.format;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Returns null when the asset cannot be opened, when a NullPointerException occurs, or when
     * BitmapFactory cannot decode the stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assetManager.open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap scaleToFit(Bitmap bitmap, int w, int h) {
        if (h > 0 && w > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float wh = (float) width / (float) height;
            // Fits the box by its tighter side: a 400x200 bitmap in 600x200 gives w = 200*2 = 400,
            // and in 300x300 it gives h = 300/2 = 150. A zero or negative w or h skips scaling and
            // returns the input.
            if ((float) w/(float) h > wh) {
                w = (int) ((float) h * wh);
            } else {
                h = (int) ((float) w / wh);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    // Scales the source to cover W x H and draws it centered on a new bitmap of that size.
    public static Bitmap centerCrop(Bitmap srcBmp, int H, int W)
    {
        if (srcBmp == null) return null;
        int width = srcBmp.getWidth();
        int height = srcBmp.getHeight();
        // Note the H-then-W parameter order. For example, a 100x50 source into 100x100 gives scale
        // max(1, 2) = 2, so it is drawn at 200x100 with left -50 and top 0.
        float scale = Math.max((float) W / (float) width, (float) H / (float) height);
        float scaledWidth = (float) width * scale;
        float scaledHeight = scale * (float) height;
        float left = ((float) W - scaledWidth) / 2.0F;
        float top = ((float) H - scaledHeight) / 2.0F;
        RectF targetRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        Bitmap dstBmp = Bitmap.createBitmap(W, H, srcBmp.getConfig());
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawBitmap(srcBmp, null, targetRect, null);
        return dstBmp;
    }
}
