/*
 * Draws a black flame outline into a 512-unit square fitted to the drawing surface, as a fill, a
 * highlight stroke or an erase pass. draw picks the smaller axis scale and places the canvas
 * through ShapeScaler and CoordinateMapper. It then builds the outline in path, scales it with
 * matrix and paints it with the two shared paints. setupPaints resets those paints between steps
 * and reads the static scale, so its miter code is only right after draw has stored scale.
 * drawHighlighted wraps draw with the inherited highlighted flag set.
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
import drawing.FillDrawer;
import drawing.ShapeScaler;

public class FlameIcon extends IconBase {

	/**
	 * Fit factor from the most recent draw; static, so every instance shares it, and setupPaints
	 * code 2 reads whatever value was stored last.
	 */
	public static float scale;

	/**
	 * Matrix, paints and path are static and rebuilt on each call, so one draw must finish before
	 * another instance starts drawing.
	 */
	public static final Matrix matrix = new Matrix();

	public static final Paint fillPaint = new Paint();
	public static final Paint strokePaint = new Paint();

	public static final Path path = new Path();

	@Override
	public void draw(Canvas canvas, float surfaceWidth, float surfaceHeight, float panOffsetX, float panOffsetY, boolean eraseMode) {
		float horizontalScale = surfaceWidth / 512;
		float verticalScale = surfaceHeight / 512;
		// Takes the smaller factor so the 512 square fits both sides: a 1024 by 768 surface gives
		// 2 and 1.5, so scale is 1.5 and the icon is 768 pixels across.
		scale = horizontalScale < verticalScale ? horizontalScale : verticalScale;
		setupPaints();
		canvas.save();
		ShapeScaler.translate(scale, 512, surfaceHeight, 2, panOffsetY, canvas, CoordinateMapper.centerOffset(scale, 512, surfaceWidth, 2, panOffsetX));
		matrix.reset();
		matrix.setScale(scale, scale);
		canvas.save();
		// The stroke is fully transparent by default, so the stroke pass below paints nothing
		// unless the highlighted branch replaces the color.
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Cap.BUTT);
		strokePaint.setStrokeJoin(Join.MITER);
		strokePaint.setStrokeMiter(4 * scale);
		// The outline reaches about 246 in y, and 246 times 2.08 is about 512, so this scale
		// stretches the outline to fill the 512 box.
		canvas.scale(2.08f, 2.08f);
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#000000"));
		path.reset();
		path.moveTo(208.25f, 121.2f);
		path.cubicTo(213.82f, 154.21f, 199.87f, 160.86f, 199.87f, 160.86f);
		path.cubicTo(199.87f, 160.86f, 212.51f, 134.05f, 195.64f, 107.89f);
		path.cubicTo(188.95f, 97.55f, 184.87f, 82.28f, 186.72f, 76.36f);
		path.cubicTo(178.56f, 82.76f, 175.27f, 100.38f, 175.27f, 100.38f);
		path.cubicTo(175.27f, 100.38f, 166.32f, 82.28f, 167.8f, 58.13f);
		path.lineTo(146.18f, 92.42f);
		path.cubicTo(146.18f, 92.42f, 146.9f, 65.34f, 136.07f, 53.39f);
		path.cubicTo(125.23f, 41.45f, 105.6f, 31.07f, 125.23f, 0.0f);
		path.cubicTo(125.23f, 0.0f, 74.75f, 29.23f, 95.82f, 81.88f);
		path.cubicTo(112.55f, 123.7f, 71.79f, 92.42f, 86.69f, 56.56f);
		path.cubicTo(86.69f, 56.56f, 58.31f, 64.54f, 68.43f, 109.960000f);
		path.cubicTo(68.43f, 109.960000f, 51.59f, 105.150000f, 52.91f, 85.25f);
		path.cubicTo(52.91f, 85.25f, 39.37f, 115.53f, 53.59f, 146.61f);
		path.cubicTo(53.59f, 146.61f, 37.9f, 145.84f, 40.12f, 118.73f);
		path.cubicTo(9.44f, 163.55f, 29.07f, 246.0f, 121.23f, 246.0f);
		path.cubicTo(204.43f, 246.0f, 239.01f, 183.81f, 208.25f, 121.2f);
		// The fit factor is applied to the points, not the canvas, so the highlight stroke width
		// is not multiplied by scale, though the 2.08 canvas scale still applies.
		path.transform(matrix);
		// The xfermode goes only onto these paints; the next setupPaints call resets it, so erase
		// mode covers only this outline.
		if (eraseMode) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}
		// A highlighted draw shows only the outline in the inherited color and width; otherwise
		// only the fill is visible, because the stroke stays transparent.
		if (highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			canvas.drawPath(path, fillPaint);
		}
		canvas.drawPath(path, strokePaint);
		canvas.restore();
		// Codes 4, 3, 1 and 2 rebuild the transparent miter stroke but set no fill color before
		// fillPaint and the hex color are passed to the drawer.
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2));
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2));
		FillDrawer.draw("#000000", fillPaint, canvas);
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.save();
		canvas.restore();
		setupPaints(Integer.valueOf(4), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(0));
		canvas.restore();
		// With no codes, both paints are left at reset defaults, so nothing from this call carries
		// into the next draw.
		setupPaints();
		canvas.restore();
	}

	// Resets both paints, then applies each code: 0 fill color, 1 miter join, 2 miter limit, 3 butt cap, 4 transparent stroke.
	public static void setupPaints(Integer... objects) {
		fillPaint.reset();
		strokePaint.reset();
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		strokePaint.setStyle(Style.STROKE);
		// The switch unboxes each code, so a null element throws NullPointerException. Codes
		// outside 0 to 4 are ignored, and repeats reapply the same setting.
		for (Integer object : objects) {
			switch (object) {
				case 0:
					fillPaint.setColor(Color.parseColor("#000000"));
					break;
				case 1:
					strokePaint.setStrokeJoin(Join.MITER);
					break;
				case 2:
					// This reads the static scale, so before any draw it is 0 and the miter limit
					// is 0.
					strokePaint.setStrokeMiter(4 * scale);
					break;
				case 3:
					strokePaint.setStrokeCap(Cap.BUTT);
					break;
				case 4:
					strokePaint.setColor(Color.argb(0, 0, 0, 0));
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void drawHighlighted(Canvas canvas, float surfaceWidth, float surfaceHeight, float panOffsetX, float panOffsetY, boolean eraseMode) {
		// draw reads the flag to swap the fill for a colored stroke; clearing it afterwards makes
		// later plain draws fill again.
		highlighted = true;
		draw(canvas, surfaceWidth, surfaceHeight, panOffsetX, panOffsetY, eraseMode);
		highlighted = false;
	}

}
