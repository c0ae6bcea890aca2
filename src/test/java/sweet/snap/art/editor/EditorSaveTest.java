/*
 * Drives the frame editor's save and cancel buttons under Robolectric with native graphics, so
 * real bitmaps are encoded and decoded. The save helper registers a byte stream for the first
 * MediaStore image row the shadow content resolver will hand out, clicks save, checks that the
 * save-and-share screen is started with that row's URI, and returns the inserted row's values. The
 * tests then check the stored format and the pixels written. The cancel test answers the
 * confirmation dialog's positive button and expects the editor to finish.
 */
package sweet.snap.art.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;

/** Save exports the photo and opens Save & share with it; cancel asks before discarding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    /** Saves through the editor's save button; returns the saved row's values, the bytes in out. */
    static ContentValues save(FrameEditorActivity editor, ByteArrayOutputStream out) throws Exception {
        // The shadow resolver numbers inserted rows from 1, so the stream is registered under
        // EXTERNAL_CONTENT_URI/1 before the click; without it the editor's writes would not reach
        // out.
        ShadowContentResolver resolver = shadowOf(editor.getContentResolver());
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), out);
        Editor.click(editor, R.id.button_save_pip_image);
        // The save-and-share screen must be the next activity started, and it receives the saved
        // row's URI as a string under KEY_CHOOSE.
        Intent share = Editor.nextStarted(editor);
        assertEquals("sweet.snap.art.ui.save.SaveAndShareActivity", share.getComponent().getClassName());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1").toString(),
                share.getStringExtra("KEY_CHOOSE"));
        // Only the first insert is read, so this expects one save to insert exactly one row.
        return resolver.getInsertStatements().get(0).getContentValues();
    }

    @Test
    public void saveExportsAJpegOfThePhotoAndOpensSaveAndShare() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ContentValues row = save(editor, out);
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".jpg"));
        // The bytes captured in out are decoded back into a bitmap, so this checks what was
        // actually written and not the editor's in-memory photo.
        Bitmap saved = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
        // Width over height must be 2 within 0.05: a 400x200 export gives 2.0, and anything from
        // 1.95 to 2.05 passes.
        assertEquals(2.0, (double) saved.getWidth() / saved.getHeight(), 0.05);
        // The sample sits at a quarter of the width and height, well inside the top-left quarter,
        // where the photo must come out strongly red with little blue.
        int topLeft = saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4);
        assertTrue(Color.red(topLeft) > 200 && Color.blue(topLeft) < 60);
    }

    @Test
    public void aSeeThroughPhotoIsSavedAsPng() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        ((SeekBar) editor.findViewById(R.id.skb_pip_foreground)).setProgress(128);
        ContentValues row = save(editor, new ByteArrayOutputStream());
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void cancelAsksThenDiscards() throws Exception {
        FrameEditorActivity editor = Editor.openFromHome(105);
        Editor.click(editor, R.id.button_cancel_pip_image);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler run before isFinishing is read.
        Editor.idle();
        assertTrue(editor.isFinishing());
    }
}
