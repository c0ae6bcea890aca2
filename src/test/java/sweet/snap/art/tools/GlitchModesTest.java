/*
 * Checks three of GlitchView's modes on a 40×40 gradient photo: mode 4 inverts the colours, mode 6
 * makes blocks of one colour, and mode -1 returns the original. Each call to setMode is followed
 * by getResultBitmap, and the test reads pixels from that result.
 */
package sweet.snap.art.tools;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crop.GlitchView;

/** The glitch tool's modes change the pixels as named; "none" (-1) gives the photo back. */
@RunWith(RobolectricTestRunner.class)
public class GlitchModesTest {

    @Test
    public void negativeInvertsAndPixelFillsBlocks() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            // Each pixel encodes its own place: (x, y) becomes rgb(6x, 6y, 100), so (10, 20) is
            // rgb(60, 120, 100) and no two neighbours share a colour.
            for (int y = 0; y < 40; y++) photo.setPixel(x, y, Color.rgb(x * 6, y * 6, 100));
        }
        GlitchView view = new GlitchView(ApplicationProvider.getApplicationContext(), photo);
        view.setTranslateValues(15);

        view.setMode(4);
        // Inverting rgb(60, 120, 100) channel by channel gives rgb(195, 135, 155).
        assertEquals(Color.rgb(255 - 60, 255 - 120, 155), view.getResultBitmap().getPixel(10, 20));

        view.setMode(6);
        Bitmap pixelated = view.getResultBitmap();
        // In the source, (0, 0) is rgb(0, 0, 100) and (1, 1) is rgb(6, 6, 100), so an equal pair
        // shows that both fell into one filled block.
        assertEquals(pixelated.getPixel(0, 0), pixelated.getPixel(1, 1));

        view.setMode(-1);
        // Switching to -1 after the other modes must still give the untouched photo, so no mode
        // changes the photo that the view holds.
        assertEquals(photo.getPixel(10, 20), view.getResultBitmap().getPixel(10, 20));
    }
}
