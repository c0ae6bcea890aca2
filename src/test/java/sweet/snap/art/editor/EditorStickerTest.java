/*
 * Exercises stickers in the frame editor: adding them from the shop panel, their effect panels,
 * the overlay list and text stickers. The tap helper sends a down and up at one point and idles;
 * middle renders a view offscreen and reads its centre pixel. addAndEditSticker adds the shop's
 * first sticker and taps its edit handle, leaving the edit panel open with that sticker active,
 * which most tests need before anything else. Effect values are then set through seek bars and the
 * shared seekBarListener and read back from the sticker and from the bars when a panel is
 * reopened. Each test starts from a freshly opened editor.
 */
package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.format.AppUtils;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.sticker.view.StickerView;
import sweet.snap.art.ui.sticker.view.TextStickerView;

/** Stickers from the shop panel, their edit panel, the overlay list and text stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {

    static void tap(View view, float x, float y) {
        // Both events share one downTime and come 10 ms apart at the same point, so the view sees
        // a single short tap; the idle afterwards runs any posted work before the caller checks
        // results.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        Editor.idle();
    }

    /** The colour at the middle of what the view draws. */
    static int middle(View view) {
        // The view must already be laid out: a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Adds the shop panel's first sticker and opens its edit panel with its edit handle. */
    static StickerView addAndEditSticker(FrameEditorActivity editor) {
        // The shop grid must already show the package whose first child is a sticker; the first
        // test switches tabs back to 0 for that reason.
        RecyclerView grid = editor.findViewById(R.id.rcv_shop_stickers);
        grid.getChildAt(0).performClick();
        Editor.idle();
        // The new sticker is taken from index 0, so the container is expected to be empty before
        // the click.
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        // The edit handle sits at the sticker bitmap's top-right corner (x = width, y = 0) in
        // bitmap space; mapping it through the sticker's canvas matrix gives the view coordinates
        // to tap, e.g. a 100-px-wide sticker scaled by 2 and moved by (50, 30) lands at (250, 30).
        float[] editHandle = {sticker.getSavedStickerBitmap().getWidth(), 0};
        sticker.getStickerData().getCanvasMatrix().mapPoints(editHandle);
        tap(sticker, editHandle[0], editHandle[1]);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
        // Compared by identity: the activity must hold this exact view as its active sticker.
        assertTrue(editor.activeSticker == sticker);
        return sticker;
    }

    @Test
    public void aShopStickerIsAddedAndItsEffectsAreSetAndShownAgain() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        // the shop panel: one tab a package (assets/stickers/shapes, then stickerDefault), each with its stickers
        RecyclerView tabs = editor.findViewById(R.id.rcv_shop_packages);
        RecyclerView grid = editor.findViewById(R.id.rcv_shop_stickers);
        // Two tabs: the first package shows two stickers and the second one, so switching tabs
        // must reload the grid's contents.
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        tabs.getChildAt(1).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        tabs.getChildAt(0).performClick();
        Editor.idle();
        // Save shows the sticker state in a colour of its own
        int saveWhileEditing = middle(editor.findViewById(R.id.button_save_pip_image));
        StickerView sticker = addAndEditSticker(editor);
        assertNotEquals(saveWhileEditing, middle(editor.findViewById(R.id.button_save_pip_image)));

        Editor.click(editor, R.id.btn_sticker_transparent);
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        // The opacity bar's progress goes straight to the sticker's bitmap alpha, 100 to 100.
        assertEquals(100, sticker.getBitmapAlpha());
        Editor.click(editor, R.id.btn_transparent_sticker_done);

        Editor.click(editor, R.id.btn_sticker_blur);
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_blur)).setProgress(60);
        // Blur bar 60 gives sticker blur 15, a quarter of the progress.
        assertEquals(15, sticker.getBlurSticker());
        Editor.click(editor, R.id.btn_blur_sticker_done);
        Editor.click(editor, R.id.btn_sticker_blur);
        // Reopening must show the bar at 60 again rather than the sticker's stored 15.
        assertEquals(60, ((SeekBar) editor.findViewById(R.id.seekbar_sticker_blur)).getProgress());
        Editor.click(editor, R.id.btn_blur_sticker_done);

        // motion blur: the angle bar (0-100) sets 0-360 degrees, and shows the same position again
        Editor.click(editor, R.id.btn_sticker_motion_blur);
        SeekBar distance = editor.findViewById(R.id.seekbar_sticker_motion_blur_distance);
        SeekBar angle = editor.findViewById(R.id.seekbar_sticker_motion_blur_angle);
        distance.setProgress(40);
        angle.setProgress(25);
        // setProgress fires no touch callbacks, so the stop-tracking call that commits the angle
        // is made on the shared listener directly.
        editor.seekBarListener.onStopTrackingTouch(angle);
        // Angle bar 25 out of 100 is 25 / 100 × 360 = 90 degrees.
        assertEquals(90f, sticker.getMotionBlurAngle(), 0.01f);
        Editor.click(editor, R.id.btn_motion_blur_sticker_done);
        Editor.click(editor, R.id.btn_sticker_motion_blur);
        // Both bars are restored from the sticker when the panel reopens, so 90 degrees maps back
        // to 25.
        assertEquals(25, angle.getProgress());
        assertEquals(40, distance.getProgress());
        Editor.click(editor, R.id.btn_motion_blur_sticker_done);

        Editor.click(editor, R.id.btn_sticker_focal_zoom);
        ((SeekBar) editor.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal)).setProgress(30);
        // As with the angle, the focal zoom value is committed only through onStopTrackingTouch;
        // 30 on the bar stays 30 on the sticker.
        editor.seekBarListener.onStopTrackingTouch(editor.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal));
        assertEquals(30, sticker.getFocalZoomHorizontal());
        Editor.click(editor, R.id.btn_focal_zoom_sticker_done);

        // The bitmap is held so that applying the skew can be shown to replace it with a new
        // object.
        Bitmap before = sticker.getSavedStickerBitmap();
        Editor.click(editor, R.id.btn_sticker_skew);
        assertNotNull(editor.skewView);
        Editor.click(editor, R.id.apply_skew);
        // Applying the skew drops the skew view and returns to the sticker's edit panel.
        assertNull(editor.skewView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
        assertNotSame(before, sticker.getSavedStickerBitmap());
    }

    /** The tint itself renders through GPUImage's OpenGL, which the test JVM has not; the panel's own buttons are checked. */
    @Test
    public void hairColourPanelOpensClearsAndCloses() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        addAndEditSticker(editor);
        // The hair colour panel replaces the edit options while it is open; back swaps them round
        // again.
        Editor.click(editor, R.id.btn_frame_hair_color);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_hair_color).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
        Editor.click(editor, R.id.btn_frame_hair_color_none);
        Editor.click(editor, R.id.btn_frame_hair_color_back);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_sticker_hair_color).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_sticker_edit_option).getVisibility());
    }

    @Test
    public void theStickerEraserUndoesRedoesAndKeepsItsSize() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        StickerView sticker = addAndEditSticker(editor);
        Editor.click(editor, R.id.btn_sticker_eraser);
        // The eraser view is set up with a delay; the short sleep and idle give it time before it
        // is checked.
        Thread.sleep(60);
        Editor.idle();
        assertNotNull(editor.eraserView);
        ((SeekBar) editor.findViewById(R.id.seekbar_size_cut)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.seekbar_hardness_cut)).setProgress(80);
        // Each bar writes its value to app preferences at once, under sizeEraserSticker and
        // hardnessEraser; the -1 default would show a missing write.
        assertEquals(30, AppUtils.getInt(editor, "sizeEraserSticker", -1));
        assertEquals(80, AppUtils.getInt(editor, "hardnessEraser", -1));

        // The sticker bitmap's centre is mapped into screen coordinates, and the stroke runs 40 px
        // across it, from 20 px left to 20 px right.
        float[] centre = {sticker.getSavedStickerBitmap().getWidth() / 2f, sticker.getSavedStickerBitmap().getHeight() / 2f};
        sticker.getStickerData().getCanvasMatrix().mapPoints(centre);
        long t = SystemClock.uptimeMillis();
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centre[0] - 20, centre[1], 0));
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, centre[0] + 20, centre[1], 0));
        editor.eraserView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, centre[0] + 20, centre[1], 0));
        Editor.idle();
        // One stroke enables undo; undo enables redo, and redo puts the stroke back so that done
        // keeps the erase.
        assertTrue(editor.findViewById(R.id.btn_eraser_undo).isEnabled());
        Editor.click(editor, R.id.btn_eraser_undo);
        assertTrue(editor.findViewById(R.id.btn_eraser_redo).isEnabled());
        Editor.click(editor, R.id.btn_eraser_redo);
        Editor.click(editor, R.id.btn_eraser_sticker_done);
        assertNull(editor.eraserView);
        Bitmap erased = sticker.getSavedStickerBitmap();
        // The top byte of an ARGB pixel is its alpha; under 128 means the centre is at least half
        // erased.
        assertTrue((erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2) >>> 24) < 128);

        // Reopening the eraser must read the stored 30 and 80 back into the bars.
        Editor.click(editor, R.id.btn_sticker_eraser);
        Thread.sleep(60);
        Editor.idle();
        assertEquals(30, ((SeekBar) editor.findViewById(R.id.seekbar_size_cut)).getProgress());
        assertEquals(80, ((SeekBar) editor.findViewById(R.id.seekbar_hardness_cut)).getProgress());
    }

    @Test
    public void anOverlayFromTheListIsBlendedOnThePhoto() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_overlay).getVisibility());
        Editor.click(editor, R.id.button_overlay);
        RecyclerView list = editor.findViewById(R.id.rcv_overlay_list);
        // List item 1 is an overlay; item 0, clicked below, removes it.
        list.getChildAt(1).findViewById(R.id.imv_item_sticker_frame).performClick();
        Bitmap photo = editor.originalBitmap;
        // The blend is not done on the click itself: polling up to 300 × 10 ms, about 3 s, until
        // workingBitmap exists and is not the photo itself.
        for (int i = 0; i < 300 && (editor.workingBitmap == null || editor.workingBitmap == photo); i++) {
            Thread.sleep(10);
            Editor.idle();
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
        // Pixel (2, 2) must differ from the photo's, proving the overlay was blended in rather
        // than the photo copied.
        assertTrue(editor.workingBitmap.getPixel(2, 2) != photo.getPixel(2, 2));
        list.getChildAt(0).findViewById(R.id.imv_item_sticker_frame).performClick();
        // Choosing item 0 clears the working bitmap right away, without idling.
        assertNull(editor.workingBitmap);
    }

    @Test
    public void aTextStickerIsAddedAndKeptWhenTheScreenIsRecreated() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_text);
        ((EditText) editor.findViewById(R.id.text_sticker_input)).setText("Hello");
        Editor.click(editor, R.id.text_sticker_done);
        // The text sticker is appended as the container's last child.
        assertTrue(editor.stickerContainer.getChildAt(editor.stickerContainer.getChildCount() - 1) instanceof TextStickerView);

        // recreate() builds a new activity instance; get() returns it, and idling lets its
        // restored stickers be rebuilt before the last child is read.
        FrameEditorActivity recreated = (FrameEditorActivity) Editor.controller.recreate().get();
        Editor.idle();
        View kept = recreated.stickerContainer.getChildAt(recreated.stickerContainer.getChildCount() - 1);
        assertEquals("Hello", ((TextStickerView) kept).getTextData().text);
    }
}
