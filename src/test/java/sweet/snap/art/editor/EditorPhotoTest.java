package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sweet.snap.art.Screens;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.sticker.view.RotationDetector;

/** The editor opened from the home on a picked photo: the photo, its rotation and flips. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPhotoTest {

    @Test
    public void opensThePickedPhotoAndTurnsAndFlipsIt() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Bitmap photo = editor.originalBitmap;
        assertNotNull(photo);
        assertEquals(2.0, (double) photo.getWidth() / photo.getHeight(), 0.05);
        int w = photo.getWidth(), h = photo.getHeight();
        assertEquals(Editor.LEFT, photo.getPixel(2, 2));
        assertEquals(Editor.RIGHT, photo.getPixel(w - 3, 2));
        assertEquals(Editor.BOTTOM, photo.getPixel(2, h - 3));
        Screens.snapshot(editor, "editor");
        // the sticker page the editor opens on closes with its button and then takes no room over the photo
        Editor.click(editor, R.id.button_pip_sticker);
        assertEquals(0, editor.findViewById(R.id.pip_view_flipper).getHeight());

        // the layout page's buttons: "flip horizontal" turns the photo upside down, "flip vertical" mirrors it
        Editor.click(editor, R.id.button_pip_layout);
        Editor.click(editor, R.id.button_straighten_flip_horizontal);
        assertEquals(Editor.BOTTOM, editor.originalBitmap.getPixel(2, 2));
        assertEquals(Editor.LEFT, editor.originalBitmap.getPixel(2, h - 3));
        Editor.click(editor, R.id.button_straighten_flip_vertical);
        assertEquals(Editor.RIGHT, editor.originalBitmap.getPixel(2, h - 3));

        Editor.click(editor, R.id.button_straighten_rotate_right);
        photo = editor.originalBitmap;
        assertEquals(h, photo.getWidth());
        assertEquals(w, photo.getHeight());
        // turned clockwise, the left column (green above blue) is the top row, blue on the left
        assertEquals(Editor.RIGHT, photo.getPixel(2, 2));
        assertEquals(Editor.BOTTOM, photo.getPixel(photo.getWidth() - 3, 2));

        Editor.click(editor, R.id.button_straighten_rotate_left);
        assertEquals(w, editor.originalBitmap.getWidth());
        assertEquals(Editor.RIGHT, editor.originalBitmap.getPixel(2, h - 3));
    }

    @Test
    public void aGalleryJpegTaggedRotate90OpensUpright() throws Exception {
        File png = Editor.photo("tagged"), jpeg = new File(png.getParent(), "tagged.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            BitmapFactory.decodeFile(png.getPath()).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        FrameEditorActivity editor = Editor.openFromHome(105, Editor.galleryUri(jpeg));
        Bitmap photo = editor.originalBitmap;
        assertEquals(0.5, (double) photo.getWidth() / photo.getHeight(), 0.05);
        // turned clockwise, the photo's red top-left corner is at the top right
        int topRight = photo.getPixel(photo.getWidth() - 3, 2);
        assertTrue(Color.red(topRight) > 200 && Color.blue(topRight) < 60);
    }

    @Test
    public void whileAStickerIsEditedThePhotoPansAndCancelPutsItBack() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        EditorStickerTest.addAndEditSticker(editor);
        float[] before = new float[9];
        editor.imageMatrix.getValues(before);
        long t = SystemClock.uptimeMillis();
        View photo = editor.pipView;
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 5; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100 + i * 30, 300, 0));
        }
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 250, 300, 0));
        float[] moved = new float[9];
        editor.imageMatrix.getValues(moved);
        assertTrue(moved[Matrix.MTRANS_X] > before[Matrix.MTRANS_X] + 50);

        // cancel with a sticker edit open drops the sticker edit and puts the photo back
        Editor.click(editor, R.id.button_cancel_pip_image);
        editor.imageMatrix.getValues(moved);
        assertEquals(before[Matrix.MTRANS_X], moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(0, editor.stickerContainer.getChildCount());
    }

    /** Two fingers turn the photo; the first lifts and another finger comes down: the turn follows the new pair. */
    @Test
    public void aFingerPutDownAfterTheFirstLiftsTurnsThePhoto() {
        RotationDetector detector = new RotationDetector(null);
        detector.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0, 0));
        detector.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 0, 100, 0));
        detector.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 100, 0));
        // the new finger takes the lifted one's id 0, below the finger that stayed (id 1, at 100, 0)
        detector.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 100, 100, 0));
        detector.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 100, 0));
        assertEquals(-90f, detector.getAngle(), 0.5f);
    }

    /** Pointers with ids 0, 1, ... at the points xy; the action acts on pointer index. */
    private static MotionEvent touch(int action, int index, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
