package sweet.snap.art.ui.cut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.brush.CutEraserFragment;
import app.crop.UndoAction;
import app.crop.UndoStateListener;
import app.format.AppUtils;
import storage.BitmapLoader;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.ui.save.SaveAndShareActivity;

/**
 * Cuts a photo out: the user erases what is not wanted (or paints it back) with CutEraserFragment's
 * eraser, redraw and zoom tools, size, hardness, undo and redo. Done writes the cut-out as a PNG to
 * the private file tmp191119, where the editor reads it. Extras: "path" and "orientationImage" (the
 * photo; without a path the photo is tmp191119 itself, as a crop left it) and "from": -2 returns
 * RESULT_OK to the editor that asked, -3, -4 and -5 open the editor with the cut-out as its sticker
 * (the shop extras passed on), none saves the cut-out as a PNG and opens SaveAndShareActivity on it.
 */
public class CutActivity extends AppCompatActivity implements CutEraserFragment.EraserCallback {
    public static final String OUTPUT_FILE = "tmp191119";

    public CutView cutView;
    public CutEraserFragment eraserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        Bitmap source = loadSource();
        if (source == null) {
            Toast.makeText(this, R.string.save_image_lib_loading_error_message, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        cutView = new CutView(this, source);
        ((android.widget.FrameLayout) findViewById(R.id.cut_image_container)).addView(cutView);

        eraserFragment = (CutEraserFragment) getSupportFragmentManager().findFragmentById(R.id.cut_eraser_container);
        if (eraserFragment == null) {
            eraserFragment = CutEraserFragment.newInstance(AppUtils.getInt(this, "sizeEraserSticker", 50),
                    AppUtils.getInt(this, "hardnessEraser", 50));
            getSupportFragmentManager().beginTransaction().add(R.id.cut_eraser_container, eraserFragment).commit();
        }
        eraserFragment.setEraserListener(this);
        eraserFragment.setActionListener(cutView);

        findViewById(R.id.btn_cut_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.btn_cut_done).setOnClickListener(v -> saveCut());
    }

    public Bitmap loadSource() {
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            return BitmapLoader.decodeFile(path, getIntent().getIntExtra("orientationImage", 0), 1500);
        }
        try (InputStream in = openFileInput(OUTPUT_FILE)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void saveCut() {
        try (OutputStream out = openFileOutput(OUTPUT_FILE, Context.MODE_PRIVATE)) {
            cutView.result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_image_lib_loading_error_message, Toast.LENGTH_LONG).show();
            return;
        }
        int from = getIntent().getIntExtra("from", 0);
        if (from == -3 || from == -4 || from == -5) {
            Intent intent = new Intent(this, FrameEditorActivity.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("fromFrame", -3);
            startActivity(intent);
        } else if (from == 0) {
            Uri uri = BitmapLoader.saveBitmap(this, cutView.result, System.currentTimeMillis() + ".png", "/" + getString(R.string.directory), true);
            if (uri != null) {
                startActivity(new Intent(this, SaveAndShareActivity.class).putExtra("KEY_CHOOSE", uri.toString()));
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSizeChanged(int progress) {
        cutView.setBrushSize(progress);
        AppUtils.putInt(this, "sizeEraserSticker", progress);
    }

    @Override
    public void onSizeStop() {
    }

    @Override
    public void onHardnessChanged(int progress) {
        cutView.setHardness(progress);
        AppUtils.putInt(this, "hardnessEraser", progress);
    }

    @Override
    public void onHardnessStop() {
    }

    @Override
    public void onRedraw() {
        cutView.erasing = false;
    }

    @Override
    public void attachView(UndoStateListener view) {
        cutView.undoState = view;
        cutView.notifyHistory();
    }

    @Override
    public void onEraser() {
        cutView.erasing = true;
    }

    /** The fragment passes true when a brush tool is chosen and false for zoom. */
    @Override
    public void setZoomActive(boolean active) {
        cutView.zooming = !active;
    }

    /**
     * Shows the photo fitted to the view. A stroke erases (or, in redraw, paints the original back)
     * along the finger with a brush of the chosen size whose edge softens as hardness falls; in zoom
     * the finger pans and two fingers scale. Each stroke can be undone and redone.
     */
    public static class CutView extends View implements UndoAction {
        public final Bitmap original;
        public Bitmap result;
        public final Canvas resultCanvas;
        public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint redrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint checkerPaint = new Paint();
        public final Matrix matrix = new Matrix();
        public final Matrix inverse = new Matrix();
        public final Path stroke = new Path();
        public final ArrayList<Bitmap> undoStack = new ArrayList<>();
        public final ArrayList<Bitmap> redoStack = new ArrayList<>();
        public final ScaleGestureDetector scaleDetector;
        public UndoStateListener undoState;
        public boolean erasing = true;
        public boolean zooming = false;
        public boolean fitted = false;
        public float brushSize = 50;
        public int hardness = 50;
        public float lastX;
        public float lastY;

        public CutView(Context context, Bitmap source) {
            super(context);
            original = source.copy(Bitmap.Config.ARGB_8888, false);
            result = source.copy(Bitmap.Config.ARGB_8888, true);
            // a photo decoded from a JPEG (as the crop writes it) is opaque; erased pixels must stay clear
            result.setHasAlpha(true);
            resultCanvas = new Canvas(result);
            for (Paint paint : new Paint[]{erasePaint, redrawPaint}) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
            }
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            redrawPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            checkerPaint.setColor(Color.LTGRAY);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });
            setBrushSize(brushSize);
            setHardness(hardness);
        }

        /** progress 0-100 maps onto a brush 2 px to a fifth of the photo's width wide. */
        public void setBrushSize(float progress) {
            brushSize = progress;
            float width = 2 + (original.getWidth() / 5f - 2) * progress / 100f;
            erasePaint.setStrokeWidth(width);
            redrawPaint.setStrokeWidth(width);
            setHardness(hardness);
        }

        /** Hardness 100 is a sharp edge; lower values blur the edge over up to half the brush width. */
        public void setHardness(int value) {
            hardness = value;
            float radius = erasePaint.getStrokeWidth() / 2f * (100 - value) / 100f;
            BlurMaskFilter filter = radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null;
            erasePaint.setMaskFilter(filter);
            redrawPaint.setMaskFilter(filter);
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            if (!fitted && w > 0 && h > 0) {
                float scale = Math.min((float) w / original.getWidth(), (float) h / original.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate((w - original.getWidth() * scale) / 2f, (h - original.getHeight() * scale) / 2f);
                fitted = true;
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(matrix);
            canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), checkerPaint);
            canvas.drawBitmap(result, 0, 0, null);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (zooming) {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pushUndo();
                    stroke.reset();
                    stroke.moveTo(point[0], point[1]);
                    stroke.lineTo(point[0] + 0.1f, point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    stroke.lineTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_UP:
                    stroke.lineTo(point[0], point[1]);
                    break;
                default:
                    return true;
            }
            // Only the area the newest piece can reach is drawn again, from the photo as it was before
            // the stroke, so each pixel takes the stroke's soft edge once. A move whose down came
            // while zooming has no such photo and draws nothing.
            if (undoStack.isEmpty()) {
                return true;
            }
            float reach = erasePaint.getStrokeWidth() * 2;
            resultCanvas.save();
            resultCanvas.clipRect(Math.min(lastX, point[0]) - reach, Math.min(lastY, point[1]) - reach,
                    Math.max(lastX, point[0]) + reach, Math.max(lastY, point[1]) + reach);
            resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            resultCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0, 0, null);
            resultCanvas.drawPath(stroke, erasing ? erasePaint : redrawPaint);
            resultCanvas.restore();
            lastX = point[0];
            lastY = point[1];
            invalidate();
            return true;
        }

        public void pushUndo() {
            undoStack.add(result.copy(Bitmap.Config.ARGB_8888, false));
            if (undoStack.size() > 10) {
                undoStack.remove(0);
            }
            redoStack.clear();
            notifyHistory();
        }

        @Override
        public void undo() {
            swap(undoStack, redoStack);
        }

        @Override
        public void redo() {
            swap(redoStack, undoStack);
        }

        /** Puts the last state of from back on the photo and keeps the current one in to. */
        public void swap(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
            if (from.isEmpty()) {
                return;
            }
            to.add(result.copy(Bitmap.Config.ARGB_8888, false));
            Bitmap state = from.remove(from.size() - 1);
            resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            resultCanvas.drawBitmap(state, 0, 0, null);
            notifyHistory();
            invalidate();
        }

        public void notifyHistory() {
            if (undoState != null) {
                undoState.setUndoEnabled(!undoStack.isEmpty());
                undoState.setRedoEnabled(!redoStack.isEmpty());
            }
        }
    }
}
