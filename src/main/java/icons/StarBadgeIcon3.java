/*
 * Draws a fixed badge shape onto a Canvas, fitted into the given box: a scalloped outer outline
 * plus three inner polygonal subpaths. draw takes one uniform scale from a 512-unit design space
 * and offsets the canvas through ShapeScaler and CoordinateMapper. It then builds the path in
 * design units, maps it through the shared matrix, and fills and strokes it. The paints, path,
 * matrix and scale are static, so every instance shares them and each draw overwrites what the
 * previous one left. drawHighlighted wraps draw to switch to an outline-only mode.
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
import drawing.FillDrawer;
import drawing.PathBuilder;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class StarBadgeIcon3 extends IconBase {

	/**
	 * Written at the start of each draw; flag 2 of applyFlagPaint reads it, so that flag uses
	 * whatever the last draw left, or 0 before any draw.
	 */
	public static float scale;
	/**
	 * Reset to a uniform scale on each draw and used to map the path from design units to device
	 * units.
	 */
	public  static final Matrix matrix = new Matrix();
	public  static final Paint fillPaint = new Paint();
	public  static final Paint strokePaint = new Paint();
	public  static final Path iconPath = new Path();

	// @formatter:off
	public static void applyFlagPaint(final Integer... flags) {
        // Rebuilds both paints from scratch, then applies each flag in argument order: 0 black
        // fill, 1 miter join, 2 miter limit, 3 butt cap, 4 fully transparent stroke. Other values
        // are ignored, and a repeated flag just sets the same value again. Because reset clears
        // everything, any xfermode or colour set earlier is lost.
        fillPaint.reset();
		strokePaint.reset();

		fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Style.STROKE);

		// Each Integer is unboxed to an int here, so a null element throws NullPointerException.
		for (final int flag : flags) {
			switch (flag) {
				case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
        case 1: strokePaint.setStrokeJoin(Join.MITER); break;
        // Example: with scale 0.5 the miter limit becomes 2.
        case 2: strokePaint.setStrokeMiter(scale * 4.0f); break;
        case 3: strokePaint.setStrokeCap(Cap.BUTT); break;
        case 4: strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}
	// @formatter:on

	@Override
	public void draw(final Canvas canvas, final float x1, final float y1,
			final float x2, final float y2, boolean useXfermode) {

		// x1 and y1 act as the available width and height, and the smaller ratio keeps the whole
		// design inside both. Example: x1=256 and y1=1024 give sx=0.5 and sy=2, so scale=0.5.
		final float sx = x1 / 512.0f, sy = y1 / 512.0f;
		scale = sx < sy ? sx : sy;

		// Starts from baseline paints, whatever earlier draws left on these shared objects.
		applyFlagPaint();

		canvas.save();
		ShapeScaler.translate(scale, 512.0f, y1, 2.0f, y2, canvas,
				CoordinateMapper.centerOffset(scale, 512.0f, x1, 2.0f, x2));
		matrix.reset();
		// The path is scaled through this matrix rather than the canvas, so stroke widths are not
		// multiplied by scale.
		matrix.setScale(scale, scale);

		// content

		canvas.save();
		// A transparent stroke means the stroke pass below paints nothing visible unless
		// highlighted replaces the colour.
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(scale * 4.0f);
		// The outline spans roughly x -3 to 615, so 0.84 brings its right edge near 517 design
		// units, close to the 512 box.
		canvas.scale(0.84f, 0.84f);

		{
			canvas.save();
			{
				canvas.save();
				{

					fillPaint.setColor(Color.parseColor("#000000"));

					// Outer boundary: straight edges joined by short cubic corners, ending back at
					// its start point 608.07, 333.25.
					PathBuilder.startLine(iconPath, 608.07f, 333.25f, 563.09f,
							261.89f);
					iconPath.cubicTo(559.53f, 256.23f, 558.33f, 249.4f, 559.74f,
							242.87f);
					iconPath.lineTo(577.6f, 160.43f);
					iconPath.cubicTo(580.38f, 147.58f, 572.95f, 134.72f, 560.43f,
							130.7f);
					iconPath.lineTo(480.11f, 104.94f);
					iconPath.cubicTo(473.74f, 102.9f, 468.43f, 98.44f, 465.31f,
							92.53f);
					iconPath.lineTo(426.0f, 17.9f);
					iconPath.cubicTo(419.88f, 6.27f, 405.92f, 1.19f, 393.75f,
							6.16f);
					iconPath.lineTo(315.65f, 38.06f);
					iconPath.cubicTo(309.46f, 40.58f, 302.53f, 40.58f, 296.34f,
							38.06f);
					iconPath.lineTo(218.26f, 6.17f);
					iconPath.cubicTo(206.09f, 1.2f, 192.13f, 6.28f, 186.0f,
							17.91f);
					iconPath.lineTo(146.69f, 92.53f);
					iconPath.cubicTo(143.57f, 98.44f, 138.26f, 102.9f, 131.89f,
							104.94f);
					iconPath.lineTo(51.57f, 130.7f);
					iconPath.cubicTo(39.05f, 134.72f, 31.62f, 147.58f, 34.41f,
							160.43f);
					iconPath.lineTo(52.25f, 242.87f);
					iconPath.cubicTo(53.67f, 249.4f, 52.46f, 256.23f, 48.9f,
							261.89f);
					iconPath.lineTo(3.93f, 333.25f);
					iconPath.cubicTo(-3.08f, 344.38f, -0.49f, 359.0f, 9.9f,
							367.06f);
					iconPath.lineTo(76.56f, 418.74f);
					iconPath.cubicTo(81.85f, 422.84f, 85.32f, 428.84f, 86.22f,
							435.47f);
					iconPath.lineTo(97.65f, 519.04f);
					iconPath.cubicTo(99.42f, 532.07f, 110.81f, 541.61f, 123.94f,
							541.1f);
					iconPath.lineTo(208.22f, 537.84f);
					iconPath.cubicTo(214.9f, 537.58f, 221.42f, 539.95f, 226.38f,
							544.44f);
					iconPath.lineTo(288.84f, 601.12f);
					iconPath.cubicTo(298.58f, 609.95f, 313.44f, 609.95f, 323.17f,
							601.12f);
					iconPath.lineTo(385.64f, 544.44f);
					iconPath.cubicTo(390.59f, 539.95f, 397.11f, 537.58f, 403.79f,
							537.84f);
					iconPath.lineTo(488.07f, 541.1f);
					iconPath.cubicTo(501.21f, 541.61f, 512.59f, 532.06f, 514.37f,
							519.04f);
					iconPath.lineTo(525.79f, 435.47f);
					iconPath.cubicTo(526.7f, 428.84f, 530.16f, 422.84f, 535.45f,
							418.74f);
					iconPath.lineTo(602.11f, 367.06f);
					iconPath.cubicTo(612.5f, 359.0f, 615.08f, 344.38f, 608.07f,
							333.25f);
					// Each of the three subpaths is a polygon of straight lines returning to its
					// own start. Under the default winding fill, their direction relative to the
					// outer boundary decides whether they show as holes.
					iconPath.moveTo(235.23f, 407.92f);
					iconPath.lineTo(160.8f, 355.93f);
					iconPath.lineTo(191.39f, 426.83f);
					iconPath.lineTo(171.0f, 435.63f);
					iconPath.lineTo(124.08f, 326.91f);
					iconPath.lineTo(145.44f, 317.69f);
					iconPath.lineTo(221.28f, 371.09f);
					iconPath.lineTo(189.94f, 298.49f);
					iconPath.lineTo(210.32f, 289.69f);
					iconPath.lineTo(257.26f, 398.41f);
					iconPath.lineTo(235.23f, 407.92f);
					iconPath.moveTo(280.47f, 388.39f);
					iconPath.lineTo(233.55f, 279.67f);
					iconPath.lineTo(314.16f, 244.87f);
					iconPath.lineTo(322.09f, 263.27f);
					iconPath.lineTo(263.43f, 288.59f);
					iconPath.lineTo(273.83f, 312.69f);
					iconPath.lineTo(328.42f, 289.12f);
					iconPath.lineTo(336.32f, 307.44f);
					iconPath.lineTo(281.73f, 331.0f);
					iconPath.lineTo(294.5f, 360.59f);
					iconPath.lineTo(355.24f, 334.38f);
					iconPath.lineTo(363.15f, 352.7f);
					iconPath.lineTo(280.47f, 388.39f);
					iconPath.moveTo(464.25f, 309.08f);
					iconPath.lineTo(407.51f, 237.13f);
					iconPath.lineTo(421.0f, 327.73f);
					iconPath.lineTo(397.2f, 338.01f);
					iconPath.lineTo(324.33f, 240.49f);
					iconPath.lineTo(346.79f, 230.79f);
					iconPath.lineTo(395.42f, 298.4f);
					iconPath.lineTo(383.06f, 215.14f);
					iconPath.lineTo(409.18f, 203.87f);
					iconPath.lineTo(461.01f, 271.59f);
					iconPath.lineTo(444.92f, 188.45f);
					iconPath.lineTo(467.02f, 178.91f);
					iconPath.lineTo(487.53f, 299.03f);
					iconPath.lineTo(464.25f, 309.08f);
					// Converts every subpath from design units to device units in one step.
					iconPath.transform(matrix);

					if (useXfermode) {
						// Only affects the path draws below, since the following applyFlagPaint
						// calls reset both paints.
						fillPaint.setXfermode(xfermode);
						strokePaint.setXfermode(xfermode);
					}

					// Highlighted mode skips the fill and strokes the outline in the inherited
					// color and strokeWidth. Normal mode fills, and the stroke stays transparent.
					if (highlighted) {
						strokePaint.setColor(color);
						strokePaint.setStrokeWidth(strokeWidth);
					} else {
						canvas.drawPath(iconPath, fillPaint);
					}

					canvas.drawPath(iconPath, strokePaint);
				}
				canvas.restore();
			}

			// Each helper call gets freshly reset paints with a transparent butt, miter stroke and
			// a default fill colour.
			applyFlagPaint(4, 3, 1, 2);
			ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
			applyFlagPaint(4, 3, 1, 2);
			FillDrawer.draw("#000000", fillPaint, canvas);

			// the remaining groups of the drawing are empty
			applyFlagPaint(4, 3, 1, 2, 0);
			// These save and restore pairs draw nothing; each preceding call leaves a black fill
			// and a transparent stroke.
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.save();
			canvas.restore();
			applyFlagPaint(4, 3, 1, 2, 0);
			canvas.restore();
		}
		// Leaves the shared paints at baseline for whatever draws next.
		applyFlagPaint();
		canvas.restore();
	}

	@Override
	public void drawHighlighted(Canvas canvas, float x1, float y1, float x2,
			float y2, boolean useXfermode) {
		// The flag is true only for the duration of this draw call.
		highlighted = true;
		draw(canvas, x1, y1, x2, y2, useXfermode);
		highlighted = false;
	}
}
