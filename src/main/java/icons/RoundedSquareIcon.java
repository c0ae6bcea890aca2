/*
 * Fills an outline 512 by about 485 design units on an Android Canvas, fitted into a w by h box;
 * its top-right and bottom-left corners are curved and the other two are square. draw computes a
 * uniform scale and stores it in the static scale field read by configurePaints. It positions the
 * canvas through helper calls and scales the path's points with the shared matrix before
 * rendering. The matrix, paints, path and scale are static and rewritten on every call.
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
import geometry.CoordinateMapper;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class RoundedSquareIcon extends IconBase {
	
	public static final Matrix matrix = new Matrix();
	
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	
	public static float scale;

	public static final Path path = new Path();
			
	/**
	 * Codes map as 0 miter join, 1 miter limit 4 * scale, 2 butt cap, 3 transparent stroke. The
	 * colorFilter is re-applied because reset clears it, and unknown codes are ignored.
	 */
	public static void configurePaints(Integer...config) {
		fillPaint.reset();
		strokePaint.reset();
		
		if(colorFilter != null) {
			fillPaint.setColorFilter(colorFilter);
			strokePaint.setColorFilter(colorFilter);
		}

		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		strokePaint.setStyle(Style.STROKE);
		
		for (int c : config) {
			switch (c) {
				case 0:
					strokePaint.setStrokeJoin(Join.MITER);
					break;
				case 1:
					strokePaint.setStrokeMiter(4 * scale);
					break;
				case 2:
					strokePaint.setStrokeCap(Cap.BUTT);
					break;
				case 3:
					strokePaint.setColor(Color.argb(0, 0, 0, 0));
					break;
			}
		}
	}

	
	@Override
	public void draw(Canvas canvas, float w, float h, float r, float n, boolean useBlending) {
		
		float scaleX = w / 512;
		// Height is divided by 485 because the outline is 485.43 units tall: w = 1024, h = 485
		// gives 2 and 1, so scale = 1.
		float scaleY = h / 485;
		scale = scaleX < scaleY ? scaleX : scaleY;
	
		configurePaints();
		
		canvas.save(); // SAVE 1
		
		ShapeScaler.translate(scale, 485, h, 2, n, canvas, CoordinateMapper.centerOffset(scale, 512, w, 2, r));
		
		matrix.reset();
		matrix.setScale(scale, scale);
		
		
		canvas.save(); // SAVE 2
		
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);

		// Shifts by 0.23 design units in pixels, e.g. 0.115 at scale 0.5.
		canvas.translate(0.23f * scale, 0f);
		canvas.scale(1, 1);

		canvas.save(); // SAVE 3
		// ============= path ======================
		
		path.reset();
		
		path.moveTo(1.02f,0f);
		path.cubicTo(1.02f,0f,293.3f,0f,371.99f,0f);
		path.cubicTo(450.17f,4.09f,508.42f,77.67f,512f,144.1f);
		path.cubicTo(512f,207.46f,512f,485.43f,512f,485.43f);
		path.cubicTo(512f,485.43f,241.18f,485.43f,143.07f,485.43f);
		path.cubicTo(50.59f,478.79f,2.04f,395.5f,0f,343.38f);
		path.cubicTo(0f,314.76f,1.02f,0f,1.02f,0f);

		path.transform(matrix);
		
		
		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

		// Leaves a transparent, butt-capped, miter-joined stroke; the order of codes has no
		// effect.
		configurePaints(3, 2, 0, 1);
		
		canvas.restore(); // RESTORE 3
		
		configurePaints();
		
		canvas.restore(); // RESTORE 2
		
	}
	
}
