/*
 * Draws a wide shape with a curved top edge and a flat bottom, laid out in a 511-by-204 unit box
 * and scaled uniformly to fit the requested size. The scale is the smaller of width/511 and
 * height/204, and the scaled path goes with both paints to PathRenderer. Every paint reset
 * reapplies IconBase.colorFilter when one is set. The paints, path, matrix and scale are static
 * and shared by all instances.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class CloudIcon extends IconBase {
	public static final Matrix matrix = new Matrix();
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	public static float scale;
	public static final Path path = new Path();

	// Resets both paints, then applies each given style code in order
	public static void applyPaintStyle(Integer... arguments) {
		// Codes: 0 miter join, 1 miter limit of 4 times scale, 2 butt cap, 3 transparent stroke;
		// no code sets a fill color. The color filter is re-added after each reset because reset
		// removes it.
		int j = 0;
		fillPaint.reset();
		strokePaint.reset();
		if (IconBase.colorFilter != null) {
			fillPaint.setColorFilter(IconBase.colorFilter);
			strokePaint.setColorFilter(IconBase.colorFilter);
		}
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		int length = arguments.length;
		while (j < length) {
			switch (arguments[j].intValue()) {
			case 0:
				strokePaint.setStrokeJoin(Paint.Join.MITER);
				break;
			case 1:
				strokePaint.setStrokeMiter(4.0f * CloudIcon.scale);
				break;
			case 2:
				strokePaint.setStrokeCap(Paint.Cap.BUTT);
				break;
			case 3:
				strokePaint.setColor(Color.argb(0, 0, 0, 0));
				break;
			}
			j++;
		}
	}

	@Override
	public void draw(Canvas canvas, float originalWidth, float originalHeight,
			float proposedWidth, float proposedHeight, boolean antiAliasing) {
		// Example: a 1022-by-204 target gives heightScale 1 and widthScale 2, so scale is 1. The
		// shape keeps its 511-by-204 size, and the spare width goes into the offset computation.
		float heightScale = originalHeight / 204.0f;
		float widthScale = originalWidth / 511.0f;
		if (widthScale < heightScale) {
			heightScale = widthScale;
		}
		scale = heightScale;
		applyPaintStyle();
		canvas.save();
		float factor = scale;
		float tx = CoordinateMapper.centerOffset(scale, 511.0f, originalWidth, 2.0f,
				proposedWidth);
		ShapeScaler.translate(factor, 204.0f, originalHeight, 2.0f, proposedHeight,
				canvas, tx);
		matrix.reset();
		matrix.setScale(scale, scale);
		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4.0f);
		canvas.scale(1.0f, 1.0f);
		canvas.save();
		path.reset();
		// The outline runs from x 0 to 511.51 and down to y 204.2, matching the box the scale is
		// computed from; its bottom edge is straight.
		path.moveTo(0.0f, 82.12f);
		path.cubicTo(0.0f, 82.12f, 48.44f, 95.78f, 123.99f, 76.72f);
		path.cubicTo(184.68f, 60.35f, 230.81f, 34.88f, 263.54f,
				18.61f);
		path.cubicTo(304.62f, -2.06f, 332.08f, -0.02f, 358.03f,
				0.11f);
		path.cubicTo(391.48f, 1.67f, 427.95f, 12.91f, 449.81f,
				21.64f);
		path.cubicTo(461.92f, 25.54f, 474.94f, 31.4f, 484.93f,
				35.7f);
		path.cubicTo(500.69f, 42.47f, 511.51f, 48.26f, 511.51f,
				48.26f);
		path.lineTo(511.51f, 204.2f);
		path.cubicTo(511.51f, 204.2f, 87.47f, 204.2f, 0.17f, 204.2f);
		path.cubicTo(0.52f, 204.55f, 0.0f, 82.12f, 0.0f, 82.12f);
		path.transform(matrix);
		// The same scaled path is passed for both fill and stroke. At this point the stroke paint
		// is transparent, with a butt cap and miter join.
		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
		applyPaintStyle(new Integer[] { Integer.valueOf(3),
				Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(1) });
		canvas.restore();
		// Leaves the shared paints in their base state, keeping the color filter if one is set.
		applyPaintStyle();
		canvas.restore();

	}

}
