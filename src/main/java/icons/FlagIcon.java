/*
 * Fits a closed outline, authored in a 511 by 509 design space, into the available area at the
 * smaller of the two axis ratios. It places the outline through CoordinateMapper and ShapeScaler
 * and draws it with PathRenderer, using a near-black fill and a transparent stroke. The matrix,
 * paints, path and scale are static and shared by every instance. draw sets scale before any
 * setupPaints call because option 1 reads it.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.PathBuilder;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class FlagIcon extends IconBase {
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
		final float origWidth = 511f;
		final float origHeight = 509f;
		float scaleX = availableWidth/origWidth;
		float scaleY = availableHeight/origHeight;
		// A zero availableWidth or availableHeight gives a scale of 0, which collapses the drawing
		// to a point; float division raises no exception.
		scale = scaleX < scaleY ? scaleX : scaleY;
	    setupPaints();
	    canvas.save();
	    // Receives the inputs that BannerIcon's inline centering uses for the horizontal axis:
	    // scale, design size, available size, divisor 2 and border. ShapeScaler then gets the
	    // vertical counterparts, together with the canvas and this xOffset.
	    float xOffset = CoordinateMapper.centerOffset(scale, origWidth, availableWidth, 2f, borderWidth);
	    ShapeScaler.translate(scale, origHeight, availableHeight, 2f, borderHeight, canvas, xOffset);
		matrix.reset();
		matrix.setScale(scale, scale);
	    canvas.save();
	    strokePaint.setColor(Color.argb(0, 0, 0, 0));
	    strokePaint.setStrokeCap(Paint.Cap.BUTT);
	    strokePaint.setStrokeJoin(Paint.Join.MITER);
	    strokePaint.setStrokeMiter(scale * 4.0f);
	    // A shift of 0.28 design units. It is multiplied by scale because only the path, not the
	    // canvas, is scaled.
	    canvas.translate(0.28f*scale, 0.0f);
	    canvas.scale(1.0f, 1.0f);
	    canvas.save();
	    // The fill color is set before the outline is built and drawn, because the setupPaints
	    // call after drawing resets it.
	    fillPaint.setColor(Color.parseColor("#020202"));
		// The curves that follow end with a line back to (511.45, 509.03), the first point passed
		// to startLine, all in design units that the matrix later turns into pixels.
		PathBuilder.startLine(path, 511.45f, 509.03f, 511.45f, 0.0f);
		path.cubicTo(511.45f, 0.0f, 410.81f, 75.48f, 328.06f, 61.94f);
		path.cubicTo(337.74f, 105.00f, 207.10f, 124.36f, 180.48f, 186.77f);
		path.cubicTo(134.03f, 253.55f, 64.36f, 342.58f, 63.87f, 340.64f);
		path.cubicTo(70.16f, 379.35f, 39.28f, 473.30f, 0.0f, 510.0f);
		path.lineTo(511.45f, 509.03f);

	    path.transform(matrix);
		PathRenderer.draw(canvas, path, fillPaint,path,strokePaint);	

		setupPaints(3,2,0,1);
		ColorFillDrawer.applyColor("#020202", fillPaint, canvas);

		// Leaves the shared paints at their reset defaults for whatever draws next.
		setupPaints();
	    canvas.restore();

	}
}
