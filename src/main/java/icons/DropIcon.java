/*
 * Draws a drop-shaped icon on an Android Canvas, scaled to fit the given width and height. draw
 * derives one uniform scale from a 505 by 512 design box, positions the canvas, builds one closed
 * path in design units, scales it by the shared matrix and renders it with the shared paints. The
 * static fields are shared by every instance and are rebuilt on each draw.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class DropIcon extends IconBase {

	public final static Matrix matrix = new Matrix();
	public final static Paint fillPaint = new Paint();
	public final static Paint strokePaint = new Paint();
	public final static Path path = new Path();

	public static float scale;

	// Resets both paints, then applies each requested stroke setting by code.
	public static void configurePaints(Integer... features) {
		fillPaint.reset();
		strokePaint.reset();

		ColorFilter filter = colorFilter;
		if(filter != null) {
			fillPaint.setColorFilter(filter);
			strokePaint.setColorFilter(colorFilter);
		}
		
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		for (Integer feature : features) {
		    switch(feature) {
		    case 3:
				strokePaint.setColor(Color.argb(0, 0, 0, 0));
		        break;
		    case 2:
				strokePaint.setStrokeCap(Paint.Cap.BUTT);
		        break;
		    case 1:
				strokePaint.setStrokeMiter(4f * scale);
		        break;
		    case 0:
				strokePaint.setStrokeJoin(Paint.Join.MITER);
		        break;
		    }
		}
	}

	@Override
	public void draw(Canvas canvas, float width, float height, float offsetX,
			float offsetY, boolean highlight) {

		// The smaller ratio lets the whole design fit: for a 1010 by 512 area, min(2, 1) gives 1.
		scale = Math.min(width / 505f, height / 512f);

		configurePaints();

		canvas.save();
		ShapeScaler.translate(scale, 512f, height, 2f, offsetY, canvas,
				CoordinateMapper.centerOffset(scale, 505f, width, 2f, offsetX));
		matrix.reset();
		matrix.setScale(scale, scale);

		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4f);
		// The net shift is -3.75 * scale across and 0.5 * scale down, so at scale 2 it is (-7.5,
		// 1) pixels.
		canvas.translate(0.25f * scale, 0f);
		canvas.scale(1f, 1f);
		canvas.translate(-4f * scale, 0.5f * scale);
		canvas.save();
		fillPaint.setColor(Color.parseColor("#020202"));

		path.reset();
		path.moveTo(259.89f, -0.48f);
		path.cubicTo(259.89f, -0.48f, 5.69f, 240.05f, 4.51f, 253.71f);
		path.cubicTo(3.32f, 267.37f, 113.78f, 474.65f, 229f, 507.91f);
		path.cubicTo(343.45f, 540.94f, 477.26f, 337.46f, 509.33f, 248.96f);
		path.cubicTo(505.77f, 244.21f, 259.89f, -0.48f, 259.89f, -0.48f);
		// The matrix holds only the scale, so the start point (259.89, -0.48) becomes (129.945,
		// -0.24) at scale 0.5.
		path.transform(matrix);

		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

		configurePaints(3,2,0,1);
		ColorFillDrawer.applyColor("#020202", fillPaint, canvas);

		// Resets both paints to their base state.
		configurePaints();
		canvas.restore();
	}
}
