/*
 * Drives the sticker eraser in a bare Robolectric activity. A 40x40 red StickerView with an
 * identity matrix sits in one layer, and an EraserView bound to it sits in a layer above. A
 * listener records every undo and redo availability change as a string. A horizontal stroke at y =
 * 20 must clear alpha on that row and leave y = 5 opaque. Undo must bring back the red and redo
 * clear it again, and then the erased bitmap goes back to the sticker.
 */
package sweet.snap.art.ui.sticker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The sticker eraser as the editor drives it: erase a stroke, undo it, redo it, keep the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    @Test
    public void strokeErasesAndUndoRedoReplayIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout eraserLayer = new FrameLayout(activity);
        root.addView(stickers);
        root.addView(eraserLayer);

        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView sticker = new StickerView(activity, red, null, null, null, "", null);
        // With an identity matrix, the test reads bitmap pixels at the same coordinates it
        // touched.
        sticker.setMatix(new Matrix());
        stickers.addView(sticker);

        List<String> events = new ArrayList<>();
        EraserView eraser = new EraserView(activity, sticker);
        // The eraser takes the sticker's alpha. Once the eraser is attached the sticker reports 0,
        // and at the end it is given back the eraser's value, which is expected to be 255.
        eraser.setBitmapAlpha(sticker.getBitmapAlpha());
        eraser.setUndoRedoStageChangeListener(new EraserView.EraserListener() {
            @Override public void onUndoAvailable() { events.add("undo+"); }
            @Override public void onUndoUnavailable() { events.add("undo-"); }
            @Override public void onRedoAvailable() { events.add("redo+"); }
            @Override public void onRedoUnavailable() { events.add("redo-"); }
        });
        // A size of 10 and a hardness of 100 must not reach 15 px from the stroke, which the check
        // at (20, 5) confirms.
        eraser.setSizeEraser(10);
        eraser.setHardnessEraser(100);
        eraserLayer.addView(eraser);
        assertEquals(0, sticker.getBitmapAlpha());

        // The stroke runs from x = 5 to x = 35 along y = 20, crossing the pixel (20, 20) that is
        // checked.
        touch(eraser, MotionEvent.ACTION_DOWN, 5, 20);
        touch(eraser, MotionEvent.ACTION_MOVE, 35, 20);
        touch(eraser, MotionEvent.ACTION_UP, 35, 20);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(20, 20)));
        assertEquals(255, Color.alpha(eraser.getSourceBitmap().getPixel(20, 5)));
        // Only the last two events are checked, and containsAll ignores their order;
        // events.toString() becomes the failure message.
        assertTrue(events.toString(), events.subList(events.size() - 2, events.size()).containsAll(List.of("undo+", "redo-")));

        eraser.undo();
        // Exact equality with Color.RED checks full alpha as well as colour, so undo restored the
        // pixel completely.
        assertEquals(Color.RED, eraser.getSourceBitmap().getPixel(20, 20));
        assertTrue(events.subList(events.size() - 2, events.size()).containsAll(List.of("undo-", "redo+")));

        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(20, 20)));

        // The editor then hands the erased picture to the sticker and gives it its alpha back.
        Bitmap source = eraser.getSourceBitmap();
        // The bitmap is fetched from the eraser and given to the sticker before release. The
        // sticker's alpha is restored from the eraser after release.
        sticker.setBitmapSticker(source);
        eraser.release();
        sticker.setBitmapAlpha(eraser.getBitmapAlpha());
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(20, 20)));
        assertEquals(255, sticker.getBitmapAlpha());
    }

    /**
     * onTouchEvent is called directly, without dispatch. The event is recycled into the pool after
     * the view has handled it.
     */
    private static void touch(EraserView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
