/*
 * Draws a fixed vector icon onto an Android Canvas, scaling five hard-coded paths from a 512-unit
 * design space to the size passed in. draw() computes one uniform scale, positions the canvas and
 * builds the shared matrix. For each shape it then rebuilds the shared Path, maps it through the
 * matrix, and paints it with the shared fill and stroke Paints. applyPaintModes() resets those
 * Paints between shapes and applies numbered settings, one of which reads the static scale, so
 * scale must be set first. drawHighlighted() wraps draw() in the IconBase.highlighted flag so the
 * shapes come out as coloured outlines instead of fills.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.LeafShape;
import drawing.ShapeScaler;
import icons.IconBase;
import geometry.CoordinateMapper;

public class IconDrawer extends IconBase
{
	/**
	 * Uniform design-to-screen factor set at the start of each draw() and read by
	 * applyPaintModes() for the miter limit, so it always reflects the most recent draw call.
	 */
	public static       float  scale;
	/**
	 * Shared by every instance and reused on each draw; draw() resets it before building the
	 * transform so earlier scales do not compound.
	 */
	public static final Matrix matrix      = new Matrix();
	public static final Paint  fillPaint   = new Paint();
	/**
	 * Stays fully transparent unless the icon is highlighted, so drawing every path with it is
	 * invisible in the normal case.
	 */
	public static final Paint  strokePaint = new Paint();
	/**
	 * Single path object reused for every shape; each shape's points are appended to it and then
	 * transformed in place.
	 */
	public static final Path   path        = new Path();

	/**
	 * Mode numbers apply one setting each: 0 sets the fill to opaque black, 1 sets miter joins, 2
	 * sets a miter limit of 4 times scale, 3 sets butt caps and 4 makes the stroke transparent.
	 * Unknown numbers are ignored, and with no arguments the Paints keep only the base state.
	 */
	public static void applyPaintModes(Integer... modes)
	{
		// Resetting wipes everything a previous shape left behind, including colour, stroke width
		// and any xfermode, which is why draw() reapplies the disabled xfermode for every shape.
		fillPaint.reset();
		strokePaint.reset();

		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);

		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);

		// Each mode touches a different property, so the order of the arguments does not change
		// the result.
		for (int mode : modes)
		{
			switch (mode)
			{
				case 0:
					fillPaint.setColor(Color.parseColor("#000000"));
					break;
				case 1:
					strokePaint.setStrokeJoin(Paint.Join.MITER);
					break;
				case 2:
					strokePaint.setStrokeMiter(4f * scale);
					break;
				case 3:
					strokePaint.setStrokeCap(Paint.Cap.BUTT);
					break;
				case 4:
					strokePaint.setColor(Color.argb(0, 0, 0, 0));
					break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, float x, float y, float width, float height, boolean disabled)
	{
		// Path coordinates are authored for a 512-unit square. For example, x = 256 and y = 1024
		// give 0.5 and 2, and the smaller value, 0.5, is kept so the icon fits both ways without
		// distortion.
		float xScale = x / 512f;
		float yScale = y / 512f;
		scale = xScale < yScale ? xScale : yScale;

		// Runs after scale is set because mode 2, if passed, would read it; called with no modes,
		// it only restores antialiasing and the fill and stroke styles.
		applyPaintModes();

		canvas.save();

		// The horizontal offset is computed first from the same scale, 512 base and factor 2 and
		// passed as the last argument of the vertical translate.
		ShapeScaler.translate(scale, 512f, y, 2f, height, canvas, CoordinateMapper.centerOffset(scale, 512f, x, 2f, width));

		// Without this reset the static matrix would still hold the previous call's transform and
		// the new scale would multiply onto it.
		matrix.reset();
		MatrixHelper.applyScale(scale, 1.13f, matrix, 1.13f * scale, canvas);


		Paint paint = strokePaint;

		// These four settings match modes 4, 3, 1 and 2 of applyPaintModes(); with scale 0.5 the
		// miter limit comes out as 2.
		paint.setColor(Color.argb(0, 0, 0, 0));
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeMiter(4f * scale);

		canvas.save();
		canvas.save();
		canvas.save();

		fillPaint.setColor(Color.parseColor("#000000"));



		// Clears contours left from the previous draw; otherwise old shapes would be drawn again
		// with the new one.
		path.reset();

		// The contour starts and, with the final curve, ends at (44.15, 227.68), so the outline is
		// closed back on itself.
		path.moveTo(44.15f, 227.68f);  // p 1
		path.cubicTo(46.46f, 232.32f, 49.44f, 233.64f, 52.75f, 234.97f); // c 2
		path.cubicTo(56.06f, 236.29f, 61.02f, 236.96f, 67.31f, 236.96f); // c 3
		path.cubicTo(90.14f, 236.96f, 108.67f, 225.04f, 108.67f, 217.77f); // c 4
		path.cubicTo(108.67f, 217.11f, 108.67f, 216.77f, 108.34f, 216.11f); // c 5
		path.cubicTo(99.41f, 200.89f, 98.08f, 148.6f, 98.08f, 111.54f); // c 6
		path.cubicTo(98.08f, 78.12f, 102.06f, 18.22f, 103.38f, 11.92f); // c 7
		path.cubicTo(103.38f, 11.92f, 103.71f, 10.6f, 103.71f, 9.94f); // c 8
		path.cubicTo(103.71f, 0.0f, 82.19f, 0.0f, 82.19f, 0.0f); // c 9
		path.cubicTo(61.35f, 0.0f, 48.77f, 7.29f, 45.79f, 10.26f); // c 10
		path.cubicTo(44.14f, 11.91f, 43.8f, 13.23f, 43.8f, 14.56f); // c 11
		path.cubicTo(43.8f, 16.22f, 44.14f, 17.55f, 44.14f, 17.55f); // c 12
		path.cubicTo(46.13f, 29.46f, 47.12f, 47.0f, 47.12f, 67.19f); // c 13
		path.cubicTo(47.12f, 106.23f, 42.48f, 182.02f, 42.48f, 215.44f); // c 14
		path.cubicTo(42.49f, 220.07f, 42.82f, 224.38f, 44.15f, 227.68f); // c 15
		// Transforming only after every segment is added maps all points at once; segments
		// appended later would stay in raw 512-unit coordinates.
		path.transform(matrix);

		if (disabled)
		{
			// xfermode comes from IconBase and is set on both Paints, so the disabled look applies
			// to fill and outline alike.
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		// While highlighted, the fill is skipped and the stroke gets the outline colour and width, so
		// only the outline shows.
		if (IconBase.highlighted)
		{
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		}
		else
		{
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();


		// Mode 0 is left out here, so the fill colour is not set by this call; the colour string
		// is handed to beginPath instead.
		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2));


		// The start point (82.19, 383.93) is also where the last curve below ends, closing the
		// shape.
		ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 82.19f, 383.93f);

		path.cubicTo(83.36f, 391.18f, 83.82f, 398.9f, 83.82f, 406.16f); // c 2
		path.cubicTo(83.82f, 419.72f, 81.72f, 433.29f, 81.72f, 447.33f); // c 3
		path.cubicTo(81.72f, 448.73f, 82.65f, 452.7f, 94.11f, 452.7f); // c 4
		path.cubicTo(106.04f, 452.7f, 125.92f, 444.98f, 125.92f, 435.63f); // c 5
		path.cubicTo(125.92f, 427.68f, 125.45f, 419.72f, 125.45f, 408.96f); // c 6
		path.cubicTo(125.45f, 399.14f, 125.68f, 389.31f, 126.62f, 385.1f); // c 7
		path.cubicTo(134.34f, 352.59f, 165.22f, 300.2f, 176.67f, 284.76f); // c 8
		path.cubicTo(177.61f, 283.6f, 178.08f, 282.42f, 178.08f, 281.49f); // c 9
		path.cubicTo(178.08f, 277.05f, 168.26f, 276.58f, 164.52f, 276.58f); // c 10
		path.cubicTo(149.31f, 276.58f, 135.98f, 281.02f, 134.34f, 287.57f); // c 11
		path.cubicTo(130.6f, 301.6f, 115.4f, 341.83f, 109.31f, 341.83f); // c 12
		path.cubicTo(103.47f, 341.83f, 85.69f, 285.46f, 85.69f, 285.46f); // c 13
		path.cubicTo(84.06f, 280.32f, 81.25f, 278.91f, 73.06f, 278.91f); // c 14
		path.cubicTo(59.26f, 278.91f, 38.45f, 289.2f, 38.45f, 299.03f); // c 15
		path.cubicTo(38.45f, 300.67f, 38.91f, 302.3f, 40.08f, 303.71f); // c 16
		path.cubicTo(53.88f, 321.95f, 77.98f, 366.16f, 82.19f, 383.93f); // c 17
		path.transform(matrix);

		if (disabled)
		{
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		if (IconBase.highlighted)
		{
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		}
		else
		{
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();


		// Adding mode 0 makes the fill opaque black for the next shape while the stroke stays
		// transparent.
		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		LeafShape.beginPath(canvas, path, 194.19f, 310.73f);

		path.cubicTo(181.56f, 322.18f, 167.76f, 341.36f, 167.76f, 377.38f); // c 2
		path.cubicTo(167.76f, 419.72f, 187.17f, 454.1f, 225.07f, 454.1f); // c 3
		path.cubicTo(268.81f, 454.1f, 293.13f, 418.32f, 293.13f, 360.78f); // c 4
		path.cubicTo(293.13f, 300.9f, 261.32f, 277.98f, 229.75f, 277.98f); // c 5
		path.cubicTo(199.81f, 277.98f, 182.04f, 294.35f, 182.04f, 299.04f); // c 6
		path.cubicTo(182.04f, 303.49f, 193.49f, 308.63f, 193.49f, 308.63f); // c 7
		path.cubicTo(195.83f, 309.56f, 194.19f, 310.73f, 194.19f, 310.73f); // c 8

		// Starts a second closed contour in the same path, so the inner outline is filled and
		// stroked in the same calls as the outer one.
		path.moveTo(230.68F, 314.23F); // m 9
		path.cubicTo(237.7f, 314.23f, 260.38f, 324.76f, 260.38f, 369.9f); // c 10
		path.cubicTo(260.38f, 390.95f, 253.6f, 421.59f, 230.91f, 421.59f); // c 11
		path.cubicTo(220.85f, 421.59f, 204.72f, 410.13f, 204.72f, 365.93f); // c 12
		path.cubicTo(204.72f, 337.85f, 217.58f, 314.23f, 230.68f, 314.23f); // c 13
		path.transform(matrix);

		if (disabled)
		{
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		if (IconBase.highlighted)
		{
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		}
		else
		{
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();


		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		LeafShape.beginPath(canvas, path, 377.06f, 290.38f);

		// This shape also ends on its start point (377.06, 290.38) with the last curve.
		path.cubicTo(376.13f, 291.31f, 375.89f, 293.18f, 375.89f, 295.99f); // c 2
		path.cubicTo(375.89f, 306.05f, 379.87f, 328.73f, 379.87f, 370.13f); // c 3
		path.cubicTo(379.87f, 377.38f, 379.64f, 384.86f, 379.4f, 393.52f); // c 4
		path.cubicTo(379.4f, 393.52f, 379.63f, 420.18f, 361.62f, 420.18f); // c 5
		path.cubicTo(348.75f, 420.18f, 344.08f, 411.29f, 344.08f, 372.46f); // c 6
		path.cubicTo(344.08f, 339.48f, 348.06f, 288.02f, 348.06f, 288.02f); // c 7
		path.cubicTo(348.06f, 283.81f, 340.11f, 281.94f, 335.43f, 281.94f); // c 8
		path.cubicTo(318.59f, 281.94f, 306.89f, 288.02f, 304.55f, 290.36f); // c 9
		path.cubicTo(303.61f, 291.29f, 302.92f, 292.23f, 302.92f, 293.87f); // c 10
		path.cubicTo(302.92f, 299.95f, 303.85f, 305.8f, 303.85f, 334.32f); // c 11
		path.cubicTo(303.85f, 360.76f, 302.69f, 389.52f, 302.69f, 404.02f); // c 12
		path.cubicTo(302.69f, 416.89f, 306.2f, 452.91f, 356.49f, 452.91f); // c 13
		path.cubicTo(393.44f, 452.91f, 412.62f, 426.71f, 412.62f, 407.52f); // c 14
		path.cubicTo(412.62f, 402.38f, 411.21f, 397.7f, 411.21f, 372.67f); // c 15
		path.cubicTo(411.21f, 331.5f, 415.66f, 285.42f, 415.66f, 284.26f); // c 16

		path.cubicTo(415.66f, 280.05f, 408.17f, 279.58f, 408.17f, 279.58f); // c 17
		path.cubicTo(397.65f, 279.62f, 384.08f, 283.36f, 377.06f, 290.38f); // c 18
		path.transform(matrix);

		if (disabled)
		{
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		if (IconBase.highlighted)
		{
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		}
		else
		{
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();


		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		LeafShape.beginPath(canvas, path, 272.89f, 34.65f);

		// Moves only 0.46 units left, giving a short flat joint between the two lobes built by the
		// curves that follow.
		path.lineTo(272.43f, 34.65f);  // p 2

		// Control points may lie above the design square, at y = -30.35, because only the curve
		// itself needs to stay in range.
		path.cubicTo(272.43f, 34.65f, 209.47f, -30.35f, 154.53f, 20.01f); // c 3
		path.cubicTo(99.58f, 70.38f, 147.66f, 188.41f, 272.43f, 238.78f); // c 4
		// This short segment joins the left lobe, which ends at (272.43, 238.78), to the right
		// lobe, which starts at (274.43, 239.31).
		path.lineTo(274.43f, 239.31f);  // p 5
		path.cubicTo(399.21f, 188.94f, 445.74f, 70.38f, 390.8f, 20.01f); // c 6
		path.cubicTo(335.85f, -30.35f, 272.89f, 34.65f, 272.89f, 34.65f); // c 7
		path.transform(matrix);

		if (disabled)
		{
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		if (IconBase.highlighted)
		{
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		}
		else
		{
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();


		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.restore();


		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2));


		// The colour string and the freshly reset fill Paint are handed to the helper, which draws
		// on the same canvas.
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2));


		FillDrawer.draw("#000000", fillPaint, canvas);

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.save();



		canvas.restore();

		this.applyPaintModes(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));


		canvas.restore();
		// Leaves the shared Paints in their base state, with only antialiasing and the fill and
		// stroke styles set, for whatever uses them next.
		this.applyPaintModes();

		canvas.restore();

	}

	@Override
	public void drawHighlighted(Canvas canvas, float x, float y, float width, float height, boolean disabled)
	{
		// draw() only strokes the paths while this flag is set
		IconBase.highlighted = true;
		draw(canvas, x, y, width, height, disabled);
		// Clearing the flag afterwards makes later plain draw() calls fill the shapes again
		// instead of only outlining them.
		IconBase.highlighted = false;
	}
}
