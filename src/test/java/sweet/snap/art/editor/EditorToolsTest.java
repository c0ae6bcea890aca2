/*
 * Opens each editing tool from the editor's buttons and checks what applying or cancelling does to
 * the photo, under Robolectric with native graphics. apply opens an editor, clicks a chain of
 * buttons, presses the tool's save and asserts that originalBitmap is replaced and the tool
 * closes, keeping the earlier photo in photoBefore for the caller. changed compares two bitmaps on
 * a 4-px grid, scaling coordinates when their sizes differ. screen renders a view offscreen and
 * stroke sends a down, move and up gesture, so the brush and blur tests can paint and read back
 * what the user would see. Each test starts from a freshly opened editor.
 */
package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import app.crop.BlurView;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;

/** Each tool, opened from the editor's buttons, changes the photo when applied and leaves it when cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /** The photo before the last apply. */
    static Bitmap photoBefore;

    /** Clicks the tool's buttons, then the tool's own button saveId: the photo is replaced and the tool closes. */
    static FrameEditorActivity apply(Supplier<Fragment> tool, int saveId, int... buttons) throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Bitmap before = editor.originalBitmap;
        // Static and overwritten by every call, so a test must read it right after its own apply.
        photoBefore = before;
        for (int button : buttons) {
            Editor.click(editor, button);
        }
        // The supplier is called only after the clicks, so it reads the fragment as it is once the
        // tool has been opened.
        Fragment fragment = tool.get();
        assertNotNull(fragment);
        assertTrue(fragment.isAdded());
        fragment.requireView().findViewById(saveId).performClick();
        Editor.idle();
        // Compared by identity: saving must install a new bitmap object, not just draw into the
        // old one.
        assertNotSame(before, editor.originalBitmap);
        assertFalse(fragment.isAdded());
        return editor;
    }

    /** Whether any pixel of after (sampled every 4 px) differs from the same place of before. */
    static boolean changed(Bitmap before, Bitmap after) {
        // Each after coordinate is scaled into before's size with integer division, e.g. after 200
        // wide and before 100 wide turns x = 8 into 8 × 100 / 200 = 4; a 4-px step checks one
        // pixel in sixteen, and an empty after returns false.
        for (int x = 0; x < after.getWidth(); x += 4) {
            for (int y = 0; y < after.getHeight(); y += 4) {
                if (after.getPixel(x, y) != before.getPixel(x * before.getWidth() / after.getWidth(),
                        y * before.getHeight() / after.getHeight())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHomesFeatureButtonOpensTheCropWhichCropsToTheChosenRatio() throws Exception {
        // Opened this way, the editor starts with the crop tool showing.
        FrameEditorActivity editor = Editor.openFromHome(101);
        assertTrue(editor.cropFragment.isAdded());
        // button2 is the ratio that must crop to a square: the result's width over height must be
        // 1 within 0.02.
        editor.cropFragment.requireView().findViewById(R.id.button2).performClick();
        editor.cropFragment.requireView().findViewById(R.id.button_apply_action).performClick();
        Editor.idle();
        assertFalse(editor.cropFragment.isAdded());
        assertEquals(1.0, (double) editor.originalBitmap.getWidth() / editor.originalBitmap.getHeight(), 0.02);
    }

    @Test
    public void backClosesTheCropWithoutCropping() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(101);
        Bitmap before = editor.originalBitmap;
        // Back must close the crop and leave the very same bitmap object in place.
        editor.onBackPressed();
        Editor.idle();
        assertFalse(editor.cropFragment.isAdded());
        assertSame(before, editor.originalBitmap);
    }

    @Test
    public void glitchChangesThePhoto() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Bitmap before = editor.originalBitmap;
        Editor.click(editor, R.id.button_pip_blender);
        Editor.click(editor, R.id.button_pip_glitch);
        RecyclerView modes = editor.glitchFragment.filterList;
        // Child 1 picks a glitch mode other than the list's first.
        modes.getChildAt(1).performClick();
        Editor.idle();
        editor.glitchFragment.requireView().findViewById(R.id.btnSave_glitch).performClick();
        Editor.idle();
        assertNotSame(before, editor.originalBitmap);
        // Beyond a new object, the pixels themselves must differ.
        assertTrue(changed(before, editor.originalBitmap));
    }

    /** What view shows on the screen. */
    static Bitmap screen(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Sends a one-finger stroke from (x1, y1) to (x2, y2) to view. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        // The move goes to the midpoint, and the three events are 10 ms apart with one downTime;
        // the idle afterwards runs any redraw the stroke posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        Editor.idle();
    }

    @Test
    public void brushPaintsTheChosenColourWhereDrawnAndThePickerTileOpensThePicker() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_brush);
        View tool = editor.brushFragment.requireView();
        TabLayout tabs = tool.findViewById(R.id.tablayout_brushes);
        // Stroke draws a solid colour; Eraser first, so Stroke is freshly picked whichever tab opens.
        for (String tab : new String[]{"Eraser", "Stroke"}) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tab.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
            }
        }
        Editor.idle();
        RecyclerView colours = tool.findViewById(R.id.listBrushes);
        View pickerTile = colours.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down and up at (1, 1), just inside the first tile, which opens the colour picker dialog
        // rather than choosing a colour.
        pickerTile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pickerTile.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Editor.idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
        picker.dismiss();

        // Tile 3 paints list_colors[2]: the colours sit one place after the picker tile.
        colours.getChildAt(3).performClick();
        int colour = Color.parseColor(editor.getResources().getStringArray(R.array.list_colors)[2]);
        ViewGroup canvas = tool.findViewById(R.id.linear_brushes);
        // The drawing view is taken as the last child of linear_brushes.
        View brush = canvas.getChildAt(canvas.getChildCount() - 1);
        // Down the middle of the view, which is the middle of the photo fitted into it.
        stroke(brush, brush.getWidth() / 2f, 0, brush.getWidth() / 2f, brush.getHeight());
        tool.findViewById(R.id.btnSave_brush).performClick();
        Editor.idle();
        Bitmap painted = editor.originalBitmap;
        // The centre takes exactly the chosen colour, while a point at a quarter of the width
        // stays Editor.LEFT, so the paint stays on the stroke's line.
        assertEquals(colour, painted.getPixel(painted.getWidth() / 2, painted.getHeight() / 2));
        assertEquals(Editor.LEFT, painted.getPixel(painted.getWidth() / 4, painted.getHeight() / 2));
    }

    @Test
    public void brushTabPaintsWithTheBitmapBrushFromAssets() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_brush);
        View tool = editor.brushFragment.requireView();
        TabLayout tabs = tool.findViewById(R.id.tablayout_brushes);
        // The Brush tab is the one selected when the tool opens.
        assertEquals("Brush", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // one brush: the folder in assets/brushes
        assertEquals(1, ((RecyclerView) tool.findViewById(R.id.listBrushes)).getAdapter().getItemCount());
        Bitmap before = editor.originalBitmap;
        // The gesture comes from EditorCutTest's stroke helper, sent to the first child of
        // linear_brushes.
        EditorCutTest.stroke(((ViewGroup) tool.findViewById(R.id.linear_brushes)).getChildAt(0), 40);
        tool.findViewById(R.id.btnSave_brush).performClick();
        Editor.idle();
        assertTrue(changed(before, editor.originalBitmap));
    }

    @Test
    public void blurEffectApplies() throws Exception {
        // The blur effect sits behind the blender button; only its change to the pixels is checked
        // beyond apply's own checks.
        FrameEditorActivity editor = apply(() -> Editor.editor().effectFragment, R.id.btnSave,
                R.id.button_pip_blender, R.id.button_pip_blur_effect);
        assertTrue(changed(photoBefore, editor.originalBitmap));
    }

    @Test
    public void blurEraserStrokeShowsThePhotoAndUndoPutsTheBlurBack() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_blur);
        BlurView blur = editor.blurFragment.blurView;
        // Just left of the red and blue halves' border, where the blur mixes in the blue.
        Bitmap photo = editor.blurFragment.sourceBitmap;
        // Photo coordinates 2 px left of the middle at a third of the height, e.g. (198, 66.7) for
        // a 400x200 photo, are mapped by the BlurView's canvas matrix to view coordinates.
        float[] point = {photo.getWidth() / 2f - 2, photo.getHeight() / 3f};
        BlurView.getCanvasMatrix(blur).mapPoints(point);
        int x = (int) point[0], y = (int) point[1];
        int blurred = screen(blur).getPixel(x, y);
        // The blurred screen pixel must not equal Editor.LEFT, so the erase below has something to
        // show.
        assertNotEquals(Editor.LEFT, blurred);

        // An 80-px horizontal stroke centred on the point.
        stroke(blur, x - 40, y, x + 40, y);
        // The stroke's soft edge leaves a trace of the blur.
        assertTrue(Color.blue(screen(blur).getPixel(x, y)) < Color.blue(blurred) / 4);
        assertTrue(editor.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
        // Undo must restore the blurred pixel exactly.
        Editor.click(editor, R.id.btn_eraser_undo_cut);
        assertEquals(blurred, screen(blur).getPixel(x, y));
    }

    @Test
    public void colourSplashApplies() throws Exception {
        // Colour splash is opened from the blender menu and read through blurFragment; only
        // apply's own checks are made.
        apply(() -> Editor.editor().blurFragment, R.id.btnSave, R.id.button_pip_blender, R.id.button_pip_color);
    }

    @Test
    public void pictureInPictureShowsTheForegroundPhotoInsideTheFrame() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_blender);
        Editor.click(editor, R.id.button_pip_pip);
        View tool = editor.pipFragment.requireView();
        // Choosing a foreground starts an activity for result; the test writes a 60x60 yellow PNG
        // into the cache and returns its file URI as that result.
        tool.findViewById(R.id.imvChose_foreground).performClick();
        Bitmap yellow = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        File file = new File(editor.getCacheDir(), "foreground.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            yellow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The image is loaded after the result arrives: polling up to 100 × 10 ms for the picker's
        // path.
        for (int i = 0; i < 100 && editor.pipFragment.imagePicker.path == null; i++) {
            Thread.sleep(10);
            Editor.idle();
        }
        // The screen shows the framed picture before the user saves it.
        screen(editor.pipFragment.pipView);
        tool.findViewById(R.id.btnSave_pip).performClick();
        Editor.idle();
        // The frame's window, as the tool found it in the frame's mark: left, top, right, bottom.
        float[] window = new Gson().fromJson(editor.getSharedPreferences("coordinate", Context.MODE_PRIVATE)
                .getString("coor0", ""), float[].class);
        Bitmap framed = editor.originalBitmap;
        assertEquals(Color.YELLOW, framed.getPixel((int) (window[0] + window[2]) / 2, (int) (window[1] + window[3]) / 2));
    }

    @Test
    public void theAdjustPanelsBeautyButtonListsFiltersThatApplyToThePhoto() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_adj);
        // The adjust button shows fullFragment; the beauty button opens one of its panels.
        assertTrue(editor.fullFragment.isVisible());
        View panel = editor.fullFragment.requireView();
        panel.findViewById(R.id.button_beauty_filter).performClick();
        Editor.idle();
        assertTrue(editor.fullFragment.hasOpenPanel());
        RecyclerView beauty = panel.findViewById(R.id.beauty_RecyclerView);
        assertTrue(beauty.getAdapter().getItemCount() > 1);
        // Child 1's thumbnail picks a filter from the beauty list.
        beauty.getChildAt(1).findViewById(R.id.thumbnaill).performClick();
        Editor.idle();
        panel.findViewById(R.id.full_effect_apply).performClick();
        Editor.idle();
        // Applying hides the panel, and the result is read from workingBitmap.
        assertFalse(editor.fullFragment.isVisible());
        // The first filter is Mono.
        int pixel = editor.workingBitmap.getPixel(10, 10);
        // A grey pixel has equal red, green and blue.
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    @Test
    public void aBrushColourTappedTwiceInARowStaysChosen() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_brush);
        TabLayout tabs = editor.brushFragment.requireView().findViewById(R.id.tablayout_brushes);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Stroke".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        Editor.idle();
        RecyclerView colours = editor.brushFragment.requireView().findViewById(R.id.listBrushes);
        // A second tap on the same tile must not clear its v_choose mark.
        colours.getChildAt(3).performClick();
        colours.getChildAt(3).performClick();
        Editor.idle();
        assertEquals(View.VISIBLE, colours.getChildAt(3).findViewById(R.id.v_choose).getVisibility());
    }

    @Test
    public void theBlurToolOpenWhenTheScreenIsRecreatedLeavesTheEditorRunning() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_blur);
        // Recreating while the blur tool is open must yield a new editor that keeps running.
        Editor.controller.recreate();
        Editor.idle();
        assertNotSame(editor, Editor.editor());
        assertFalse(Editor.editor().isFinishing());
    }

    @Test
    public void theCropKeepsTheChosenRatioWhenTheUserLeavesTheAppAndComesBack() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(101);
        editor.cropFragment.requireView().findViewById(R.id.button2).performClick();
        // The full lifecycle of leaving and returning (pause, stop, restart, start, resume) must
        // keep the chosen ratio for the later apply.
        Editor.controller.pause().stop().restart().start().resume();
        Editor.idle();
        editor.cropFragment.requireView().findViewById(R.id.button_apply_action).performClick();
        Editor.idle();
        assertEquals(1.0, (double) editor.originalBitmap.getWidth() / editor.originalBitmap.getHeight(), 0.02);
    }

    @Test
    public void aBlurStrokeAfterSwitchingToRestoreAndBackCanBeUndone() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_blur);
        BlurView blur = editor.blurFragment.blurView;
        Bitmap photo = editor.blurFragment.sourceBitmap;
        float[] point = {photo.getWidth() / 2f - 2, photo.getHeight() / 3f};
        BlurView.getCanvasMatrix(blur).mapPoints(point);
        int x = (int) point[0], y = (int) point[1];
        int blurred = screen(blur).getPixel(x, y);
        // Switching to restore and back to eraser in the options toolbar; the stroke that follows
        // must still be undoable.
        View tools = editor.blurFragment.options.requireView();
        tools.findViewById(R.id.btn_redraw_cut).performClick();
        tools.findViewById(R.id.btn_eraser_cut).performClick();
        Editor.idle();

        stroke(blur, x - 40, y, x + 40, y);
        // The stroke must change the pixel, and undo must bring back the blurred value exactly.
        assertNotEquals(blurred, screen(blur).getPixel(x, y));
        assertTrue(editor.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
        Editor.click(editor, R.id.btn_eraser_undo_cut);
        assertEquals(blurred, screen(blur).getPixel(x, y));
    }

    @Test
    public void undoAfterFourteenBlurStrokesTakesBackTheLastOne() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_blur);
        BlurView blur = editor.blurFragment.blurView;
        Bitmap photo = editor.blurFragment.sourceBitmap;
        // Two points in one array, both 2 px left of the middle, at a third and at two thirds of
        // the height; mapPoints maps them pair by pair.
        float[] points = {photo.getWidth() / 2f - 2, photo.getHeight() / 3f, photo.getWidth() / 2f - 2, photo.getHeight() * 2 / 3f};
        BlurView.getCanvasMatrix(blur).mapPoints(points);
        int x = (int) points[0], y = (int) points[1];
        // Thirteen strokes elsewhere, then one here: the history holds its fifteen entries.
        for (int i = 0; i < 13; i++) {
            stroke(blur, points[2] - 40, points[3], points[2] + 40, points[3]);
            screen(blur);
        }
        int before = screen(blur).getPixel(x, y);
        stroke(blur, x - 40, y, x + 40, y);
        // The fourteenth stroke changes the pixel, and one undo must restore it.
        assertNotEquals(before, screen(blur).getPixel(x, y));
        Editor.click(editor, R.id.btn_eraser_undo_cut);
        assertEquals(before, screen(blur).getPixel(x, y));
    }
}
