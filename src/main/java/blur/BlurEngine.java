/*
 * Blurs a bitmap by reading its pixels into an int array and running box blurs across and then
 * down, three times per pass. The two directions swap between that array and a same-sized buffer,
 * so each finished pass leaves its result back in the array. boxBlur keeps a running sum of each
 * channel as the window slides along a row or column. index maps a line and position to the array
 * for either direction, and clamp repeats the edge pixels.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A Gaussian-like blur: each pass runs three box blurs of the radius across and then down the
 * bitmap, scaled to the size in the params. Returns a new bitmap; the input is left as it is.
 */
public class BlurEngine {

    public static Bitmap blur(Context context, Bitmap input, BlurParams params) {
        // A size of zero or less keeps the input's own dimension.
        int width = params.width > 0 ? params.width : input.getWidth();
        int height = params.height > 0 ? params.height : input.getHeight();
        Bitmap sized = (width == input.getWidth() && height == input.getHeight())
                ? input : Bitmap.createScaledBitmap(input, width, height, true);
        int[] pixels = new int[width * height];
        sized.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of 0 or less skips blurring and only copies the pixels.
        int radius = Math.max(0, Math.min(25, params.radius));
        if (radius > 0) {
            int[] buffer = new int[pixels.length];
            // A passes value below 1 still runs one pass.
            for (int pass = 0; pass < Math.max(1, params.passes); pass++) {
                for (int box = 0; box < 3; box++) {
                    boxBlur(pixels, buffer, width, height, radius, true);
                    boxBlur(buffer, pixels, width, height, radius, false);
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        // Only the scaled copy made here is recycled, never the caller's bitmap.
        if (sized != input) sized.recycle();
        return result;
    }

    /** One box blur along rows (horizontal) or columns, edges clamped; each channel by itself. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Radius 2 gives a window of 5 pixels, and the integer division truncates each average.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Clamping repeats the edge pixel, so with radius 1 the first sum is pixel 0 twice
            // plus pixel 1.
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), width, horizontal)];
                a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Adding the pixel at i+radius+1 and dropping the one at i-radius moves the window
                // to the next centre.
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int remove = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
                b += (add & 0xFF) - (remove & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // In column mode, i is the row and line is the column.
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
