/*
 * Draws a figure of eight outer shapes around one central rounded shape, fitted into the area
 * given by x and y, with static paints, a path and a matrix that every instance shares. draw picks
 * a uniform scale from a 512-unit square and shrinks the canvas by 0.88. For each shape it builds
 * a path in design units and scales it with the matrix. It then fills the path, or, when the
 * inherited highlighted flag is set, outlines it with the inherited colour and stroke width.
 * applyPaintModes rebuilds paint state between shapes, and drawHighlighted wraps draw to turn the
 * outline mode on for a single call.
 */
package icons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import drawing.FillDrawer;
import drawing.LeafShape;
import drawing.ColorPathDrawer;
import drawing.ShapeScaler;
import geometry.CoordinateMapper;

public class FlowerIcon extends IconBase {

    /**
     * Shared by every instance and recomputed on each draw; code 2 of applyPaintModes reads it, so
     * it has to be current before the paints are set up.
     */
    public static float scale;
    public static final Matrix matrix=new Matrix();

    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    public static final Path path = new Path();

    // Resets both paints, then applies each listed setting code in order.
    public static void applyPaintModes(Integer... modes){
        // Resetting also clears any xfermode, colour or stroke width set while the previous shape
        // was drawn, so those overrides last for only one shape.
        fillPaint.reset();
        strokePaint.reset();
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        for(int mode: modes){
            switch(mode){
                case 0: {
                    // Code 0 is the only code that colours the fill; a call without it leaves the
                    // fill at Paint's reset colour.
                    fillPaint.setColor(Color.parseColor("#000000"));
                }
                break;
                case 1: {
                    strokePaint.setStrokeJoin(Paint.Join.MITER);
                }
                break;
                case 2: {
                    strokePaint.setStrokeMiter(4F*scale);
                }
                break;
                case 3: {
                    strokePaint.setStrokeCap(Paint.Cap.BUTT);
                }
                break;
                case 4: {
                    // Code 4 makes the stroke fully transparent, so in normal drawing the stroke
                    // pass leaves nothing visible.
                    strokePaint.setColor(Color.argb(0, 0, 0, 0));
                }
                break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas, float x, float y, float width, float height, boolean hl) {
        float scaleXFactor= x /512.0f;
        float scaleYFactor= y /512.0f;
        // Taking the smaller ratio keeps the figure inside both limits: x=1024 and y=512 give 2.0
        // and 1.0, so scale is 1.0.
        scale= (scaleXFactor<scaleYFactor ? scaleXFactor: scaleYFactor);
        applyPaintModes();
        canvas.save();
        // The 512 design size, the 2.0 divisor and the width and height values go to both helpers,
        // and the centre offset comes from CoordinateMapper.
        ShapeScaler.translate(scale,512.0f, y,2.0f,height, canvas, CoordinateMapper.centerOffset(scale,512.0f, x,2.0f, width));
        Matrix m = matrix;
        // The matrix scales path coordinates, not the canvas, so the canvas transforms below act
        // on paths that are already in pixels.
        m.reset();m.setScale(scale,scale);
        {
            canvas.save();
            strokePaint.setColor(Color.argb(0, 0, 0, 0));

            strokePaint.setStrokeCap(Paint.Cap.BUTT);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeMiter(4F*scale);

            // This shrink stacks on the matrix: at scale 0.5 the coordinate 289.65 becomes 144.825
            // and then about 127.45. The largest design coordinate, 579.31, times 0.88 is about
            // 509.8, which is inside 512 units.
            canvas.scale(0.88f,0.88f);

            canvas.save();

            canvas.save();

            // Set by hand here because the bare reset before this point applied no codes, so the
            // fill colour was never chosen.
            fillPaint.setColor(Color.parseColor("#000000"));

            path.reset();
            path.moveTo(289.65f,109.2f);
            path.cubicTo(311.33f,109.2f,332.12f,113.05f,351.38f,120.08f);
            path.cubicTo(352.34f,102.35f,349.91f,70.25f,323.49f,50.66f);
            path.cubicTo(285.53f,22.52f,312.76f,0.0f,312.76f,0.0f);
            path.cubicTo(312.76f,0.0f,242.74f,14.96f,252.21f,113.13f);
            path.cubicTo(264.29f,110.57f,276.81f,109.2f,289.65f,109.2f);

            path.transform(m);
            // When hl is true, both paints take the inherited xfermode for this shape only; the
            // next applyPaintModes reset removes it again.
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            // In highlight mode the fill is skipped and the stroke takes the inherited colour and
            // width, which gives an outline. Otherwise the fill is drawn, and the stroke drawn
            // next stays transparent.
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            // The stroke pass runs in both modes; whether it shows depends only on the colour
            // chosen above.
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            // Codes run left to right: transparent stroke, butt cap, miter join, then a miter
            // limit of 4*scale. Code 0 is left out here, and the next call receives "#000000"
            // together with fillPaint.
            applyPaintModes(4,3,1,2);

            // The start point is given in design units, and the cubics that follow continue from
            // it.
            ColorPathDrawer.beginPath("#000000",fillPaint,canvas,path,528.65f,255.82f);
            path.cubicTo(509.06f,229.4f,476.95f,226.96f,459.22f,227.92f);
            path.cubicTo(466.26f,247.19f,470.11f,267.98f,470.11f,289.65f);
            path.cubicTo(470.11f,302.49f,468.74f,315.01f,466.17f,327.1f);
            path.cubicTo(564.35f,336.57f,579.3f,266.54f,579.3f,266.54f);
            path.cubicTo(579.3f,266.54f,556.79f,293.78f,528.65f,255.82f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            // Code 0 is included from here on, so the fill is black before each LeafShape call,
            // and those calls receive no colour themselves.
            applyPaintModes(4,3,1,2,0);

            // This shape reaches 579.31 in both axes, past the 512 square; the 0.88 canvas shrink
            // brings it back inside.
            LeafShape.beginPath(canvas,path,266.55f,579.31f);
            path.cubicTo(266.55f,579.31f,336.57f,564.35f,327.1f,466.18f);
            path.cubicTo(315.02f,468.74f,302.5f,470.11f,289.66f,470.11f);
            path.cubicTo(267.98f,470.11f,247.19f,466.26f,227.93f,459.23f);
            path.cubicTo(226.97f,476.96f,229.4f,509.06f,255.82f,528.65f);
            path.cubicTo(293.78f,556.79f,266.55f,579.31f,266.55f,579.31f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            // The start point (50.66, 323.5) repeats as the last curve's end point, so the contour
            // closes on itself.
            LeafShape.beginPath(canvas,path,50.66f,323.5f);
            path.cubicTo(70.25f,349.91f,102.36f,352.35f,120.09f,351.39f);
            path.cubicTo(113.05f,332.12f,109.21f,311.33f,109.21f,289.66f);
            path.cubicTo(109.21f,276.82f,110.58f,264.3f,113.14f,252.21f);
            path.cubicTo(14.96f,242.74f,0.0f,312.76f,0.0f,312.76f);
            path.cubicTo(0.0f,312.76f,22.52f,285.53f,50.66f,323.5f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            LeafShape.beginPath(canvas,path,440.88f,191.37f);
            path.cubicTo(517.1f,128.63f,478.13f,68.5f,478.13f,68.5f);
            path.cubicTo(478.13f,68.5f,481.47f,103.68f,434.72f,96.73f);
            path.cubicTo(402.16f,91.89f,377.72f,112.93f,365.87f,126.14f);
            path.cubicTo(396.54f,140.5f,422.52f,163.22f,440.88f,191.37f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            LeafShape.beginPath(canvas,path,138.43f,191.37f);
            path.cubicTo(156.79f,163.22f,182.77f,140.5f,213.44f,126.14f);
            path.cubicTo(201.6f,112.93f,177.15f,91.89f,144.59f,96.73f);
            path.cubicTo(97.84f,103.68f,101.18f,68.5f,101.18f,68.5f);
            path.cubicTo(101.18f,68.5f,62.22f,128.63f,138.43f,191.37f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            LeafShape.beginPath(canvas,path,144.59f,482.57f);
            path.cubicTo(177.15f,487.41f,201.6f,466.38f,213.44f,453.17f);
            path.cubicTo(182.77f,438.82f,156.79f,416.09f,138.43f,387.94f);
            path.cubicTo(62.22f,450.68f,101.18f,510.81f,101.18f,510.81f);
            path.cubicTo(101.18f,510.81f,97.84f,475.63f,144.59f,482.57f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            LeafShape.beginPath(canvas,path,440.88f,387.94f);
            path.cubicTo(422.52f,416.09f,396.54f,438.82f,365.87f,453.17f);
            path.cubicTo(377.71f,466.38f,402.16f,487.41f,434.72f,482.57f);
            path.cubicTo(481.47f,475.63f,478.13f,510.81f,478.13f,510.81f);
            path.cubicTo(478.13f,510.81f,517.1f,450.69f,440.88f,387.94f);

            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            // The central shape is one closed contour of twenty cubics that starts and ends at
            // (427.9, 378.08). It is drawn after the outer shapes, so it paints over any overlap
            // with them.
            LeafShape.beginPath(canvas,path,427.9f,378.08f);
            path.cubicTo(438.19f,362.04f,445.76f,344.1f,449.96f,324.89f);
            path.cubicTo(452.44f,313.53f,453.79f,301.75f,453.79f,289.66f);
            path.cubicTo(453.79f,272.73f,451.22f,256.4f,446.47f,241.04f);
            path.cubicTo(442.07f,226.84f,435.76f,213.49f,427.9f,201.23f);
            path.cubicTo(412.63f,177.4f,391.39f,157.78f,366.26f,144.49f);
            path.cubicTo(357.37f,139.8f,348.02f,135.87f,338.27f,132.85f);
            path.cubicTo(322.91f,128.09f,306.58f,125.52f,289.66f,125.52f);
            path.cubicTo(277.56f,125.52f,265.78f,126.87f,254.42f,129.35f);
            path.cubicTo(239.81f,132.55f,225.93f,137.69f,213.05f,144.49f);
            path.cubicTo(187.92f,157.78f,166.68f,177.4f,151.41f,201.23f);
            path.cubicTo(141.12f,217.27f,133.55f,235.21f,129.35f,254.43f);
            path.cubicTo(126.87f,265.78f,125.52f,277.56f,125.52f,289.66f);
            path.cubicTo(125.52f,306.58f,128.09f,322.91f,132.84f,338.27f);
            path.cubicTo(137.24f,352.47f,143.55f,365.82f,151.41f,378.08f);
            path.cubicTo(166.68f,401.91f,187.92f,421.53f,213.05f,434.82f);
            path.cubicTo(221.94f,439.51f,231.29f,443.45f,241.04f,446.47f);
            path.cubicTo(256.4f,451.22f,272.73f,453.79f,289.66f,453.79f);
            path.cubicTo(301.75f,453.79f,313.54f,452.44f,324.89f,449.96f);
            path.cubicTo(339.5f,446.76f,353.38f,441.62f,366.26f,434.82f);
            path.cubicTo(391.39f,421.53f,412.63f,401.91f,427.9f,378.08f);

            // The same scale, hl and highlight steps as for the outer shapes, so all nine shapes
            // match in size and mode.
            path.transform(m);
            if (hl) {fillPaint.setXfermode(xfermode);strokePaint.setXfermode(xfermode);}
            if (highlighted) {
                strokePaint.setColor(color);
                strokePaint.setStrokeWidth(strokeWidth);
            }
            else canvas.drawPath(path, fillPaint);
            canvas.drawPath(path,strokePaint);

            canvas.restore();
            applyPaintModes(4,3,1,2,0);

            // The paints are reset with only the stroke codes, so the fill colour reverts until
            // FillDrawer is given "#000000".
            canvas.restore();
            applyPaintModes(4,3,1,2);

        }
        // This call runs after the shape block, and the fill colour string is passed along with
        // fillPaint.
        FillDrawer.draw("#000000",fillPaint,canvas);
        applyPaintModes(4,3,1,2);

        FillDrawer.draw("#000000",fillPaint,canvas);
        applyPaintModes(4,3,1,2,0);

        // Each save/restore pair here leaves the canvas matrix and clip as they were; only the
        // applyPaintModes call after each pair changes anything, by resetting both paints again.
        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        canvas.save();
        canvas.restore();
        applyPaintModes(4,3,1,2,0);

        // The final bare applyPaintModes leaves both static paints in their reset state, so the
        // next draw by any instance starts from the same defaults.
        canvas.restore();
        applyPaintModes();

        canvas.restore();
    }

    @Override
    public void drawHighlighted(Canvas canvas, float x, float y, float width, float height, boolean hl) {
        highlighted = true;
        this.draw(canvas, x, y, width, height, hl);
        // Cleared straight after the call so that later plain draw calls fill the shapes again.
        highlighted = false;
    }
}
