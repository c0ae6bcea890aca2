/*
 * Draws a shape filled with #010101 into a width-by-height area, from a 229-by-512 design box.
 * draw picks a uniform scale and positions the canvas through ShapeScaler and CoordinateMapper. It
 * builds and scales shapePath, draws it through PathRenderer, then passes the fill color to
 * ColorFillDrawer. applyPaintOptions resets the static paints between stages, so a paint setting
 * made before one of its calls is lost.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class LeafIcon extends IconBase {

	/**
	 * Shared by every LeafIcon; each draw call rewrites them.
	 */
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	public static final Matrix transform = new Matrix();
	public static final Path shapePath = new Path();
	public static float scale;

	// Resets both paints, then applies each given option code in turn.
	public static void applyPaintOptions(Integer... options) {
		fillPaint.reset();
		strokePaint.reset();
		if (colorFilter != null) {
			fillPaint.setColorFilter(colorFilter);
			strokePaint.setColorFilter(colorFilter);
		}
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		for (Integer option : options) {
			switch (option) {
				case 0: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
				case 1: strokePaint.setStrokeMiter(4 * scale); break;
				case 2: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
				case 3: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, float width, float height, float left, float top, boolean erase) {
		float rw = width / 229f, rh = height / 512f;
		// Width 458 and height 512 give rw 2 and rh 1, so scale is 1, which keeps the 512 height
		// inside the area.
		scale = rw < rh ? rw : rh;
		float x = 2f;
		float y = 2f;
		applyPaintOptions();
		canvas.save();

		ShapeScaler.translate(scale, 512f, height, y, top, canvas, CoordinateMapper.centerOffset(scale, 229f, width, x, left));
		transform.reset();
		transform.setScale(scale, scale);

		// Group 1 path 1
		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		// Shifts by 0.02 design units, converted to pixels by scale.
		canvas.translate(0.02f * scale, 0f);
		canvas.scale(1f, 1f);
		canvas.save();
		canvas.restore();
		// Reapplies the stroke settings set above, now with the color filter; the fill color has
		// to come after this reset.
		applyPaintOptions(3, 2, 0, 1);

		// Path
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#010101"));
		shapePath.reset();
		// The outline runs up the curved left side, across the top near y 0, down the straight
		// right edge at x 229.79 and back to the start.
		shapePath.moveTo(15.96f, 512.3f);
		shapePath.cubicTo(15.96f, 512.3f, 39.5f, 489.79f, 20.06f, 455.69f);
		shapePath.cubicTo(3.69f, 429.09f, 27.56f, 414.76f, 34.04f, 410.67f);
		shapePath.cubicTo(40.52f, 405.9f, 23.47f, 393.28f, 20.06f, 386.46f);
		shapePath.cubicTo(15.28f, 376.91f, 49.05f, 354.06f, 36.77f, 334.62f);
		shapePath.cubicTo(15.96f, 316.54f, 4.31f, 309.11f, 0.96f, 293.69f);
		shapePath.cubicTo(-0.75f, 285.85f, -7.23f, 266.07f, 28.58f, 240.15f);
		shapePath.cubicTo(58.59f, 218.33f, 108.04f, 184.9f, 112.82f, 158.3f);
		shapePath.cubicTo(115.55f, 141.25f, 118.11f, 138f, 111.11f, 114.65f);
		shapePath.cubicTo(107.02f, 101.01f, 130.89f, 3.81f, 146.92f, 0.4f);
		shapePath.cubicTo(148.63f, -0.28f, 229.79f, 0.4f, 229.79f, 0.4f);
		shapePath.lineTo(229.79f, 512.38f);
		shapePath.lineTo(15.96f, 512.3f);
		shapePath.transform(transform);
		// After applyPaintOptions, whose reset drops the xfermode.
		if (erase) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		PathRenderer.draw(canvas, shapePath, fillPaint, shapePath, strokePaint);
		applyPaintOptions(3, 2, 0, 1);
		ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
		applyPaintOptions(3, 2, 0, 1);
		ColorFillDrawer.applyColor("#010101", fillPaint, canvas);
		applyPaintOptions();
		canvas.restore();
	}

}
