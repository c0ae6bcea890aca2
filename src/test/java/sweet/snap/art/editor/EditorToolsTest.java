package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Supplier;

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
        photoBefore = before;
        for (int button : buttons) {
            Editor.click(editor, button);
        }
        Fragment fragment = tool.get();
        assertNotNull(fragment);
        assertTrue(fragment.isAdded());
        fragment.requireView().findViewById(saveId).performClick();
        Editor.idle();
        assertNotSame(before, editor.originalBitmap);
        assertFalse(fragment.isAdded());
        return editor;
    }

    /** Whether any pixel of after (sampled every 4 px) differs from the same place of before. */
    static boolean changed(Bitmap before, Bitmap after) {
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
        FrameEditorActivity editor = Editor.openFromHome(101);
        assertTrue(editor.cropFragment.isAdded());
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
        modes.getChildAt(1).performClick();
        Editor.idle();
        editor.glitchFragment.requireView().findViewById(R.id.btnSave_glitch).performClick();
        Editor.idle();
        assertNotSame(before, editor.originalBitmap);
        assertTrue(changed(before, editor.originalBitmap));
    }

    @Test
    public void brushTabPaintsWithTheBitmapBrushFromAssets() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_brush);
        View tool = editor.brushFragment.requireView();
        TabLayout tabs = tool.findViewById(R.id.tablayout_brushes);
        assertEquals("Brush", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        // one brush: the folder in assets/brushes
        assertEquals(1, ((RecyclerView) tool.findViewById(R.id.listBrushes)).getAdapter().getItemCount());
        Bitmap before = editor.originalBitmap;
        EditorCutTest.stroke(((ViewGroup) tool.findViewById(R.id.linear_brushes)).getChildAt(0), 40);
        tool.findViewById(R.id.btnSave_brush).performClick();
        Editor.idle();
        assertTrue(changed(before, editor.originalBitmap));
    }

    @Test
    public void blurEffectApplies() throws Exception {
        FrameEditorActivity editor = apply(() -> Editor.editor().effectFragment, R.id.btnSave,
                R.id.button_pip_blender, R.id.button_pip_blur_effect);
        assertTrue(changed(photoBefore, editor.originalBitmap));
    }

    @Test
    public void blurEraserApplies() throws Exception {
        apply(() -> Editor.editor().blurFragment, R.id.btnSave, R.id.button_pip_blur);
    }

    @Test
    public void colourSplashApplies() throws Exception {
        apply(() -> Editor.editor().blurFragment, R.id.btnSave, R.id.button_pip_blender, R.id.button_pip_color);
    }

    @Test
    public void pictureInPictureApplies() throws Exception {
        apply(() -> Editor.editor().pipFragment, R.id.btnSave_pip, R.id.button_pip_blender, R.id.button_pip_pip);
    }

    @Test
    public void adjustAppliesTheFilteredPhoto() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_pip_adj);
        assertTrue(editor.fullFragment.isVisible());
        editor.fullFragment.requireView().findViewById(R.id.full_effect_apply).performClick();
        Editor.idle();
        assertNotNull(editor.workingBitmap);
        assertFalse(editor.fullFragment.isVisible());
    }
}
