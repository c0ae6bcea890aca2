/*
 * Fits a closed outline into the available area, using a 351 by 512 design size for the fit, and
 * draws it with PathRenderer using the default fill color and a transparent stroke. The outline
 * spans x from 153.84 to 505.75 and y from -6.84 to 505.16. The matrix scales the path, and the
 * canvas translations cancel the outline's offset so that the shape lands at the design origin.
 * Like the other icons, it keeps static shared state and must set scale before setupPaints.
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

public class LeafIcon3 extends IconBase {
	public static final Matrix matrix = new Matrix();
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();	
	public static final Path path = new Path();
	public static float scale;	
    // Resets both paints, then applies each numbered stroke option in order.
    public static void setupPaints(Integer... modes) {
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

    	for (int mode : modes) {
    		switch (mode) {
    		case 0:	strokePaint.setStrokeJoin(Paint.Join.MITER); break;
    		case 1:	strokePaint.setStrokeMiter(scale * 4.0f); break;
    		case 2:	strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
    		case 3:	strokePaint.setColor(Color.argb(0, 0, 0, 0)); break;
    		}
    	}
    }
	@Override
	public void draw(Canvas canvas, float availableWidth, float availableHeight, float borderWidth, float borderHeight, boolean modifiersEnabled) {
		final float origWidth = 351f;
		final float origHeight = 512f;
		float scaleX = availableWidth/origWidth;
		float scaleY = availableHeight/origHeight;
		scale = scaleX < scaleY ? scaleX : scaleY;
	    setupPaints();
	    canvas.save();
	    float xOffset = CoordinateMapper.centerOffset(scale, origWidth, availableWidth, 2f, borderWidth);
	    ShapeScaler.translate(scale, origHeight, availableHeight, 2f, borderHeight, canvas, xOffset);
		matrix.reset();
		matrix.setScale(scale, scale);
	    canvas.save();
	    strokePaint.setColor(Color.argb(0, 0, 0, 0));
	    strokePaint.setStrokeCap(Paint.Cap.BUTT);
	    strokePaint.setStrokeJoin(Paint.Join.MITER);
	    strokePaint.setStrokeMiter(scale * 4.0f);
	    canvas.translate(0.0f, 0.67f*scale);
	    canvas.scale(1.0f, 1.0f);
	    // Together with the earlier 0.67 shift, these cancel the outline's offset in pixels. x
	    // moves by -153.84, so the left edge lands at 0. y moves by 0.67 + 5.84 = 6.51, so the top
	    // edge goes from -6.84 to about -0.33.
	    canvas.translate(-153.84f*scale, 5.84f*scale);
	    canvas.save();
	    path.reset();
		// The outline starts and ends at (251.51, 144.89): its last four curves swing back from
		// the bottom edge to that point, so the shape closes without a close call.
		path.moveTo(251.51f, 144.89f);
		path.cubicTo(251.51f, 144.89f, 231.11f, 24.60f, 350.86f, -6.84f);
		path.cubicTo(381.50f, -6.84f, 505.75f, -6.84f, 505.75f, -6.84f);
		path.lineTo(505.75f, 505.16f);
		path.lineTo(153.84f, 505.16f);
		path.cubicTo(230.10f, 482.07f, 244.15f, 438.58f, 246.16f, 403.80f);
		path.cubicTo(248.03f, 371.49f, 369.25f, 281.91f, 381.97f, 262.97f);
		path.cubicTo(425.50f, 221.91f, 430.81f, 106.09f, 331.12f, 93.37f);
		path.cubicTo(281.62f, 89.36f, 251.51f, 144.89f, 251.51f, 144.89f);

	    path.transform(matrix);
		// No color is set on the fill paint after setupPaints, so it fills with the reset default
		// color.
		PathRenderer.draw(canvas, path, fillPaint,path,strokePaint);	

		setupPaints(3,2,0,1);
	    canvas.restore();

		// Leaves the shared paints at their reset defaults for the next icon that uses them.
		setupPaints();
	    canvas.restore();

	}
}
