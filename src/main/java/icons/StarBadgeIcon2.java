/*
 * Draws a badge icon on an Android Canvas: a scalloped outline made of straight and curved edges,
 * plus a round inner contour, all in one path. draw fits a 512 by 512 design box to the requested
 * size and shrinks the canvas further so the path, which extends past 512 units, fits. It then
 * fills and strokes the path with the shared static paints. drawHighlighted reuses draw by setting
 * the inherited highlighted flag, which switches rendering to a coloured outline with no fill.
 * Static scale, paints, matrix and path are shared by every instance and rebuilt on each draw.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import drawing.ColorFillDrawer;
import drawing.FillDrawer;
import drawing.PathRenderer;
import drawing.ShapeScaler;

public class StarBadgeIcon2 extends IconBase {

	public final static Matrix matrix = new Matrix();
	public final static Paint fillPaint = new Paint();
	public final static Paint strokePaint = new Paint();
	public final static Path path = new Path();

	public static float scale;

	// Resets both paints, then applies each requested setting by code.
	public static void configurePaints(Integer... features) {
		fillPaint.reset();
		strokePaint.reset();

		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setStyle(Paint.Style.STROKE);
		
		for (Integer feature : features) {
		    switch(feature) {
		    case 4:
				strokePaint.setColor(Color.argb(0, 0, 0, 0));
		        break;
		    case 3:
				strokePaint.setStrokeCap(Paint.Cap.BUTT);
		        break;
		    case 2:
				strokePaint.setStrokeMiter(4f * scale);
		        break;
		    case 1:
				strokePaint.setStrokeJoin(Paint.Join.MITER);
		        break;
		    case 0:
				fillPaint.setColor(Color.parseColor("#000000"));
		        break;
		    }

		}

	}

	@Override
	public void draw(Canvas canvas, float width, float height, float offsetX,
			float offsetY, boolean highlight) {

		// Uniform scale from the smaller ratio: a 256 by 1024 area gives min(0.5, 2) = 0.5.
		scale = Math.min(width / 512f, height / 512f);

		configurePaints();

		canvas.save();
		// The centring offset for x is computed first and passed into the translate call together
		// with the y values.
		ShapeScaler.translate(scale, 512f, height, 2f, offsetY, canvas,
				CoordinateMapper.centerOffset(scale, 512f, width, 2f, offsetX));
		matrix.reset();
		matrix.setScale(scale, scale);

		canvas.save();
		strokePaint.setColor(Color.argb(0, 0, 0, 0));
		strokePaint.setStrokeCap(Paint.Cap.BUTT);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeMiter(scale * 4f);
		// The path reaches 579.5 units tall. With the 0.88 factor that becomes about 510, so the
		// badge stays inside the 512 box.
		canvas.scale(0.88f, 0.88f);
		canvas.save();
		canvas.save();
		canvas.save();
		fillPaint.setColor(Color.parseColor("#000000"));

		// Outer outline, which alternates straight segments with short curves at each point,
		// starting and ending at (565.41, 199.96).
		path.reset();
		path.moveTo(565.41f, 199.96f);
		path.cubicTo(564.54f, 196.72f, 562.39f, 194.57f, 558.93f, 193.49f);
		path.lineTo(464.45f, 162.44f);
		path.lineTo(464.45f, 63.42f);
		path.cubicTo(464.45f, 59.97f, 463.05f, 57.18f, 460.24f, 55.01f);
		path.cubicTo(457.01f, 52.86f, 453.88f, 52.43f, 450.86f, 53.71f);
		path.lineTo(356.38f, 84.13f);
		path.lineTo(298.14f, 3.89f);
		path.cubicTo(296.22f, 1.3f, 293.41f, 0, 289.74f, 0);
		path.cubicTo(286.07f, 0, 283.27f, 1.3f, 281.33f, 3.89f);
		path.lineTo(223.09f, 84.13f);
		path.lineTo(128.61f, 53.71f);
		path.cubicTo(125.58f, 52.42f, 122.46f, 52.86f, 119.23f, 55.01f);
		path.cubicTo(116.42f, 57.18f, 115.02f, 59.98f, 115.02f, 63.42f);
		path.lineTo(115.02f, 162.44f);
		path.lineTo(20.55f, 193.49f);
		path.cubicTo(17.09f, 194.58f, 14.93f, 196.73f, 14.07f, 199.96f);
		path.cubicTo(12.99f, 203.42f, 13.43f, 206.54f, 15.36f, 209.35f);
		path.lineTo(73.61f, 289.58f);
		path.lineTo(15.36f, 369.83f);
		path.cubicTo(13.42f, 372.41f, 12.99f, 375.55f, 14.07f, 379.21f);
		path.cubicTo(14.93f, 382.45f, 17.09f, 384.61f, 20.55f, 385.68f);
		path.lineTo(115.03f, 416.74f);
		path.lineTo(115.03f, 515.76f);
		path.cubicTo(115.03f, 519.21f, 116.43f, 522, 119.23f, 524.16f);
		path.cubicTo(122.47f, 526.32f, 125.6f, 526.75f, 128.61f, 525.46f);
		path.lineTo(223.09f, 495.04f);
		path.lineTo(281.33f, 575.29f);
		path.cubicTo(283.49f, 578.09f, 286.29f, 579.5f, 289.75f, 579.5f);
		path.cubicTo(293.19f, 579.5f, 296, 578.1f, 298.16f, 575.29f);
		path.lineTo(356.4f, 495.04f);
		path.lineTo(450.88f, 525.46f);
		path.cubicTo(453.9f, 526.75f, 457.02f, 526.32f, 460.26f, 524.16f);
		path.cubicTo(463.06f, 522, 464.47f, 519.2f, 464.47f, 515.76f);
		path.lineTo(464.47f, 416.74f);
		path.lineTo(558.95f, 385.69f);
		path.cubicTo(562.4f, 384.61f, 564.56f, 382.45f, 565.43f, 379.22f);
		path.cubicTo(566.5f, 375.55f, 566.07f, 372.42f, 564.14f, 369.83f);
		path.lineTo(505.89f, 289.58f);
		path.lineTo(564.14f, 209.35f);
		path.cubicTo(566.06f, 206.54f, 566.49f, 203.42f, 565.41f, 199.96f);
		// A second closed contour in the same path: a round shape of about 186 units radius,
		// centred near (289.74, 289.58).
		path.moveTo(461.39f, 361.9f);
		path.cubicTo(451.57f, 384.88f, 438.31f, 404.72f, 421.59f, 421.43f);
		path.cubicTo(404.88f, 438.16f, 385.03f, 451.42f, 362.06f, 461.23f);
		path.cubicTo(339.08f, 471.05f, 314.98f, 475.95f, 289.74f, 475.95f);
		path.cubicTo(264.5f, 475.95f, 240.4f, 471.05f, 217.43f, 461.23f);
		path.cubicTo(194.45f, 451.42f, 174.6f, 438.16f, 157.89f, 421.43f);
		path.cubicTo(141.18f, 404.72f, 127.91f, 384.87f, 118.09f, 361.9f);
		path.cubicTo(108.28f, 338.93f, 103.38f, 314.82f, 103.38f, 289.58f);
		path.cubicTo(103.38f, 264.35f, 108.28f, 240.24f, 118.09f, 217.27f);
		path.cubicTo(127.91f, 194.29f, 141.17f, 174.46f, 157.89f, 157.73f);
		path.cubicTo(174.6f, 141.02f, 194.45f, 127.75f, 217.43f, 117.94f);
		path.cubicTo(240.39f, 108.13f, 264.5f, 103.22f, 289.74f, 103.22f);
		path.cubicTo(314.98f, 103.22f, 339.08f, 108.13f, 362.05f, 117.94f);
		path.cubicTo(385.02f, 127.75f, 404.87f, 141.02f, 421.59f, 157.73f);
		path.cubicTo(438.3f, 174.46f, 451.57f, 194.3f, 461.39f, 217.27f);
		path.cubicTo(471.2f, 240.23f, 476.11f, 264.35f, 476.11f, 289.58f);
		path.cubicTo(476.11f, 314.82f, 471.2f, 338.93f, 461.39f, 361.9f);
		// Coordinates are scaled into pixels here rather than through the canvas, so the stroke
		// width is not scaled by the matrix.
		path.transform(matrix);

		// The xfermode is applied after configurePaints because resetting the paints would clear
		// it.
		if (highlight) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		// When the highlighted flag is set, the fill is skipped and only the outline is drawn,
		// using the inherited colour and stroke width. Otherwise the path is filled, and the
		// stroke still follows with the transparent colour set above.
		if (highlighted) {
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
		} else {
			canvas.drawPath(path, fillPaint);
		}

		canvas.drawPath(path, strokePaint);
		canvas.restore();
		
		// Codes 4, 3, 1 and 2 restore the transparent butt-capped mitered stroke. The black fill
		// that follows matches code 0.
		configurePaints(4,3,1,2);
		fillPaint.setColor(Color.parseColor("#000000"));

		canvas.save();
		path.reset();
		path.transform(matrix);

		if (highlight) {
			fillPaint.setXfermode(xfermode);
			strokePaint.setXfermode(xfermode);
		}

		PathRenderer.draw(canvas, path, fillPaint, path, strokePaint);

		configurePaints(4,3,1,2,0);
		canvas.restore();
		
		configurePaints(4,3,1,2);
		// Each helper call is preceded by a fresh configurePaints so it starts from the same black
		// fill and stroke settings.
		ColorFillDrawer.applyColor("#000000", fillPaint, canvas);

		configurePaints(4,3,1,2);
		FillDrawer.draw("#000000", fillPaint, canvas);

		configurePaints(4,3,1,2,0);
		canvas.save();

		canvas.restore();
		
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);
		canvas.save();
		canvas.restore();
		configurePaints(4,3,1,2,0);

		canvas.restore();
		
		// Returns the shared paints to their default state, with no codes, before the outer
		// restore.
		configurePaints();
		canvas.restore();
	}

	@Override
	public void drawHighlighted(Canvas canvas, float width, float height,
			float offsetX, float offsetY, boolean highlight) {
		// The flag is set before draw runs and cleared after it returns, so later plain draw calls
		// fill the badge again.
		highlighted = true;
		draw(canvas, width, height, offsetX, offsetY, highlight);
		highlighted = false;


	}
	
}
