/*
 * Draws one filled shape fitted to a 512-by-405 design area. draw computes a uniform scale, moves
 * the canvas, and builds the outline into the static path. It then scales the path with
 * scaleMatrix and hands the path and both paints to PathRenderer. configurePaints reapplies the
 * inherited colour filter on every call, because reset clears it.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.PathRenderer;
import drawing.PathBuilder;
import drawing.ShapeScaler;

public class ShieldDropIcon extends IconBase {
	public static final Paint strokePaint = new Paint();
	public static final Paint fillPaint = new Paint();
	public static final Path path = new Path();
	public static final Matrix scaleMatrix = new Matrix();
	public static float scale;
	
	/**
	 * Indexes 0–3 set the join, the miter limit (4 × scale), the cap and a fully transparent
	 * stroke. No index sets a fill colour, so the fill keeps the colour that reset gives it,
	 * changed only by the colour filter.
	 */
	public static void configurePaints(Integer... pIndices){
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
		
		
		for(int i: pIndices) {
	    	switch (i) {
				case 0:	strokePaint.setStrokeJoin(Paint.Join.MITER); break;
				case 1:	strokePaint.setStrokeMiter(4* scale); break;
				case 2:	strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
				case 3:	strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, float width, float height, float dx, float dy, boolean blur) {
		// Height is divided by 405, the design height. E.g. width 1024 and height 405 give ratios
		// 2.0 and 1.0, so scale is 1.0. The horizontal offset below is then (1024 − 512) / 2 + dx
		// − 4 = 252 + dx.
		scale = (width/512 < height/405) ? width/512 : height/405;
		configurePaints();
		canvas.save();
		// Resize figure to the right scale
		ShapeScaler.translate(scale, 405, height, 2.0f, dy, canvas, (width - 512f * scale) / 2f + dx - 4f * scale);

		scaleMatrix.reset();
		scaleMatrix.setScale(scale, scale);

		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4);
		canvas.translate(0.21f * scale, 0.00f);
		canvas.scale(1.0f, 1.0f);

		canvas.save();
		PathBuilder.startLine(path, 507.32f, 404.93f, -0.09f, 405.0f);
		path.lineTo(-0.46f, 54.45f);
		path.cubicTo(-0.46f, 54.45f, 45.01f, 20.27f, 106.13f, 7.68f);
		path.cubicTo(149.87f, -3.4f, 199.39f, -0.41f, 244.69f, 8.91f);
		path.cubicTo(308.86f, 22.11f, 375.9f, 57.2f, 420.8f, 106.59f);
		path.cubicTo(456.44f, 145.8f, 531.4f, 226.17f, 507.32f, 404.93f);

		path.transform(scaleMatrix);
		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

		configurePaints(3, 2, 0, 1);
		canvas.restore();
		configurePaints();

		canvas.restore();
	}
	
	
}
