/*
 * Fits one closed outline, authored in a 497 by 512 design space, into the available area at a
 * uniform scale, centers it inside the border, and hands it to PathRenderer with a fill paint and
 * a transparent stroke paint. The matrix, paints, path and scale are static, so every instance
 * shares them and each draw call rebuilds them. draw must assign scale before setupPaints runs
 * option 1, because that option reads scale for the miter limit.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import drawing.PathRenderer;

public class BannerIcon extends IconBase {
	public static final Matrix matrix = new Matrix();
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();	
	public static final Path path = new Path();
	public static float scale;	
    // Resets both paints, then applies each numbered stroke option in order.
    public static void setupPaints(Integer... modes) {
    	fillPaint.reset();
    	strokePaint.reset();
    	
     	// Paint.reset clears any color filter, so the shared colorFilter has to be applied again
     	// after every reset.
     	if (colorFilter != null) {
			fillPaint.setColorFilter(colorFilter);	
			strokePaint.setColorFilter(colorFilter);	
    	}
    	
    	fillPaint.setAntiAlias(true);
    	strokePaint.setAntiAlias(true);
    	fillPaint.setStyle(Paint.Style.FILL);
    	strokePaint.setStyle(Paint.Style.STROKE);

    	// With no arguments this loop does nothing and both paints keep their reset defaults; a
    	// number that has no case is ignored.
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
		final float origWidth = 497f;
		final float origHeight = 512f;
		float scaleX = availableWidth/origWidth;
		float scaleY = availableHeight/origHeight;
		// Taking the smaller ratio keeps the whole design visible: in a 100 by 200 area, 100/497
		// is about 0.201 and 200/512 about 0.391, so scale is 0.201.
		scale = scaleX < scaleY ? scaleX : scaleY;
	    setupPaints();
	    canvas.save();
	    float scaledWidth = scale * origWidth;
	    // Leftover space is split evenly. With that scale the width fills 100 exactly, so xOffset
	    // is just borderWidth. The height is 0.201 times 512, about 103, so yOffset is (200 -
	    // 103)/2, about 48.5, plus borderHeight.
	    float xOffset = (availableWidth-scaledWidth)/2f + borderWidth;
	    float scaledHeight = scale * origHeight;
	    float yOffset = (availableHeight-scaledHeight)/2f + borderHeight;
		float HeightAdjust = yOffset;
		float WidthAdjust = xOffset;
		// These shifts are design units multiplied by scale, so they move the banner by the same
		// share of the icon at every size.
		WidthAdjust -= 11*scale;
		HeightAdjust -=1*scale;
		canvas.translate(WidthAdjust, HeightAdjust);
		matrix.reset();
		// The path is scaled through this matrix rather than through the canvas, so the canvas
		// stays in pixels and every later canvas shift is written as design units times scale.
		matrix.setScale(scale, scale);
	    canvas.save();
	    strokePaint.setColor(Color.argb(0, 0, 0, 0));
	    strokePaint.setStrokeCap(Paint.Cap.BUTT);
	    strokePaint.setStrokeJoin(Paint.Join.MITER);
	    strokePaint.setStrokeMiter(scale * 4.0f);
	    canvas.translate(0.0f, 0.34f*scale);
	    canvas.scale(1.0f, 1.0f);
	    canvas.save();
	    path.reset();
		path.moveTo(0.0f, 48.71f);
		path.cubicTo(0.0f, 48.71f, 232.10f, -40.45f, 307.11f, 22.85f);
		path.cubicTo(317.91f, 34.45f, 327.48f, 47.09f, 327.26f, 71.73f);
		path.cubicTo(327.59f, 78.92f, 331.34f, 88.42f, 336.14f, 93.50f);
		path.cubicTo(356.91f, 114.84f, 391.78f, 106.16f, 407.99f, 99.67f);
		path.cubicTo(426.04f, 92.01f, 442.01f, 80.63f, 453.09f, 63.06f);
		path.cubicTo(470.62f, 64.23f, 515.77f, 134.32f, 489.84f, 164.53f);
		path.cubicTo(473.77f, 181.48f, 462.58f, 167.48f, 434.13f, 190.32f);
		path.cubicTo(415.16f, 208.31f, 404.66f, 232.17f, 399.92f, 269.47f);
		path.cubicTo(399.80f, 299.08f, 398.47f, 323.10f, 399.65f, 366.42f);
		path.cubicTo(401.46f, 414.77f, 403.78f, 512.16f, 403.78f, 512.16f);
		path.lineTo(0.0f, 512.16f);
		path.lineTo(0.0f, 48.71f);

	    // Applied only once the outline is complete, so every design coordinate becomes pixels in
	    // one step.
	    path.transform(matrix);
		PathRenderer.draw(canvas, path, fillPaint,path,strokePaint);	

		// Each setupPaints call resets both paints first, so the settings used for this path do
		// not carry over into later drawing.
		setupPaints(3,2,0,1);
	    canvas.restore();

		setupPaints();
	    canvas.restore();

	}
}
