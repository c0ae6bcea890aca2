/*
 * Draws one black filled shape into a width-by-height area from a 512-unit design box. When the
 * inherited highlighted flag is set, it draws only the outline, in the inherited color and
 * strokeWidth. draw picks a uniform scale and positions the canvas through ShapeScaler and
 * CoordinateMapper. It scales the canvas by a further 1.34, builds and scales shapePath, and draws
 * it straight on the canvas. Afterwards it hands the fill paint to ColorFillDrawer and FillDrawer
 * and resets the paints many times; drawHighlighted wraps draw with the flag set.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class SilhouetteIcon extends IconBase {

	/**
	 * Static and shared by every SilhouetteIcon; each draw call rewrites them.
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
		// Both ratios use 512, so the shorter side decides: an area of 300 by 600 gives a scale of
		// 300 / 512 ≈ 0.586.
		scale = rw < rh ? rw : rh;
		float x = 2f;
		float y = 2f;
		applyPaintOptions();
		canvas.save();

		ShapeScaler.translate(scale, 512f, height, y, top, canvas, CoordinateMapper.centerOffset(scale, 512f, width, x, left));
		transform.reset();
		transform.setScale(scale, scale);

		// Group 1 path 1
		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		// This scale is applied on the canvas on top of the path scaling. The outline reaches
		// about x 370 and y 382, and 382 × 1.34 ≈ 512, so the shape fills the box height. Stroke
		// widths drawn afterwards are also enlarged 1.34 times.
		canvas.scale(1.34f, 1.34f);

		// Path
		canvas.save();
		canvas.save();
		// This color has no effect when highlighted, because the fill is not drawn then.
		fillPaint.setColor(Color.parseColor("#000000"));
		shapePath.reset();
		shapePath.moveTo(347.17f, 286.09f);
		shapePath.cubicTo(347.17f, 286.09f, 363.4f, 281.58f, 362.32f, 274.24f);
		shapePath.cubicTo(355.22f, 278.58f, 338.6f, 264.42f, 338.6f, 264.42f);
		shapePath.cubicTo(338.6f, 264.42f, 346.77f, 250.23f, 346.23f, 232.78f);
		shapePath.cubicTo(345.68f, 215.34f, 343.91f, 198.57f, 343.91f, 198.57f);
		shapePath.cubicTo(343.91f, 198.57f, 353.88f, 210.15f, 366.51f, 198.91f);
		shapePath.cubicTo(341.6f, 186.7f, 343.1f, 170.19f, 345.84f, 159.54f);
		shapePath.cubicTo(348.56f, 148.91f, 359.36f, 99.78f, 318.15f, 61.96f);
		shapePath.cubicTo(291.06f, 38.43f, 276.02f, 59.5f, 276.02f, 59.5f);
		shapePath.cubicTo(276.02f, 59.5f, 272.04f, 52.65f, 267.03f, 52.94f);
		shapePath.cubicTo(262.02f, 53.26f, 258.45f, 58.68f, 258.45f, 58.68f);
		shapePath.cubicTo(258.45f, 58.68f, 255.59f, 49.98f, 251.08f, 51.22f);
		shapePath.cubicTo(246.59f, 52.44f, 245.36f, 56.63f, 245.36f, 56.63f);
		shapePath.cubicTo(245.36f, 56.63f, 240.44f, 30.45f, 185.65f, 7.43f);
		shapePath.cubicTo(130.82f, -15.59f, 58.84f, 21.05f, 43.71f, 34.13f);
		shapePath.cubicTo(28.57f, 47.22f, 22.85f, 51.32f, 27.75f, 66.86f);
		shapePath.cubicTo(29.48f, 72.31f, 32.3f, 74.29f, 35.33f, 74.64f);
		shapePath.cubicTo(23.95f, 99.92f, 30f, 130.91f, 34.41f, 142.26f);
		shapePath.cubicTo(34.63f, 143.12f, 34.76f, 144.05f, 34.95f, 144.97f);
		shapePath.cubicTo(31.72f, 145.46f, 27.11f, 145.06f, 23.38f, 139.79f);
		shapePath.cubicTo(21.77f, 147.59f, 30.23f, 149.05f, 35.53f, 149.25f);
		shapePath.cubicTo(35.95f, 154.5f, 35.25f, 160.11f, 31.7f, 165.44f);
		shapePath.cubicTo(23.9f, 177.15f, 15.17f, 182.52f, 12.36f, 190.37f);
		shapePath.cubicTo(8.36f, 201.34f, 29.41f, 203.25f, 29.41f, 203.25f);
		shapePath.lineTo(29.46f, 207.42f);
		shapePath.cubicTo(29.46f, 207.42f, 22.72f, 213.96f, 24.15f, 219.08f);
		shapePath.cubicTo(26.06f, 225.89f, 39.62f, 223.47f, 39.62f, 223.47f);
		shapePath.cubicTo(39.62f, 223.47f, 26.6f, 228.27f, 27.2f, 234.62f);
		shapePath.cubicTo(27.82f, 240.96f, 33.26f, 243.71f, 33.26f, 243.71f);
		shapePath.cubicTo(33.26f, 243.71f, 20.66f, 268.49f, 39.21f, 273.96f);
		shapePath.cubicTo(57.75f, 279.4f, 95.38f, 256.77f, 100.28f, 283.22f);
		shapePath.cubicTo(105.02f, 301.46f, 126.14f, 346.26f, 118.82f, 354.67f);
		shapePath.cubicTo(111.5f, 363.05f, 100.28f, 375.92f, 100.28f, 375.92f);
		shapePath.lineTo(292.78f, 381.92f);
		shapePath.cubicTo(292.78f, 381.92f, 233.33f, 305.02f, 227.34f, 296.31f);
		shapePath.cubicTo(224.14f, 291.66f, 231.17f, 287.78f, 241.72f, 281.56f);
		shapePath.cubicTo(245.44f, 300.41f, 256.15f, 340.27f, 282.14f, 356.85f);
		shapePath.cubicTo(316.77f, 378.94f, 334.76f, 359.29f, 333.68f, 351.54f);
		shapePath.cubicTo(315.13f, 363.13f, 311.19f, 340.89f, 311.19f, 340.89f);
		shapePath.cubicTo(311.19f, 340.89f, 342.12f, 350.58f, 343.09f, 331.49f);
		shapePath.cubicTo(317.86f, 339.68f, 312f, 292.64f, 312f, 292.64f);
		shapePath.cubicTo(312f, 292.64f, 360.94f, 343.5f, 370.07f, 290.19f);
		shapePath.cubicTo(354.13f, 308.06f, 347.17f, 286.09f, 347.17f, 286.09f);
		shapePath.transform(transform);
		// When highlighted, the stroke takes the inherited color and strokeWidth and the fill is
		// skipped, leaving only an outline. Otherwise the fill is drawn and the stroke stays fully
		// transparent from the settings above.
		if (highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			canvas.drawPath(shapePath, fillPaint);
		}
		canvas.drawPath(shapePath, strokePaint);
		// Closes the save made just before the fill color was set.
		canvas.restore();
		applyPaintOptions(4, 3, 1, 2);
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
		applyPaintOptions(4, 3, 1, 2);
		FillDrawer.draw("#000000", fillPaint, canvas);
		// Each option set below resets both paints to a black fill and a transparent butt, miter
		// stroke. The empty save/restore pairs draw nothing and leave the canvas matrix and clip
		// unchanged.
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
		// Leaves both paints in their plain reset state for whatever draws next.
		applyPaintOptions();
		canvas.restore();
	}

	@Override
	public void drawHighlighted(Canvas canvas, float width, float height, float left, float top, boolean erase) {
		// The flag is set only for this one draw call and cleared afterwards, so plain draw calls
		// fill the shape.
		highlighted = true;
		draw(canvas, width, height, left, top, erase);
		highlighted = false;
	}

}
