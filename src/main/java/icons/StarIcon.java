/*
 * Draws a star in black, fitted to a width-by-height area from a 512-unit design box. When
 * highlighted is set, only its outline is drawn, in the inherited color and strokeWidth. draw
 * picks a uniform scale, positions the canvas, prepares transform through MatrixHelper, and builds
 * the star in shapePath starting with PathBuilder. It then scales the path and draws it on the
 * canvas. Afterwards it hands the fill paint to ColorFillDrawer and FillDrawer and resets the
 * paints repeatedly.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class StarIcon extends IconBase {

	/**
	 * Shared by every StarIcon; each draw call rewrites them.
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
				case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
				case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
				case 2: strokePaint.setStrokeMiter(4 * scale); break;
				case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
				case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, float width, float height, float left, float top, boolean erase) {
		float rw = width / 512f, rh = height / 512f;
		scale = rw < rh ? rw : rh;
		float x = 2f;
		float y = 2f;
		applyPaintOptions();
		canvas.save();

		ShapeScaler.translate(scale, 512f, height, y, top, canvas, CoordinateMapper.centerOffset(scale, 512f, width, x, left));
		transform.reset();
		// The star's points span about 0 to 37.4 design units, and 37.4 × 13.73 ≈ 513, close to
		// the 512 box the scale was computed from.
		MatrixHelper.applyScale(scale, 13.73f, transform, scale * 13.73f, canvas);
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		canvas.translate(0.01f * scale, 0f);

		// Path
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#000000"));
		// The outline closes back at (36.68, 16.34), the first point given here, and short curves
		// round off each tip.
		PathBuilder.startLine(shapePath, 36.68f, 16.34f, 29.12f, 23.72f);
		shapePath.lineTo(30.9f, 34.13f);
		shapePath.cubicTo(31.03f, 34.88f, 30.72f, 35.64f, 30.11f, 36.09f);
		shapePath.cubicTo(29.76f, 36.34f, 29.34f, 36.47f, 28.93f, 36.47f);
		shapePath.cubicTo(28.61f, 36.47f, 28.29f, 36.4f, 28f, 36.24f);
		shapePath.lineTo(18.64f, 31.32f);
		shapePath.lineTo(9.29f, 36.24f);
		shapePath.cubicTo(8.61f, 36.6f, 7.8f, 36.54f, 7.18f, 36.09f);
		shapePath.cubicTo(6.57f, 35.64f, 6.26f, 34.89f, 6.39f, 34.13f);
		shapePath.lineTo(8.17f, 23.72f);
		shapePath.lineTo(0.6f, 16.34f);
		shapePath.cubicTo(0.06f, 15.81f, -0.14f, 15.01f, 0.1f, 14.29f);
		shapePath.cubicTo(0.33f, 13.57f, 0.96f, 13.04f, 1.71f, 12.93f);
		shapePath.lineTo(12.17f, 11.41f);
		shapePath.lineTo(16.85f, 1.93f);
		shapePath.cubicTo(17.19f, 1.25f, 17.88f, 0.81f, 18.64f, 0.81f);
		shapePath.cubicTo(19.41f, 0.81f, 20.1f, 1.25f, 20.44f, 1.93f);
		shapePath.lineTo(25.12f, 11.41f);
		shapePath.lineTo(35.58f, 12.93f);
		shapePath.cubicTo(36.33f, 13.04f, 36.95f, 13.56f, 37.19f, 14.29f);
		shapePath.cubicTo(37.42f, 15.01f, 37.23f, 15.81f, 36.68f, 16.34f);
		shapePath.transform(transform);
		// Set after the last reset so the mode is still on for both drawPath calls.
		if (erase) { fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		// When highlighted, the fill is skipped and the stroke takes the inherited color and
		// strokeWidth. Otherwise the stroke stays transparent and only the fill shows.
		if (highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			canvas.drawPath(shapePath, fillPaint);
		}
		canvas.drawPath(shapePath, strokePaint);
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2);
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
		applyPaintOptions(4, 3, 1, 2);
		FillDrawer.draw("#000000", fillPaint, canvas);
		// Each set below resets the paints to a black fill and a transparent butt, miter stroke;
		// the empty save/restore pairs draw nothing.
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.save();
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2, 0);
		canvas.restore();
		// Leaves the paints in their plain reset state once drawing ends.
		applyPaintOptions();
		canvas.restore();
	}

	@Override
	public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean erase) {
		// Highlighting holds only for this one call, and the flag is cleared right after.
		highlighted = true;
		draw(canvas, width, height, left, top, erase);
		highlighted = false;
	}

}
