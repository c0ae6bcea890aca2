/*
 * Fills one curved, closed outline on an Android Canvas, fitted into a w by h box from a 512 by
 * 512 design space. draw computes a uniform scale and stores it in the static scale field, which
 * configurePaints reads for the miter limit. It then positions the canvas through helper calls,
 * builds the outline in design units and scales its points with the shared matrix. The matrix,
 * paints, path and scale are static, so every call overwrites them.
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
import drawing.ColorFillDrawer;
import drawing.PathBuilder;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class BubbleIcon extends IconBase {
	
	public static final Matrix matrix = new Matrix(); // reutilizar
	
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	
	public static float scale;  // reutilizar

	public static final Path path = new Path();
			
	/**
	 * Resets both paints, then re-applies the inherited colorFilter because reset clears it. It
	 * sets anti-aliasing and the fill or stroke style, then applies one setting per code: 0 miter
	 * join, 1 miter limit 4 * scale, 2 butt cap, 3 transparent stroke colour. Unknown codes are
	 * ignored, and a null element throws on unboxing.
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
		// Takes the smaller axis ratio so the shape keeps its proportions: w = 256, h = 1024 gives
		// 0.5 and 2, so scale = 0.5.
		float scaleX = w / 512;
		float scaleY = h / 512;
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		configurePaints();
		
		canvas.save(); // SAVE 1
		
		ShapeScaler.translate(scale, 512, h, 2, n, canvas, CoordinateMapper.centerOffset(scale, 512, w, 2, r));

		
		matrix.reset();
		matrix.setScale(scale, scale);
		
		
		canvas.save(); // SAVE 2

		
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);

		canvas.scale(1, 1);
		// Offsets the drawing by 1.8 and 0.5 design units in pixels, e.g. 0.9 and 0.25 at scale
		// 0.5.
		canvas.translate(1.8f * scale, 0.5f * scale);

		canvas.save(); // SAVE 3
		// ============= path ======================
		// aqui definimos o preenchimento e o tipo de traÃ§o
		fillPaint.setColor(Color.parseColor("#020202"));
		
		PathBuilder.startLine(path, 509.4f,264.18f, 260.89f,511.5f);
		path.cubicTo(260.89f,511.5f,-35.89f,356.04f,1.79f,232.38f);
		path.cubicTo(39.48f,108.71f,231.75f,1.54f,251.47f,-0.82f);
		path.cubicTo(262.06f,-2.08f,509.4f,264.18f,509.4f,264.18f);
		// Only the point coordinates are scaled, so the matrix does not change stroke widths.
		path.transform(matrix);
		
		// After configurePaints, whose reset drops the xfermode.
		if (useBlending) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);
		
		// Each code sets a different property, so their order has no effect; the result is a
		// transparent, butt-capped, miter-joined stroke.
		configurePaints(3, 2, 0, 1);
		
		ColorFillDrawer.applyColor("#020202", fillPaint, canvas);
		
		configurePaints();

		
		
		canvas.restore(); // RESTORE 3
		
	}
	
}
