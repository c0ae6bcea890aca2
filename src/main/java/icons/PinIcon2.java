/*
 * Draws a two-part glyph on an Android Canvas, fitted into a w by h box: a larger closed outline
 * and a smaller closed piece near its top. draw computes a uniform scale from a 512 design size
 * and stores it in the static scale field read by configurePaints. It positions the canvas with
 * helper calls and builds each path in small design units before transforming it with the shared
 * matrix. Each path is filled in normal mode. When highlighted is set, which drawHighlighted does
 * around one draw call, each path is only stroked with the inherited colour and width. The matrix,
 * paints, path and scale are static and overwritten on every call.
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
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.ShapeScaler;

public class PinIcon2 extends IconBase {

	public static final Matrix matrix = new Matrix();
	
	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();
	
	public static float scale;

	public static final Path path = new Path();

	/**
	 * Resets both paints to anti-aliased fill and stroke styles, then applies one setting per
	 * code: 0 fill colour #000000, 1 miter join, 2 miter limit 4 * scale, 3 butt cap, 4
	 * transparent stroke colour. This numbering differs from the icon classes whose code 0 is the
	 * miter join. Unknown codes are ignored, and the miter limit uses whatever scale the last draw
	 * stored.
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
		// Uniform fit to the smaller side: w = 512, h = 256 gives 1 and 0.5, so scale = 0.5.
		scale = scaleX < scaleY ? scaleX : scaleY;
		
		configurePaints();
		
		canvas.save(); // save 1
		
		ShapeScaler.translate(scale, 512, h, 2, n, canvas, CoordinateMapper.centerOffset(scale, 512, w, 2, r));

		matrix.reset();
		// The fourth argument is the scale times 10.24, e.g. 5.12 at scale 0.5. The points below
		// lie roughly between 0 and 55 design units.
		MatrixHelper.applyScale(scale, 10.24f, matrix, scale * 10.24f, canvas);
		
		
		
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		
		
		// Shifts by 0.01 design units in pixels, only 0.005 at scale 0.5.
		canvas.translate(0.01f * scale, 0);
		canvas.save();  // save 2
		canvas.save(); // save 3
		canvas.save();	// save 3a
		
		
		// ============= path ======================
		// aqui definimos o preenchimento e o tipo de traÃ§o
		fillPaint.setColor(Color.parseColor("#000000"));
		
		
		// Needed because the path is static and still holds the points of the previous call.
		path.reset();
		path.moveTo(26.12f, 14.49f);
		path.cubicTo(27.0f, 13.02f, 28.39f, 10.92f, 30.15f, 8.9f);
		path.lineTo(30.15f, 8.9f);
		path.cubicTo(31.64f, 7.19f, 34.55f, 5.0f, 34.55f, 5.0f);
		path.cubicTo(34.99f, 4.66f, 34.94f, 4.2f, 34.44f, 3.97f);
		path.lineTo(30.92f, 2.33f);
		path.cubicTo(30.42f, 2.09f, 29.75f, 2.26f, 29.42f, 2.7f);
		path.cubicTo(29.42f, 2.7f, 26.81f, 6.44f, 23.75f, 14.39f);
		path.cubicTo(14.27f, 10.11f, 5.26f, 16.11f, 5.26f, 26.56f);
		path.cubicTo(5.26f, 37.46f, 13.65f, 54.04f, 25.0f, 49.03f);
		path.cubicTo(36.95f, 54.21f, 44.75f, 37.47f, 44.75f, 26.56f);
		path.cubicTo(44.75f, 16.02f, 36.65f, 9.85f, 26.12f, 14.49f);

		path.transform(matrix);
		
		if (useBlending) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		

		// Highlighted mode skips the fill and gives the stroke the inherited color and
		// strokeWidth. Otherwise the stroke keeps its transparent colour and the reset width 0,
		// which Android draws as a hairline.
		if(highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			// preenchimento da forma do elemento
			canvas.drawPath(path, fillPaint);
		}
		
		// traÃ§o da forma do elemento
		canvas.drawPath(path, strokePaint);

		canvas.restore();  // restore 3a
		
		// Resets both paints, which drops the xfermode, and sets a transparent, butt-capped,
		// miter-joined stroke with limit 4 * scale.
		configurePaints(4, 3, 1, 2);

		
		
		
		// =============== path ====================
		ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 24, 10.96f);

		path.cubicTo(24.55f, 10.91f, 25.03f, 10.42f, 25.07f, 9.88f);

		path.cubicTo(25.07f, 9.88f, 25.43f, 5.61f, 22.45f, 2.64f);
		path.cubicTo(19.47f, -0.34f, 15.21f, 0.01f, 15.21f, 0.01f);
		path.cubicTo(14.66f, 0.06f, 14.18f, 0.54f, 14.14f, 1.09f);

		path.cubicTo(14.14f, 1.09f, 13.78f, 5.36f, 16.75f, 8.34f);
		// Ends at (24, 10.96), the same point given to beginPath, so the outline meets its start.
		path.cubicTo(19.73f, 11.31f, 24.0f, 10.96f, 24.0f, 10.96f);

		// Uses the same matrix as the first path, so both parts share one scale.
		path.transform(matrix);
		
		// Needed again because configurePaints above cleared the xfermode set for the first path.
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

		// Code 0 also sets the fill colour to #000000. The order of codes has no effect, since
		// each sets a different property.
		configurePaints(4, 3, 1, 2, 0);
		canvas.restore(); //restore 3
		
		configurePaints(4, 3, 1, 2);
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
		
		configurePaints(4, 3, 1, 2);
		FillDrawer.draw("#000000", fillPaint, canvas);
		
		configurePaints(4, 3, 1, 2, 0);
		
		canvas.save();	// save 4
		canvas.restore();	// restore 4

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 5
		canvas.restore();	// restore 5
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 6
		canvas.restore();	// restore 6
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 7
		canvas.restore();	// restore 7

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 8
		canvas.restore();	// restore 8

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 9
		canvas.restore();	// restore 9

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 10
		canvas.restore();	// restore 10
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 11
		canvas.restore();	// restore 11
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 12
		canvas.restore();	// restore 12
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 13
		canvas.restore();	// restore 13
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 14
		canvas.restore();	// restore 14
	
		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 15
		canvas.restore();	// restore 15

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 16
		canvas.restore();	// restore 16

		configurePaints(4, 3, 1, 2, 0);
		canvas.save();	// save 17
		canvas.restore();	// restore 17

		configurePaints(4, 3, 1, 2, 0);
		canvas.restore();	// restore 2

		// Leaves both shared paints in their bare reset state, with no codes applied, for the next
		// user.
		configurePaints(); // config
		canvas.restore();	// restore 1

	}

	/**
	 * Sets highlighted only for the length of one draw, so the same geometry is drawn outlined
	 * instead of filled.
	 */
	@Override
	public void drawHighlighted(Canvas canvas, float w, float h, float r, float n, boolean useBlending) {
		
		highlighted = true;
		this.draw(canvas, w, h, r, n, useBlending);
		
		highlighted = false;
	}

}
