/*
 * Checks the icon drawers with real native graphics. A call draw(canvas, width, height, left, top,
 * erase) must paint only inside the box of that size whose corner is at (left, top). It must also
 * leave the canvas save count and matrix as they were. With erase set, it clears what the shape
 * covers, and the shared static colour filter tints what it paints.
 */
package icons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A registered drawer fills the box it is given, and nothing outside it, and leaves the canvas as it found it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconDrawTest {

    @Test
    public void starFillsItsBoxOnly() {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Recording the save count shows any save in the drawer that lacks a matching restore.
        int saves = canvas.getSaveCount();
        // The drawer at index 35 gets a 100 by 120 box with its corner at (150, 40).
        IconBase.ICONS[35].draw(canvas, 100, 120, 150, 40, false);   // box x 150..250, y 40..160
        assertEquals(saves, canvas.getSaveCount());

        // The bounds start inverted so the first opaque pixel sets all four; alpha above 128
        // ignores faint antialiased edges.
        int minX = 300, maxX = -1, minY = 200, maxY = -1;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        // The 512-unit star is scaled to 100 pixels and centred: across it spans the box's width,
        // down it sits between y 50 and 150.
        assertTrue("left " + minX, minX >= 150 && minX <= 153);
        // A 100-wide box from 150 covers pixel columns 150 to 249, hence the strict bound of 250.
        assertTrue("right " + maxX, maxX >= 246 && maxX < 250);
        // Worked: a 120-high box minus the 100-high star leaves 20, split 10 above and 10 below,
        // so 40 + 10 = 50 down to 150; the slack allows for the star's points not reaching that
        // edge.
        assertTrue("top " + minY, minY >= 50 && minY <= 60);
        assertTrue("bottom " + maxY, maxY >= 140 && maxY < 150);
        // The box centre (200, 100) lies inside the star, which paints opaque black when no filter
        // is set.
        assertEquals(Color.BLACK, bitmap.getPixel(200, 100));
    }

    @Test
    public void everyDrawerStaysInASmallBoxAndLeavesTheCanvasAsItFoundIt() {
        for (int i = 0; i < IconBase.ICONS.length; i++) {
            // ICONS has empty slots, which have no drawer to test.
            if (IconBase.ICONS[i] == null) continue;
            Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int saves = canvas.getSaveCount();
            // getMatrix returns a copy, so comparing it afterwards catches a translate or scale
            // left on the canvas.
            Matrix matrix = canvas.getMatrix();
            // A 24 by 24 box in an 80 by 80 bitmap leaves room on every side for stray drawing to
            // show.
            IconBase.ICONS[i].draw(canvas, 24, 24, 30, 20, false);   // box x 30..54, y 20..44
            assertEquals("saves after icon " + i, saves, canvas.getSaveCount());
            assertEquals("matrix after icon " + i, matrix, canvas.getMatrix());
            for (int y = 0; y < 80; y++) {
                for (int x = 0; x < 80; x++) {
                    if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                        // Only pixels with alpha above 128 count, so light antialiasing just
                        // outside the box is tolerated.
                        assertTrue("icon " + i + " drew at " + x + "," + y, x >= 30 && x < 54 && y >= 20 && y < 44);
                    }
                }
            }
        }
    }

    @Test
    public void theEraseFlagClearsWhatTheShapeCoversAndTheTintColoursIt() {
        for (IconBase icon : new IconBase[] {new BubbleIcon(), new LeafIcon(), new IconVariantC()}) {
            Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            // An opaque white background makes the erase visible: the centre pixel must end with
            // zero alpha.
            bitmap.eraseColor(Color.WHITE);
            // The box is the whole bitmap, so its centre (40, 40) is inside each shape.
            icon.draw(new Canvas(bitmap), 80, 80, 0, 0, true);
            assertEquals(icon.getClass().getSimpleName(), 0, Color.alpha(bitmap.getPixel(40, 40)));
        }

        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // colorFilter is static and read by every drawer, so it is cleared in finally even if
        // drawing throws, which keeps other tests untinted.
        IconBase.colorFilter = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        try {
            new IconVariantB().draw(new Canvas(bitmap), 80, 80, 0, 0, false);
        } finally {
            IconBase.colorFilter = null;
        }
        boolean red = false;
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 80; x++) {
                int pixel = bitmap.getPixel(x, y);
                // Every opaque pixel must be reddish, which a black one left untinted would fail;
                // transparent pixels are skipped.
                assertTrue("black at " + x + "," + y, Color.alpha(pixel) < 128 || Color.red(pixel) > 128);
                red |= pixel == Color.RED;
            }
        }
        // At least one pixel of exactly opaque red shows that the tint reached the painted shape.
        assertTrue(red);
    }
}
