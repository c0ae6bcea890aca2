/*
 * Implements a mesh-warp refine tool: it drags parts of a bitmap by moving the vertices of a
 * regular grid and redrawing the source bitmap through Canvas.drawBitmapMesh into an editable
 * copy. The constructor shows the activity's loader and builds the grid on a background thread. It
 * then posts back to the constructor's thread, where setupViews takes over the activity's buttons
 * and touch listeners. During a stroke, workBitmap is snapshotted into backupBitmap so brush
 * circles and a dashed line can be drawn as a preview and later erased. On release the warp is
 * applied, and its per-vertex offsets are stored in history, which historyIndex walks for undo and
 * redo.
 */
package app.velnevia.mesh;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.slimbody.SlimBodyActivity;
import sweet.snap.art.widgets.ScaleImage;
import sweet.snap.art.widgets.StartPointSeekBar;

public class VelneViaMeshTool
    implements SlimBodyActivity.ExitListener, View.OnClickListener, ScaleImage.TouchInterface {
  /**
   * Editable copy that meshCanvas draws into and imageView shows while the tool is active.
   */
  public Bitmap workBitmap;
  public Bitmap sourceBitmap;
  public ConstraintLayout bottomUtils;
  public FrameLayout cancelButton;
  public FrameLayout doneButton;
  /**
   * Snapshot of workBitmap taken before preview overlays are drawn; being recycled means no
   * snapshot is pending, and the code tests for that state.
   */
  public Bitmap backupBitmap;
  public Paint circlePaint;
  public Paint dashedPaint;
  public StartPointSeekBar strengthSeekBar;
  public Canvas meshCanvas;
  /**
   * Cell counts of the grid; meshPoints holds (gridColumns + 1) * (gridRows + 1) vertices.
   */
  public int gridColumns;
  /**
   * Half of the longer bitmap side, used to scale drag length down to a warp amount.
   */
  public int maxHalfSize;
  public int gridRows;
  public SlimBodyActivity activity;
  public int brushRadius;
  public float cellWidth;
  public float cellHeight;
  public List<WarpStep> history;
  /**
   * Position of the last applied step in history; -1 means none, and entries after it can be
   * redone.
   */
  public int historyIndex;
  /**
   * Interleaved x,y vertex coordinates, row by row, compared directly with the touch points.
   */
  public float[] meshPoints;
  public ScaleImage imageView;
  public float startX;
  public float startY;
  /**
   * True from touch down until the stroke is ended by a release or an empty brush area.
   */
  public boolean drawing;

  public VelneViaMeshTool(Bitmap bitmap, SlimBodyActivity mActivity, ScaleImage imageView) {
    this.drawing = false;
    this.historyIndex = -1;
    this.history = new ArrayList<>();
    this.sourceBitmap = bitmap;
    this.activity = mActivity;
    this.activity.loader.show();
    this.imageView = imageView;
    // The Handler binds to the calling thread's looper, so onMeshReady and setupViews run there,
    // not on the worker thread.
    final Handler handler = new Handler();
    new Thread(() -> {
      loadMeshAsync(handler);
    }).start();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void exitRefineMode(boolean save) {
    // workBitmap is recycled before imageView is switched to sourceBitmap, so nothing may draw
    // into meshCanvas after this.
    this.workBitmap.recycle();
    this.history.clear();
    this.imageView.setOnTouchInterface(null);
    this.strengthSeekBar.setOnSeekBarChangeListener(null);
    this.activity.undoButton.setOnClickListener(this.activity);
    this.activity.redoButton.setOnClickListener(this.activity);
    this.cancelButton.setOnClickListener(null);
    this.doneButton.setOnClickListener(null);
    this.activity.touchView.setOnTouchListener(this.activity);
    this.imageView.setImageBitmap(this.sourceBitmap);
    this.activity.progressView.setVisibility(View.VISIBLE);
    this.activity.findViewById(R.id.seekbarWithTwoIcon).setVisibility(View.GONE);
    this.strengthSeekBar.setRange(-50.0d, 50.0d);
    this.strengthSeekBar.setProgress(0.0d);
    this.activity.findViewById(R.id.SWTI_1).setVisibility(View.VISIBLE);
    this.activity.findViewById(R.id.SWTI_2).setVisibility(View.VISIBLE);
    this.activity.restoreControls();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void setupViews() {
    this.bottomUtils = this.activity.findViewById(R.id.mBottomUtils);
    this.cancelButton = this.activity.findViewById(R.id.mCancelButton);
    this.doneButton = this.activity.findViewById(R.id.mDoneButton);
    this.strengthSeekBar = this.activity.findViewById(R.id.SWTI_seekbar);
    this.activity.findViewById(R.id.SWTI_1).setVisibility(View.GONE);
    this.activity.findViewById(R.id.SWTI_2).setVisibility(View.GONE);
    this.circlePaint = new Paint();
    this.circlePaint.setStrokeWidth(3.0f);
    this.circlePaint.setStyle(Paint.Style.STROKE);
    // Flag 1 is Paint.ANTI_ALIAS_FLAG, and color -1 is opaque white.
    this.circlePaint.setFlags(1);
    this.circlePaint.setColor(-1);
    this.dashedPaint = new Paint();
    this.dashedPaint.setStrokeWidth(3.0f);
    this.dashedPaint.setStyle(Paint.Style.STROKE);
    this.dashedPaint.setFlags(1);
    this.dashedPaint.setColor(-1);
    // The dashed line uses 15-pixel dashes with 10-pixel gaps.
    this.dashedPaint.setPathEffect(new DashPathEffect(new float[] {15.0f, 10.0f}, 0.0f));
    // The copy is mutable because a Canvas can only be built on a mutable bitmap.
    this.workBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
    this.backupBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    // Recycling straight away starts backupBitmap in the "no snapshot pending" state that
    // onStartTrack and onMeshTouch check.
    this.backupBitmap.recycle();
    this.meshCanvas = new Canvas(this.workBitmap);
    ((TextView) this.activity.findViewById(R.id.nameOfTool))
        .setText(this.activity.getResources().getString(R.string.refine));
    this.imageView.setOnTouchInterface(this);
    this.activity.undoButton.setOnClickListener(this);
    this.activity.redoButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    this.doneButton.setOnClickListener(this);
    // Holding the compare view shows the original image until release.
    this.activity.touchView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View mTouchView, MotionEvent mTouchEvent) {
        // Pressing shows sourceBitmap for comparison, up or cancel breaks out to show workBitmap
        // again, and all events are consumed.
        switch (mTouchEvent.getAction()) {
          case MotionEvent.ACTION_MOVE /*2*/:
            return true;
          case MotionEvent.ACTION_UP /*1*/:
          case MotionEvent.ACTION_CANCEL /*3*/:
            break;
          case MotionEvent.ACTION_DOWN /*0*/:
            VelneViaMeshTool.this.imageView.setImageBitmap(VelneViaMeshTool.this.sourceBitmap);
            return true;
          default:
            return true;
        }
        VelneViaMeshTool.this.imageView.setImageBitmap(VelneViaMeshTool.this.workBitmap);
        return true;
      }
    });
    this.strengthSeekBar.setRange(0.0d, 100.0d);
    // With this range, progress 50 gives the same six-cell radius that initMesh sets.
    this.strengthSeekBar.setProgress(50.0d);
    this.strengthSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekListener() {
      @Override
      public void onProgressChanged(StartPointSeekBar seekBar, long mProgress) {
        // Restoring the snapshot first erases the previous preview circle, so only one circle is
        // visible.
        VelneViaMeshTool.this.meshCanvas.drawBitmap(VelneViaMeshTool.this.backupBitmap, 0.0f, 0.0f, null);
        // The radius is 3 cells at progress 0, 6 at 50 and 9 at 100; with cellWidth 10, progress
        // 50 gives 3 * 10 * 2 = 60.
        VelneViaMeshTool.this.brushRadius = (int) ((3.0f * VelneViaMeshTool.this.cellWidth) * ((mProgress / 50.0f) + 1.0f));
        VelneViaMeshTool.this.meshCanvas.drawCircle(VelneViaMeshTool.this.workBitmap.getWidth() / 2, VelneViaMeshTool.this.workBitmap.getHeight() / 2, (float) VelneViaMeshTool.this.brushRadius, VelneViaMeshTool.this.circlePaint);
      }

      @Override
      public void onStopTrack(StartPointSeekBar seekBar) {
        VelneViaMeshTool.this.meshCanvas.drawBitmap(VelneViaMeshTool.this.backupBitmap, 0.0f, 0.0f, null);
        // While a touch stroke is in progress its snapshot is kept, because that stroke's release
        // still restores from it.
        if (!VelneViaMeshTool.this.drawing) {
          VelneViaMeshTool.this.backupBitmap.recycle();
          VelneViaMeshTool.this.bottomUtils.setVisibility(View.VISIBLE);
        }
        VelneViaMeshTool.this.imageView.invalidate();
        // Touch warping was turned off in onStartTrack so the slider and the brush don't act at
        // the same time.
        VelneViaMeshTool.this.imageView.setOnTouchInterface(VelneViaMeshTool.this);
      }

      @Override
      public void onStartTrack(StartPointSeekBar seekBar) {
        // A new snapshot is taken only if none is pending, so one that a touch stroke already
        // holds is not overwritten.
        if (VelneViaMeshTool.this.backupBitmap.isRecycled()) {
          VelneViaMeshTool.this.backupBitmap = VelneViaMeshTool.this.workBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        VelneViaMeshTool.this.imageView.setOnTouchInterface(null);
      }
    });
    this.imageView.setImageBitmap(this.workBitmap);
    this.activity.progressView.setVisibility(View.GONE);
    this.activity.findViewById(R.id.seekbarWithTwoIcon).setVisibility(View.VISIBLE);
  }

  @Override
  public void onExit(boolean exitWithSave) {
    exitRefineMode(exitWithSave);
  }

  @Override
  public void onMeshTouch(int action, float touchX, float touchY, float pressure) {
    switch (action) {
      case 0:
        this.drawing = true;
        this.startX = touchX;
        this.startY = touchY;
        // The snapshot lets each move and the release erase earlier overlays.
        this.backupBitmap = this.workBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.meshCanvas.drawCircle(touchX, touchY, (float) this.brushRadius, this.circlePaint);
        this.imageView.invalidate();
        this.bottomUtils.setVisibility(View.INVISIBLE);
        return;
      case 1:
        break;
      case 2:
        this.bottomUtils.setVisibility(View.VISIBLE);
        // Put the clean image back before warping, so no preview marks remain even if the warp is
        // skipped.
        if (!this.backupBitmap.isRecycled()) {
          this.meshCanvas.drawBitmap(this.backupBitmap, 0.0f, 0.0f, null);
          this.backupBitmap.recycle();
          this.imageView.invalidate();
        }
        // A touchX of -1 ends the stroke without warping.
        if (this.drawing && touchX != -1.0f) {
          float degree = (float) Math.toDegrees(Math.atan2(this.startY - touchY, touchX - this.startX));
          // The angle and cosine/sine reduce to shapeX = cellWidth * dx / maxHalfSize, and
          // likewise for y. For a 1000x800 bitmap (cells 10 px, maxHalfSize 500), a 100-px drag to
          // the right gives distance 0.2 and shapeX 2 px at the brush centre.
          float distance = ((float) Math.sqrt(Math.pow(this.startY - touchY, 2.0d) + Math.pow(this.startX - touchX, 2.0d))) / this.maxHalfSize;
          float shapeX = this.cellWidth * distance * ((float) Math.cos(Math.toRadians(degree)));
          float shapeY = (-distance) * this.cellHeight * ((float) Math.sin(Math.toRadians(degree)));
          // Cell bounds of the brush's bounding box, widened by one cell on the high side and
          // clamped to the grid; with startX 300, radius 60 and cellWidth 10, left = 24 and right
          // = 37.
          int left = Math.max((int) ((this.startX - this.brushRadius) / this.cellWidth), 0);
          int right = Math.min((int) ((this.startX + this.brushRadius) / this.cellWidth) + 1, this.gridColumns);
          int top = Math.max((int) ((this.startY - this.brushRadius) / this.cellHeight), 0);
          int bottom = Math.min((int) ((this.startY + this.brushRadius) / this.cellHeight) + 1, this.gridRows);
          // An empty range ends the stroke without touching history.
          if (right - left <= 0 || bottom - top <= 0) {
            this.drawing = false;
            return;
          }
          // After the increment, historyIndex is the slot where warpRegion's add will land once
          // the list has been cut to that size.
          this.historyIndex++;
          // A new warp drops any steps that could still be redone.
          while (this.history.size() > this.historyIndex) {
            List list = this.history;
            list.remove(list.size() - 1);
          }
          warpRegion(left, top, right, bottom, shapeX, shapeY);
        }
        this.drawing = false;
        return;
      default:
        return;
    }
    // Only action 1 reaches here: it shows both brush circles and a dashed line from start to
    // finger, on top of the restored snapshot.
    if (this.drawing) {
      this.meshCanvas.drawBitmap(this.backupBitmap, 0.0f, 0.0f, null);
      this.meshCanvas.drawCircle(this.startX, this.startY, (float) this.brushRadius, this.circlePaint);
      this.meshCanvas.drawCircle(touchX, touchY, (float) this.brushRadius, this.circlePaint);
      this.meshCanvas.drawLine(this.startX, this.startY, touchX, touchY, this.dashedPaint);
      this.imageView.invalidate();
    }
  }

  @Override
  public void onClick(View mView) {
    int id = mView.getId();
    if (id == R.id.mCancelButton) {
      exitRefineMode(false);
    } else if (id == R.id.mDoneButton) {
      // Done hands workBitmap to the activity; this tool does not tear itself down here.
      this.activity.applyResult(workBitmap);
    } else if (id == R.id.mRedoButton) {
      // Redo advances the index first and then reapplies that step, the mirror of undo below.
      if (this.historyIndex + 1 < this.history.size()) {
        this.historyIndex++;
        WarpStep currentStep = this.history.get(this.historyIndex);
        replayWarp(currentStep.left, currentStep.top, currentStep.right, currentStep.bottom, currentStep.offsets, 1);
      }
    } else if (id == R.id.mUndoButton) {
      // Undo reverts the step at the current index before moving the index back, so both end on
      // the same step.
      if (this.historyIndex > -1) {
        WarpStep currentStep = this.history.get(this.historyIndex);
        replayWarp(currentStep.left, currentStep.top, currentStep.right, currentStep.bottom, currentStep.offsets, -1);
        this.historyIndex--;
      }
    }
  }

  // Moves the grid points inside the brush, weighted by their distance to the start point;
  // points on the image border only move along that border.
  public final void warpRegion(int left, int top, int right, int bottom, float shapeX, float shapeY) {
    // Sized for the inclusive loop bounds; vertices outside the brush keep zero offsets, so
    // replaying them moves nothing.
    float[][][] offsets = new float[(bottom - top) + 1][(right - left) + 1][2];
    for (int y = top; y <= bottom; y++) {
      for (int x = left; x <= right; x++) {
        // Row-major vertex index y * (gridColumns + 1) + x, doubled because x and y are
        // interleaved.
        int pos = ((((this.gridColumns + 1) * y) + x) * 2);
        float meshX = this.meshPoints[pos];
        float meshY = this.meshPoints[pos + 1];
        float grabX = Math.abs(this.startX - meshX);
        float grabY = Math.abs(this.startY - meshY);
        // The distance is measured from the vertex's current position, so earlier warps affect
        // which vertices are reached.
        float distance = (float) Math.sqrt((grabX * grabX) + (grabY * grabY));
        if (distance < this.brushRadius) {
          // Linear falloff: 1 at the start point and 0 at the brush edge; at distance 30 with
          // radius 60, a vertex moves half of shapeX and shapeY.
          float c = (this.brushRadius - distance) / this.brushRadius;
          // The x test comes first, so corner vertices fall here and move only vertically.
          if (x == 0 || x == this.gridColumns) {
            this.meshPoints[pos + 1] = this.meshPoints[pos + 1] + (shapeY * c);
            offsets[y - top][x - left][1] = shapeY * c;
          } else if (y == 0 || y == this.gridRows) {
            this.meshPoints[pos] = this.meshPoints[pos] + (shapeX * c);
            offsets[y - top][x - left][0] = shapeX * c;
          } else {
            this.meshPoints[pos] = this.meshPoints[pos] + (shapeX * c);
            this.meshPoints[pos + 1] = this.meshPoints[pos + 1] + (shapeY * c);
            offsets[y - top][x - left][0] = shapeX * c;
            offsets[y - top][x - left][1] = shapeY * c;
          }
        }
      }
    }
    this.history.add(new WarpStep(left, top, right, bottom, offsets));
    // The whole sourceBitmap is redrawn through the updated mesh, so each warp builds on all
    // earlier offsets and not on earlier pixels.
    this.meshCanvas.drawBitmapMesh(this.sourceBitmap, this.gridColumns, this.gridRows, this.meshPoints, 0, null, 0, null);
    this.imageView.invalidate();
  }

  // Applies stored offsets again (direction = 1) or reverts them (direction = -1).
  public final void replayWarp(int left, int top, int right, int bottom, float[][][] offsets, int direction) {
    // Uses the same inclusive bounds as warpRegion, which match the offsets array dimensions.
    for (int y = top; y <= bottom; y++) {
      for (int x = left; x <= right; x++) {
        int pos = ((((this.gridColumns + 1) * y) + x) * 2);
        this.meshPoints[pos] = this.meshPoints[pos] + (direction * offsets[y - top][x - left][0]);
        this.meshPoints[pos + 1] = this.meshPoints[pos + 1] + (direction * offsets[y - top][x - left][1]);
      }
    }
    this.meshCanvas.drawBitmapMesh(this.sourceBitmap, this.gridColumns, this.gridRows, this.meshPoints, 0, null, 0, null);
    this.imageView.invalidate();
  }

  public final void initMesh() {
    // The longer side gets 100 cells and the shorter gets as many as keep the cells close to
    // square; 1000x800 gives 100x80 cells of 10 px, and a square bitmap takes the else branch.
    if (this.sourceBitmap.getWidth() > this.sourceBitmap.getHeight()) {
      this.gridColumns = 100;
      this.cellWidth = ((float) this.sourceBitmap.getWidth()) / ((float) this.gridColumns);
      this.gridRows = (int) (((float) this.sourceBitmap.getHeight()) / this.cellWidth);
      this.cellHeight = ((float) this.sourceBitmap.getHeight()) / ((float) this.gridRows);
    } else {
      this.gridRows = 100;
      this.cellHeight = ((float) this.sourceBitmap.getHeight()) / ((float) this.gridRows);
      this.gridColumns = (int) (((float) this.sourceBitmap.getWidth()) / this.cellHeight);
      this.cellWidth = ((float) this.sourceBitmap.getWidth()) / ((float) this.gridColumns);
    }
    // The default radius is six cells, the same as the seek bar's start value of 50.
    this.brushRadius = (int) (this.cellWidth * 6.0f);
    this.maxHalfSize = Math.max(this.sourceBitmap.getHeight(), this.sourceBitmap.getWidth()) / 2;
    int totalPoints = ((this.gridColumns + 1) * (this.gridRows + 1)) * 2;
    this.meshPoints = new float[totalPoints];
    for (int i = 0; i < totalPoints; i += 2) {
      // i / 2 is the vertex number; its remainder and quotient by (gridColumns + 1) give the
      // column and row.
      this.meshPoints[i] = ((float) (i / 2 % (this.gridColumns + 1))) * this.cellWidth;
      this.meshPoints[i + 1] = ((float) (i / 2 / (this.gridColumns + 1))) * this.cellHeight;
    }
  }

  public final void onMeshReady() {
    // Runs on the Handler's thread, after initMesh has filled in the grid values.
    this.activity.loader.hide();
    this.activity.loading = false;
    setupViews();
  }

  public final void loadMeshAsync(Handler handler) {
    // Runs on the worker thread; only the grid arrays are built here, and all view work is posted
    // back.
    initMesh();
    handler.post(() -> {
      onMeshReady();
    });
  }

  // Offsets of one warp, kept for undo and redo.
  public class WarpStep {
    /**
     * Indexed as [y - top][x - left][0 for x, 1 for y], the amount each vertex was moved.
     */
    public float[][][] offsets;
    public int left;
    public int right;
    public int bottom;
    public int top;

    public WarpStep(int left, int top, int right, int bottom, float[][][] offsets) {
      this.offsets = offsets;
      this.left = left;
      this.right = right;
      this.bottom = bottom;
      this.top = top;
    }
  }
}
