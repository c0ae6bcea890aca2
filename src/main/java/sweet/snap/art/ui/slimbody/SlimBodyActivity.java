package sweet.snap.art.ui.slimbody;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.velnevia.mesh.VelneViaMeshTool;
import core.BaseActivity;
import storage.BitmapLoader;
import sweet.snap.art.base.AbstractActivity;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.widgets.ScaleImage;

/**
 * Reshapes the picked photo ("path", EXIF "orientationImage") with the refine mesh warp. Each
 * warp applied with done is one step of this screen's undo/redo; save writes the photo to the
 * app's pictures folder and returns it to the caller.
 */
public class SlimBodyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /** The running tool, told to close with or without keeping its result. */
    public interface ExitListener {
        void onExit(boolean exitWithSave);
    }

    public ContentLoadingProgressBar loader;
    public boolean loading;
    public View undoButton;
    public View redoButton;
    /** Held down, shows the photo as it was picked. */
    public View touchView;
    /** This screen's own controls, hidden while a tool runs. */
    public View progressView;
    public ScaleImage imageView;
    public TextView toolName;
    public ExitListener exitListener;
    public List<Bitmap> history = new ArrayList<>();
    public int historyIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_slim_body;
    }

    @Override
    public void setupContent() {
    }

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public void setupData() {
        String path = getIntent().getStringExtra("path");
        Bitmap bitmap = path == null ? null
                : BitmapLoader.loadBitmap(this, Uri.parse(path), getIntent().getIntExtra("orientationImage", 0), 1280);
        if (bitmap == null) {
            finish();
            return;
        }
        history.add(bitmap);
        historyIndex = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupViews() {
        loader = findViewById(R.id.loader);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        touchView = findViewById(R.id.compareButton);
        progressView = findViewById(R.id.slimControls);
        imageView = findViewById(R.id.slimImage);
        toolName = findViewById(R.id.nameOfTool);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        touchView.setOnTouchListener(this);
        findViewById(R.id.refineButton).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        findViewById(R.id.backButton).setOnClickListener(this);
        if (!history.isEmpty()) restoreControls();
    }

    public Bitmap current() {
        return history.get(historyIndex);
    }

    @Override
    public void onClick(View v) {
        if (loading) return;
        int id = v.getId();
        if (id == R.id.refineButton) {
            loading = true;
            exitListener = new VelneViaMeshTool(current(), this, imageView);
        } else if (id == R.id.mUndoButton) {
            if (historyIndex > 0) historyIndex--;
            imageView.setImageBitmap(current());
        } else if (id == R.id.mRedoButton) {
            if (historyIndex + 1 < history.size()) historyIndex++;
            imageView.setImageBitmap(current());
        } else if (id == R.id.saveButton) {
            Uri uri = BitmapLoader.saveBitmap(this, current(), System.currentTimeMillis() + ".jpg",
                    "/" + getString(R.string.directory), false);
            setResult(uri != null ? RESULT_OK : RESULT_CANCELED, new Intent().setData(uri));
            finish();
        } else if (id == R.id.backButton) {
            finish();
        }
    }

    /** The compare button: the picked photo while held, the current one on release. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageView.setImageBitmap(history.get(0));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            imageView.setImageBitmap(current());
        }
        return true;
    }

    /** Done in the tool: its result becomes a new step, then the tool closes. */
    public void applyResult(Bitmap bitmap) {
        while (history.size() > historyIndex + 1) history.remove(history.size() - 1);
        history.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        historyIndex++;
        exitListener.onExit(true);
    }

    /** Called by a tool as it closes: this screen's controls and current photo come back. */
    public void restoreControls() {
        exitListener = null;
        findViewById(R.id.mBottomUtils).setVisibility(View.GONE);
        toolName.setText(R.string.slim_body);
        imageView.setImageBitmap(current());
    }

    @Override
    public void onBackPressed() {
        if (exitListener != null) {
            exitListener.onExit(false);
        } else {
            super.onBackPressed();
        }
    }
}
