/*
 * Draws a round icon fitted into a width-by-height area at a left/top offset. draw takes one
 * uniform scale from a 511-unit design box and positions the canvas through ShapeScaler and
 * CoordinateMapper. It then builds the outline in shapePath, scales it with transform and passes
 * it with both paints to PathRenderer. applyPaintOptions rebuilds the paints from option codes, so
 * each stage starts from a known state.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class CircleIcon extends IconBase {

	/**
	 * Static: every CircleIcon shares these paints, matrix, path and scale, and each draw call
	 * overwrites them.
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
		float rw = width / 511f, rh = height / 511f;
		// Width 1022 and height 2044 give rw 2 and rh 4; taking the smaller, 2, keeps the whole
		// box inside the area.
		scale = rw < rh ? rw : rh;
		float x = 2f;
		float y = 2f;
		applyPaintOptions();
		canvas.save();

		ShapeScaler.translate(scale, 511f, height, y, top, canvas, CoordinateMapper.centerOffset(scale, 511f, width, x, left));
		transform.reset();
		transform.setScale(scale, scale);

		// Group 1 path 1
		canvas.save();
		if (erase) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		canvas.scale(1f, 1f);

		// Path
		canvas.save();
		shapePath.reset();
		shapePath.moveTo(511.99f, 256f);
		shapePath.cubicTo(511.99f, 133.64f, 426.15f, 31.36f, 311.41f, 6.03f);
		shapePath.cubicTo(293.56f, 2.09f, 275.03f, 0f, 256f, 0f);
		shapePath.cubicTo(116.25f, 0f, 2.67f, 111.98f, 0.06f, 251.11f);
		shapePath.cubicTo(0.03f, 252.74f, 0f, 254.36f, 0f, 256f);
		shapePath.cubicTo(0f, 397.38f, 114.61f, 511.99f, 256f, 511.99f);
		shapePath.cubicTo(292.7f, 511.99f, 327.6f, 504.25f, 359.16f, 490.33f);
		shapePath.cubicTo(447.54f, 451.37f, 509.71f, 363.88f, 511.92f, 261.62f);
		shapePath.cubicTo(511.96f, 259.75f, 511.99f, 257.88f, 511.99f, 256f);
		// Maps every point by scale, so at scale 2 the start point (511.99, 256) becomes (1023.98,
		// 512).
		shapePath.transform(transform);
		PathRenderer.draw(canvas, shapePath, fillPaint, shapePath, strokePaint);
		applyPaintOptions(3, 2, 0, 1);
		canvas.restore();
		applyPaintOptions();
		canvas.restore();
	}

}
