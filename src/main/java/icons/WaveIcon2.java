/*
 * Draws a single filled wave band onto a Canvas, fitted into the given box from a 513 by 266
 * design space. draw picks the smaller axis ratio as a uniform scale, offsets the canvas through
 * ShapeScaler and CoordinateMapper, builds the path in design units and maps it through the shared
 * static matrix. It then hands fill and stroke to PathRenderer. applyPaintFlags rebuilds both
 * static paints, carrying over any colorFilter, and runs before and after the shape.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class WaveIcon2 extends IconBase {

	public static float scale;
	public  static final Matrix matrix = new Matrix();
	public  static final Paint fillPaint = new Paint();
	public  static final Paint strokePaint = new Paint();
	public  static final Path iconPath = new Path();

	// @formatter:off
	public static void applyPaintFlags(final Integer... flags) {
        // Flags here: 0 miter join, 1 miter limit of 4 times scale, 2 butt cap, 3 transparent
        // stroke; other values are skipped. The colorFilter is set again after reset because reset
        // drops it.
        fillPaint.reset();
		strokePaint.reset();

		if(colorFilter!=null){
			fillPaint.setColorFilter(colorFilter);
				strokePaint.setColorFilter(colorFilter);
			}
		fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Style.STROKE);

		for (final int flag : flags) {
			switch (flag) {
				case 0: strokePaint.setStrokeJoin(Join.MITER); break;
        case 1: strokePaint.setStrokeMiter(scale * 4.0f); break;
        case 2: strokePaint.setStrokeCap(Cap.BUTT); break;
        case 3: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}
	// @formatter:on

	@Override
	public void draw(final Canvas canvas, final float x1, final float y1,
			final float x2, final float y2, boolean useXfermode) {

		// Example: x1=513 and y1=133 give sx=1 and sy=0.5, so scale=0.5 and the band is drawn
		// 256.5 by 133.
		final float sx = x1 / 513.0f, sy = y1 / 266.0f;
		scale = sx < sy ? sx : sy;

		applyPaintFlags();

		canvas.save();
		ShapeScaler.translate(scale, 266.0f, y1, 2.0f, y2, canvas,
				CoordinateMapper.centerOffset(scale, 513.0f, x1, 2.0f, x2));
		matrix.reset();
		matrix.setScale(scale, scale);

		// content

		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(scale * 4.0f);
		// The offset is multiplied by scale because the path is scaled by the matrix, not the
		// canvas.
		canvas.translate(0.7f * scale, 0.0f);
		canvas.scale(1.0f, 1.0f);

		{
			canvas.save();
			{

				fillPaint.setColor(Color.parseColor("#020202"));

				// The path is static and reused, so without reset each draw would append another
				// copy of the band.
				iconPath.reset();
				iconPath.moveTo(0.0f, 80.87f);
				iconPath.cubicTo(0.0f, 80.87f, 48.14f, 94.08f, 123.9f, 74.96f);
				iconPath.cubicTo(183.86f, 60.36f, 239.47f, 28.22f, 264.32f,
						18.22f);
				iconPath.cubicTo(307.24f, -0.8f, 334.35f, -1.15f, 358.16f,
						0.76f);
				iconPath.cubicTo(391.7f, 2.32f, 431.08f, 13.48f, 452.17f, 21.27f);
				iconPath.cubicTo(464.31f, 25.18f, 476.33f, 30.01f, 486.35f,
						34.31f);
				iconPath.cubicTo(502.16f, 41.11f, 513.12f, 46.75f, 513.12f, 46.75f);
				// The right edge drops straight from y 46.75 to 228.99, and the final curve
				// returns to the start point 0, 80.87.
				iconPath.lineTo(513.01f, 228.99f);
				iconPath.cubicTo(513.01f, 228.99f, 432.85f, 186.63f, 371.73f,
						180.83f);
				iconPath.cubicTo(319.46f, 178.02f, 293.83f, 181.59f, 247.78f,
						207.83f);
				iconPath.cubicTo(210.9f, 226.35f, 180.13f, 241.11f, 125.95f,
						257.07f);
				iconPath.cubicTo(107.34f, 261.83f, 52.45f, 272.65f, 0.17f, 262.74f);
				iconPath.cubicTo(0.52f, 263.09f, 0.0f, 80.87f, 0.0f, 80.87f);
				iconPath.transform(matrix);

				PathRenderer.draw(canvas, iconPath, fillPaint, iconPath,
						strokePaint);
			}

			// Each flag sets a different property, so their order does not change the result.
			applyPaintFlags(3, 2, 0, 1);
			ColorFillDrawer.applyColor("#020202", fillPaint, canvas);
			// Returns both paints to baseline, still carrying any colorFilter.
			applyPaintFlags();
			canvas.restore();
		}
	}
}
