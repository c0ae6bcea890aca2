/*
 * Draws a two-part black figure scaled to a box: a five-pointed star, and a larger two-lobed shape
 * whose edge is cut back around the star. draw fits a 512-unit design box and enlarges the drawing
 * by 1.72. It builds each part into the static path, transforms it by scaleMatrix and paints it
 * with the static fillPaint and strokePaint. configurePaints resets both paints between parts.
 * drawHighlighted reruns draw with the inherited highlighted flag set, so each part is outlined
 * instead of filled. All of this state is static and shared by every instance, so draws must not
 * overlap.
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

public class StarPinIcon extends IconBase {
	public static final Paint strokePaint = new Paint();
	public static final Paint fillPaint = new Paint();
	public static final Path path = new Path();
	public static final Matrix scaleMatrix = new Matrix();
	public static float scale;
	
	/**
	 * Index 0 sets a black fill, 1 a miter join, 2 a miter limit of 4 × scale, 3 a butt cap and 4
	 * a transparent stroke; other indexes are ignored. Because index 2 reads scale, scale must
	 * already hold this draw's value.
	 */
	public static void configurePaints(Integer... pIndices){
		fillPaint.reset();
		strokePaint.reset();
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		
		for(int i: pIndices) {
	    	switch (i) {
				case 0:	fillPaint.setColor(Color.parseColor("#000000")); break;
				case 1:	strokePaint.setStrokeJoin(Paint.Join.MITER); break;
				case 2:	strokePaint.setStrokeMiter(4* scale); break;
				case 3:	strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
				case 4:	strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, float width, float height, float dx, float dy, boolean blur) {
		// The smaller ratio wins so the square design fits; e.g. width 300 and height 600 give
		// about 0.586 and 1.17, so scale is about 0.586.
		scale = (width/512 < height/512) ? width/512 : height/512;
		configurePaints();
		canvas.save();
		// Resize figure to the right scale
		ShapeScaler.translate(scale, 512, height, 2.0f, dy, canvas, CoordinateMapper.centerOffset(scale, 512, width, 2.0f, dx));

		scaleMatrix.reset();
		scaleMatrix.setScale(scale, scale);

		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4);
		// The second shape reaches x = 297 and y = 273.96; at 1.72 that becomes about 510.8 by
		// 471.2, just inside the 512 box.
		canvas.scale(1.72f, 1.72f);

		canvas.save();
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#000000"));			// Original color: #000000
		// Star outline: top tip at (214.23, 116.88), lower tips near (173.73, 245.52) and (254.74,
		// 245.52), ending back at its start (171.77, 242.26).
		path.reset();
		path.moveTo(171.77f, 242.26f);
		path.cubicTo(171.45f, 244.31f, 172.28f, 245.52f, 173.73f, 245.52f);
		path.cubicTo(174.26f, 245.52f, 174.88f, 245.36f, 175.55f, 245.01f);
		path.lineTo(209.66f, 227.73f);
		path.cubicTo(210.92f, 227.09f, 212.58f, 226.77f, 214.23f, 226.77f);
		path.cubicTo(215.89f, 226.77f, 217.55f, 227.09f, 218.81f, 227.73f);
		path.lineTo(252.91f, 245.01f);
		path.cubicTo(253.59f, 245.36f, 254.2f, 245.52f, 254.74f, 245.52f);
		path.cubicTo(256.19f, 245.52f, 257.02f, 244.31f, 256.7f, 242.26f);
		path.lineTo(250.8f, 204.49f);
		path.cubicTo(250.37f, 201.7f, 251.64f, 197.78f, 253.63f, 195.78f);
		path.lineTo(280.61f, 168.69f);
		path.cubicTo(282.6f, 166.69f, 281.95f, 164.69f, 279.16f, 164.24f);
		path.lineTo(241.41f, 158.18f);
		path.cubicTo(238.62f, 157.73f, 235.29f, 155.31f, 234.0f, 152.8f);
		path.lineTo(216.57f, 118.77f);
		path.cubicTo(215.93f, 117.51f, 215.08f, 116.88f, 214.23f, 116.88f);
		path.cubicTo(213.39f, 116.88f, 212.54f, 117.51f, 211.9f, 118.77f);
		path.lineTo(194.46f, 152.8f);
		path.cubicTo(193.18f, 155.31f, 189.85f, 157.73f, 187.06f, 158.18f);
		path.lineTo(149.31f, 164.24f);
		path.cubicTo(146.52f, 164.69f, 145.87f, 166.69f, 147.86f, 168.69f);
		path.lineTo(174.84f, 195.78f);
		path.cubicTo(176.83f, 197.78f, 178.1f, 201.7f, 177.67f, 204.49f);
		path.lineTo(171.77f, 242.26f);

		path.transform(scaleMatrix);
		// Reapplied for each part, because the reset in configurePaints removes any xfermode.
		if (blur) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		// Highlighting swaps the fill for an outline in the inherited colour and width; without it
		// the stroke stays transparent and only the fill shows.
		if(highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		}
		else {

			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();
		configurePaints(4, 3, 1, 2);


		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

		configurePaints(4, 3, 1, 2);
		// Needed because the configurePaints call above left out index 0, so the fill has no black
		// set.
		fillPaint.setColor(Color.parseColor("#000000"));			// Original color: #000000
		canvas.save();
		canvas.save();
		path.reset();
		// Starts right of the star at (285.54, 151.19) and runs over two lobes that meet at
		// (148.5, 63.41), down to a point at (148.5, 273.96). It then returns along the star's
		// left and top sides about 14 units out, so the star sits in a notch and does not overlap
		// this fill.
		path.moveTo(285.54f, 151.19f);
		path.cubicTo(293.14f, 134.89f, 297.0f, 118.56f, 297.0f, 102.42f);
		path.cubicTo(297.0f, 58.65f, 261.39f, 23.04f, 217.62f, 23.04f);
		path.cubicTo(188.01f, 23.04f, 162.14f, 39.33f, 148.5f, 63.41f);
		path.cubicTo(134.85f, 39.33f, 108.98f, 23.04f, 79.38f, 23.04f);
		path.cubicTo(35.61f, 23.04f, 0.0f, 58.65f, 0.0f, 102.42f);
		path.cubicTo(0.0f, 125.5f, 7.85f, 148.98f, 23.32f, 172.19f);
		path.cubicTo(35.34f, 190.21f, 51.99f, 208.15f, 72.81f, 225.5f);
		path.cubicTo(107.88f, 254.73f, 142.46f, 272.15f, 143.91f, 272.88f);
		path.cubicTo(145.35f, 273.6f, 146.93f, 273.96f, 148.5f, 273.96f);
		path.cubicTo(150.07f, 273.96f, 151.64f, 273.6f, 153.09f, 272.88f);
		path.cubicTo(153.82f, 272.51f, 162.97f, 267.9f, 176.35f, 259.68f);
		path.cubicTo(175.48f, 259.81f, 174.61f, 259.89f, 173.73f, 259.89f);
		path.cubicTo(168.93f, 259.89f, 164.41f, 257.82f, 161.34f, 254.23f);
		path.cubicTo(158.08f, 250.42f, 156.74f, 245.38f, 157.57f, 240.05f);
		path.lineTo(163.14f, 204.4f);
		path.lineTo(137.68f, 178.83f);
		path.cubicTo(132.87f, 173.99f, 131.16f, 167.5f, 133.13f, 161.45f);
		path.cubicTo(135.09f, 155.4f, 140.29f, 151.14f, 147.03f, 150.05f);
		path.lineTo(182.66f, 144.33f);
		path.lineTo(199.11f, 112.22f);
		path.cubicTo(202.22f, 106.14f, 207.87f, 102.52f, 214.23f, 102.52f);
		path.cubicTo(220.59f, 102.52f, 226.25f, 106.14f, 229.36f, 112.22f);
		path.lineTo(245.81f, 144.33f);
		path.lineTo(285.54f, 151.19f);

		// Same per-part steps as the star: scale the path in place, reapply the blur mode, then
		// fill, or outline if highlighted.
		path.transform(scaleMatrix);
		if (blur) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		if(highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		}
		else {

			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();
		// Each restore below pops one of the saves opened for this part and its groups;
		// configurePaints after each one brings back the transparent stroke and black fill.
		configurePaints(4, 3, 1, 2, 0);
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);
		canvas.restore();
		configurePaints(4, 3, 1, 2);


		FillDrawer.draw("#000000", fillPaint, canvas);

		configurePaints(4, 3, 1, 2, 0);

		// empty groups
		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.save();
		canvas.restore();
		configurePaints(4, 3, 1, 2, 0);

		canvas.restore();
		// Both paints are reset with no options, leaving a plain fill and stroke for the next user
		// of these shared paints.
		configurePaints();

		canvas.restore();
	}

	@Override
	public void drawHighlighted(Canvas canvas, float dm, float dm2, float d, float d2, boolean b) {
		// The inherited flag is read inside draw and cleared right after it, so later plain draws
		// fill normally.
		highlighted = true;
		draw(canvas, dm, dm2, d, d2, b);
		highlighted = false;
	}
}
