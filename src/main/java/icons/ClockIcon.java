/*
 * Draws a fixed vector figure onto a Canvas at a requested size. It uses one uniform scale, the
 * smaller of width/512 and height/512, and shifts the canvas by offsets computed from that scale
 * and the proposed size. The figure is built into a shared Path, scaled through a shared Matrix,
 * then filled or, in highlight mode, outlined. Its path coordinates run to about 896 units, so the
 * canvas is shrunk by 0.57 to bring them back inside the 512 box. All paints, the path, the matrix
 * and the scale are static and shared by every instance, so draws must not overlap.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class ClockIcon extends IconBase {
	public static final Matrix matrix = new Matrix();
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	/**
	 * Set by draw before any styling; style code 2 reads it for the miter limit.
	 */
	public static float scale;
	public static final Path path = new Path();

	// Resets both paints, then applies each given style code in order
	public static void applyPaintStyle(Integer... arguments) {
		// Codes: 0 black fill, 1 miter join, 2 miter limit of 4 times scale, 3 butt cap, 4
		// transparent stroke; unknown codes do nothing. The reset drops any xfermode, color or
		// width set before the call.
		int j = 0;
		fillPaint.reset();
		strokePaint.reset();
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		int length = arguments.length;
		while (j < length) {
			switch (arguments[j].intValue()) {
			case 0:
				fillPaint.setColor(Color.parseColor("#000000"));
				break;
			case 1:
				strokePaint.setStrokeJoin(Paint.Join.MITER);
				break;
			case 2:
				strokePaint.setStrokeMiter(scale * 4.0f);
				break;
			case 3:
				strokePaint.setStrokeCap(Paint.Cap.BUTT);
				break;
			case 4:
				strokePaint.setColor(Color.argb(0, 0, 0, 0));
				break;
			}
			j++;
		}
	}

	@Override
	public void draw(Canvas canvas, float originalWidth, float originalHeight,
			float proposedWidth, float proposedHeight, boolean antiAliasing) {
		// Example: a 1024-by-512 target gives widthScale 2 and heightScale 1, so scale is 1 and
		// the box occupies 512 by 512 before the 0.57 canvas scale.
		float heightScale = originalHeight / 512.0f;
		float widthScale = originalWidth / 512.0f;
		if (widthScale < heightScale) {
			heightScale = widthScale;
		}
		scale = heightScale;
		applyPaintStyle();
		canvas.save();
		float factor = scale;
		float tx = CoordinateMapper.centerOffset(scale, 512.0f, originalWidth, 2.0f,
				proposedWidth);
		ShapeScaler.translate(factor, 512.0f, originalHeight, 2.0f, proposedHeight,
				canvas, tx);
		// Scaling the path points instead of the canvas keeps the stroke width independent of
		// scale.
		matrix.reset();
		matrix.setScale(scale, scale);
		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4.0f);
		// Shrinks the figure and the stroke width alike. The widest x, 887.31, becomes about 505.8
		// and the tallest y, 896, about 510.7, both just inside the 512 box.
		canvas.scale(0.57f, 0.57f);
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#000000"));
		// The first subpath is a curved outline cut by two straight lines that meet at (428.37,
		// 478.82). The second is a near-circular loop of four cubics centered at (614.34, 239.21)
		// with a radius of about 79 units.
		path.reset();
		path.moveTo(850.32f, 663.51f);
		path.cubicTo(774.05f, 802.06f, 626.63f, 896.0f, 457.17f, 896.0f);
		path.cubicTo(209.48f, 896.0f, 8.69f, 695.43f, 8.69f, 448.0f);
		path.cubicTo(8.69f, 200.58f, 209.48f, 0.0f, 457.17f, 0.0f);
		path.cubicTo(660.97f, 0.0f, 832.75f, 135.92f, 887.31f, 321.88f);
		path.lineTo(428.37f, 478.82f);
		path.lineTo(850.32f, 663.51f);
		path.moveTo(614.34f, 318.94f);
		path.cubicTo(657.97f, 318.94f, 693.34f, 283.25f, 693.34f,
				239.21f);
		path.cubicTo(693.34f, 195.17f, 657.97f, 159.47f, 614.34f,
				159.47f);
		path.cubicTo(570.71f, 159.47f, 535.34f, 195.17f, 535.34f,
				239.21f);
		path.cubicTo(535.34f, 283.25f, 570.71f, 318.94f, 614.34f,
				318.94f);
		// Rewrites the points in place; the path is reset at the start of each draw, so the scale
		// never compounds.
		path.transform(matrix);
		if (antiAliasing) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		// Highlight mode skips the fill and colors the stroke from IconBase; otherwise only the
		// fill is visible because the stroke is transparent.
		if (IconBase.highlighted) {
			strokePaint.setColor(IconBase.color);
			strokePaint.setStrokeWidth(IconBase.strokeWidth);
		} else {
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();
		// Each restyle resets both paints, discarding the xfermode and highlight settings. The
		// fill paint and the canvas are then passed, with a black color string, to ColorFillDrawer
		// and FillDrawer.
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2) });
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2) });
		FillDrawer.draw("#000000", fillPaint, canvas);
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.save();
		canvas.restore();
		applyPaintStyle(new Integer[] { Integer.valueOf(4),
				Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2),
				Integer.valueOf(0) });
		canvas.restore();
		// Returns both shared paints to their base state for the next user.
		applyPaintStyle();
		canvas.restore();

	}

	@Override
	public void drawHighlighted(Canvas canvas, float originalWidth,
			float originalHeight, float proposedWidth, float proposedHeight,
			boolean antiAliasing) {
		// Sets the global highlight flag only for this one draw call; other icons drawn while it
		// is set also see it.
		IconBase.highlighted = true;
		draw(canvas, originalWidth, originalHeight, proposedWidth,
				proposedHeight, antiAliasing);
		IconBase.highlighted = false;
	}

}
