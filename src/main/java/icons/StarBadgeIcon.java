/*
 * Draws a star inside a rounded rectangular frame with a circular opening, on an Android Canvas
 * fitted into a w by h box from a 512 design size. draw computes a uniform scale and stores it in
 * the static scale field read by configurePaints. It positions the canvas with helpers, enlarges
 * it by 1.61, and builds each path in design units before scaling its points with the shared
 * matrix. Each path is filled in normal mode. When highlighted is set, which drawHighlighted does
 * for one call, each path is only stroked with the inherited colour and width. The matrix, paints,
 * path and scale are static and overwritten on every call.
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
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.PathBuilder;
import drawing.ShapeScaler;

public class StarBadgeIcon extends IconBase {
	
	public static final Matrix matrix = new Matrix();
	
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	
	public static float scale;

	public static final Path path = new Path();
			
	/**
	 * Resets both paints to anti-aliased fill and stroke styles, then applies one setting per
	 * code: 0 fill colour #000000, 1 miter join, 2 miter limit 4 * scale, 3 butt cap, 4
	 * transparent stroke colour. Unknown codes are ignored, and a null element throws on unboxing.
	 */
	public static void configurePaints(Integer...config) {
		fillPaint.reset();
		strokePaint.reset();

		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		strokePaint.setStyle(Style.STROKE);
		
		for (int c : config) {
			switch (c) {
			case 0:
				fillPaint.setColor(Color.parseColor("#000000"));
				break;
			case 1:
				strokePaint.setStrokeJoin(Join.MITER);
				break;
			case 2:
				strokePaint.setStrokeMiter(4 * scale);
				break;
			case 3:
				strokePaint.setStrokeCap(Cap.BUTT);
				break;
			case 4:
				strokePaint.setColor(Color.argb(0, 0, 0, 0));
				break;
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas, float w, float h, float r, float n, boolean useBlending) {
		
		
		float scaleX = w / 512;
		float scaleY = h / 512;
		// Uniform fit to the smaller side, e.g. w = 300, h = 600 gives about 0.586 and 1.17, so
		// scale ≈ 0.586.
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

		// MATRIZ ESCALA---------------------------
		canvas.scale(1.61f, 1.61f);
		// fim matriz escala---------------------------
		// contexto confi   guração----------------------------
		canvas.save(); // SAVE 3
	
		canvas.save(); // SAVE 3a
		// ============= path ======================
		// aqui definimos o preenchimento e o tipo de traÃ§o
		fillPaint.setColor(Color.parseColor("#000000"));

		// The star is symmetric about x = 158.88, the same centre as the circular opening in the
		// frame drawn next.
		PathBuilder.startLine(path, 190.86f,114.49f, 170.32f,72.87f);
		path.cubicTo(168.17f,68.52f,163.73f,65.76f,158.88f,65.76f);
		path.cubicTo(154.02f,65.76f,149.58f,68.52f,147.43f,72.87f);
		path.lineTo(126.89f,114.49f);
		path.lineTo(80.96f,121.17f);
		path.cubicTo(76.16f,121.86f,72.16f,125.23f,70.66f,129.85f);
		path.cubicTo(69.16f,134.47f,70.41f,139.54f,73.89f,142.93f);
		path.lineTo(107.13f,175.33f);
		path.lineTo(99.28f,221.07f);
		path.cubicTo(98.46f,225.86f,100.43f,230.7f,104.36f,233.55f);
		path.cubicTo(108.29f,236.41f,113.5f,236.79f,117.8f,234.53f);
		path.lineTo(158.88f,212.93f);
		path.lineTo(199.96f,234.53f);
		path.cubicTo(201.82f,235.51f,203.86f,235.99f,205.89f,235.99f);
		path.cubicTo(208.54f,235.99f,211.17f,235.17f,213.4f,233.55f);
		path.cubicTo(217.33f,230.7f,219.29f,225.86f,218.47f,221.07f);
		path.lineTo(210.63f,175.33f);
		path.lineTo(243.86f,142.93f);
		path.cubicTo(247.34f,139.54f,248.59f,134.47f,247.09f,129.85f);
		path.cubicTo(245.59f,125.23f,241.6f,121.86f,236.79f,121.17f);
		path.lineTo(190.86f,114.49f);


		// Applies the fit scale to the points; the canvas scale above multiplies on top of it.
		path.transform(matrix);
		
		if (useBlending) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		// Highlighted mode skips the fill and strokes with the inherited color and strokeWidth.
		// Otherwise the stroke keeps its transparent colour and the reset width 0, which Android
		// draws as a hairline.
		if(highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			// preenchimento da forma do elemento
			canvas.drawPath(path, fillPaint);
		}
		
		// traÃ§o da forma do elemento
		canvas.drawPath(path, strokePaint);

		// Pops only save 3a, which was taken after the 1.61 scale, so the frame is drawn with the
		// same scaling as the star.
		canvas.restore(); // RESTORE 3A
		// contexto padrÃ£o - resetando configuraÃ§Ãµes de estilo

		configurePaints(4, 3, 1, 2);
		
		ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 286.53f, 0);
		// The outer rounded rectangle starts and ends at (286.53, 0), the point given to
		// beginPath.
		path.lineTo(31.23f,0f);
		path.cubicTo(18.68f,0f,8.52f,10.17f,8.52f,22.71f);
		path.lineTo(8.52f,295.05f);
		path.cubicTo(8.52f,307.59f,18.69f,317.75f,31.23f,317.75f);
		path.lineTo(286.53f,317.75f);
		path.cubicTo(299.07f,317.75f,309.23f,307.59f,309.23f,295.05f);
		path.lineTo(309.23f,22.71f);
		path.cubicTo(309.23f,10.17f,299.07f,0f,286.53f,0f);
		// The second contour, a circle of radius about 115.8 around (158.88, 158.88), runs
		// opposite to the outer one. Under both the winding and even-odd rules it therefore stays
		// unfilled and leaves room for the star.
		path.moveTo(158.88f,274.65f);
		path.cubicTo(94.89f,274.65f,43.11f,222.87f,43.11f,158.88f);
		path.cubicTo(43.11f,94.89f,94.88f,43.11f,158.88f,43.11f);
		path.cubicTo(222.86f,43.11f,274.65f,94.89f,274.65f,158.88f);
		path.cubicTo(274.65f,222.86f,222.87f,274.65f,158.88f,274.65f);

	
		path.transform(matrix);
		
		// Needed again because configurePaints(4, 3, 1, 2) cleared the xfermode set for the star.
		if (useBlending) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		if(highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			// preenchimento da forma do elemento
			canvas.drawPath(path, fillPaint);
		}
		
		// traÃ§o da forma do elemento
		canvas.drawPath(path, strokePaint);
		
		canvas.restore();

		// Code 0 also sets the fill colour to #000000; each code sets a different property, so
		// their order has no effect.
		configurePaints(4, 3, 1, 2, 0);
		canvas.restore();	// RESTORE 3

		configurePaints(4, 3, 1, 2);
		FillDrawer.draw("#000000", fillPaint, canvas);

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 4
		canvas.restore();	// RESTORE 4

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 5
		canvas.restore();	// RESTORE 5
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 6
		canvas.restore();	// RESTORE 6
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 7
		canvas.restore();	// RESTORE 7

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 8
		canvas.restore();	// RESTORE 8

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 9
		canvas.restore();	// RESTORE 9

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 10
		canvas.restore();	// RESTORE 10
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 11
		canvas.restore();	// RESTORE 11
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 12
		canvas.restore();	// RESTORE 12
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 13
		canvas.restore();	// RESTORE 13
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 14
		canvas.restore();	// RESTORE 14

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 15
		canvas.restore();	// RESTORE 15
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 16
		canvas.restore();	// RESTORE 16

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// SAVE 17
		canvas.restore();	// RESTORE 17
	
		// After this, configurePaints() with no codes leaves the shared paints in their bare reset
		// state for the next user.
		configurePaints(4, 3, 1, 2, 0);
		canvas.restore();	// RESTORE 2


		// config
		configurePaints();
		canvas.restore();	// RESTORE 1

	}

	/**
	 * Sets highlighted only for one draw, so the star and frame are drawn outlined instead of
	 * filled.
	 */
	@Override
	public void drawHighlighted(Canvas canvas, float w, float h, float r, float n, boolean useBlending) {
		
		highlighted = true;
		this.draw(canvas, w, h, r, n, useBlending);
		
		highlighted = false;
	}

}
