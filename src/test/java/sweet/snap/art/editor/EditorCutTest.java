/*
 * Robolectric tests for the cut flow. Each test opens the editor from the home with request code
 * 105 and presses its cut button, which starts a chooser around a GET_CONTENT intent. The gallery
 * photo is handed back under request code 9, and the editor then starts CutActivity. Native
 * graphics mode lets the tests read real pixel alpha from the cut view's result bitmap. openCut is
 * the setup shared by the last three tests. Only the first test carries the flow back to the
 * editor, where the cut-out arrives as a sticker.
 */
package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.brush.CutEraserFragment;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.cut.CutActivity;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.sticker.view.StickerView;

/** Cut: pick a photo from the gallery, erase part of it in CutActivity, and it comes back into the editor as a sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCutTest {

    /**
     * Erases a horizontal band at height y, from x = 5 to a third of the view's width. The band
     * has one down, one move and one up event, 10 ms apart.
     */
    static void stroke(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, view.getWidth() / 3f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, view.getWidth() / 3f, y, 0));
    }

    @Test
    public void aCutOutPhotoComesBackAsASticker() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_cut);
        Intent chooser = Editor.nextStarted(editor);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        editor.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Editor.galleryUri(Editor.photo("cut"))));
        Intent cutIntent = Editor.nextStarted(editor);
        assertEquals(CutActivity.class.getName(), cutIntent.getComponent().getClassName());

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().visible().get();
        Editor.idle();
        CutActivity.CutView cutView = cut.cutView;
        int y = cutView.getHeight() / 2;
        stroke(cutView, y);
        // the stroke erased the middle of the photo's left part; undo brings it back, redo erases it again
        int left = cutView.result.getWidth() / 6, middle = cutView.result.getHeight() / 2;
        // Shifting with >>> 24 leaves the alpha byte unsigned, so a cleared pixel reads 0 and an
        // opaque one reads 0xFF.
        assertEquals(0, cutView.result.getPixel(left, middle) >>> 24);
        // Undo must restore the erased pixel to full opacity, and redo must clear it again.
        Editor.click(cut, R.id.btn_eraser_undo_cut);
        assertEquals(0xFF, cutView.result.getPixel(left, middle) >>> 24);
        Editor.click(cut, R.id.btn_eraser_redo_cut);
        assertEquals(0, cutView.result.getPixel(left, middle) >>> 24);

        // Done finishes the cut screen with RESULT_OK.
        Editor.click(cut, R.id.btn_cut_done);
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());

        // The two activities were built separately, so the result is delivered by hand, with code
        // 10 and a null data intent. The editor therefore gets the cut image from somewhere other
        // than the intent.
        editor.onActivityResult(10, Activity.RESULT_OK, null);
        Editor.idle();
        // The newest sticker is the container's last child.
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1);
        Bitmap cutOut = sticker.getSavedStickerBitmap();
        // The erased spot is transparent in the sticker. The top-right corner, right of and above
        // the stroke, stays opaque.
        assertEquals(0, cutOut.getPixel(cutOut.getWidth() / 6, cutOut.getHeight() / 2) >>> 24);
        assertFalse(cutOut.getPixel(cutOut.getWidth() - 2, 2) >>> 24 == 0);
    }

    /** The editor's cut button, a gallery pick, and the cut screen it opens. */
    static ActivityController<CutActivity> openCut() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_cut);
        Editor.nextStarted(editor);
        editor.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Editor.galleryUri(Editor.photo("cut"))));
        // After the gallery pick, the next started intent is the one for CutActivity.
        ActivityController<CutActivity> controller = Robolectric.buildActivity(CutActivity.class, Editor.nextStarted(editor)).setup().visible();
        Editor.idle();
        return controller;
    }

    @Test
    public void turningTheDeviceKeepsOneWorkingEraserPanel() throws Exception {
        ActivityController<CutActivity> controller = openCut();
        // recreate() destroys and rebuilds the activity as a configuration change does, restoring
        // saved fragments. A second eraser fragment added on rebuild would make the count 2.
        controller.recreate();
        Editor.idle();
        CutActivity cut = controller.get();
        long panels = cut.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CutEraserFragment).count();
        assertEquals(1, panels);
        // The restored panel must drive the new CutView. Progress 80 must arrive as a brush size
        // of exactly 80.
        cut.eraserFragment.sizeSeekBar.setProgress(80);
        assertEquals(80f, cut.cutView.brushSize, 0f);
    }

    @Test
    public void theEraserPanelWorksOnWhenItsListenerIsCleared() throws Exception {
        CutActivity cut = openCut().get();
        // With no listener set, a click on the eraser row must still select the eraser button.
        cut.eraserFragment.setEraserListener(null);
        cut.eraserFragment.eraserLayout.performClick();
        assertTrue(cut.eraserFragment.eraserButton.isSelected());
    }

    @Test
    public void aSoftBrushDraggedSlowlyLeavesASoftEdge() throws Exception {
        CutActivity cut = openCut().get();
        // Hardness 0 is the softest brush.
        cut.eraserFragment.hardnessSeekBar.setProgress(0);
        CutActivity.CutView cutView = cut.cutView;
        float y = cutView.getHeight() / 2f, from = cutView.getWidth() * 0.1f, to = cutView.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        cutView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Forty moves step from 10% to 90% of the width. For a width of 1000 that is 100 to 900 in
        // steps of 20 px, 10 ms apart.
        for (int i = 1; i <= 40; i++) {
            cutView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 40, y, 0));
        }
        cutView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, to, y, 0));
        // at the brush's rim, half way into its blur, about half of the photo stays
        int middle = cutView.result.getHeight() / 2, rim = Math.round(cutView.erasePaint.getStrokeWidth() / 2);
        // The sample point sits at the horizontal middle, half the stroke width below the stroke's
        // line, which is the brush's rim. Alpha there must fall between 64 and 192, partly erased.
        int alpha = cutView.result.getPixel(cutView.result.getWidth() / 2, middle + rim) >>> 24;
        assertTrue("alpha " + alpha, alpha > 64 && alpha < 192);
    }
}
