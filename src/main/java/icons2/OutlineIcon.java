/*
 * Draws a fixed vector icon of filled, outlined shapes scaled to fit a width-by-height area. The
 * static fields are one shared Paint pair, Matrix, Path and scale value that every instance
 * reuses. draw sets scale first, and configurePaints reads it. Each shape block resets the paints
 * with configurePaints, builds the shared path in source coordinates, maps it through
 * transformMatrix and paints it. When highlighted, each block draws only a recoloured stroke and
 * skips the fill. drawHighlighted switches that mode on for one draw call.
 */
package icons2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import geometry.CoordinateMapper;
import icons.IconBase;
import drawing.ShapeScaler;
import drawing.ColorFillDrawer;
import drawing.ColorPathDrawer;
import drawing.FillDrawer;
import drawing.MatrixHelper;
import drawing.PathBuilder;
import drawing.LeafShape;

public class OutlineIcon extends IconBase
{

    /**
     * Written by draw as the smaller of width / 512 and height / 512, and read by op code 2 of
     * configurePaints, so draw must set it before any configurePaints call that passes 2.
     */
    public static float scale;
    /**
     * Shared by every instance; draw resets it before scaling so no transform from an earlier draw
     * remains.
     */
    public static final Matrix transformMatrix = new Matrix();
    public static final Paint fillPaint = new Paint();
    public static final Paint strokePaint = new Paint();
    /**
     * Reused for every shape and transformed in place after each shape is built.
     */
    public static final Path path = new Path();

    /**
     * Resets both paints to defaults, turns on anti-aliasing and sets fill and stroke styles, then
     * applies each op code in turn. Codes outside 0 to 4 match no case and are ignored. An empty
     * call leaves only this baseline. Each code sets a different property, so their order does not
     * change the result. For example, (4, 3, 1, 2) with scale 1.5 gives a transparent,
     * butt-capped, miter-joined stroke with miter limit 6.
     */
    public static void configurePaints(Integer ... operations)
    {
        fillPaint.reset();
        strokePaint.reset();

        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);
        
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Apply operations

        for(int op : operations)
        {
            switch (op)
            {
                // Opaque black fill.
                case 0: fillPaint.setColor(Color.parseColor("#000000")); break;
                case 1: strokePaint.setStrokeJoin(Paint.Join.MITER); break;
                // The miter limit grows with scale.
                case 2: strokePaint.setStrokeMiter(4 * scale); break;
                case 3: strokePaint.setStrokeCap(Paint.Cap.BUTT); break;
                // Alpha 0, so this stroke is invisible unless the highlight branch later replaces
                // its colour.
                case 4: strokePaint.setColor(Color.argb(0,0,0,0)); break;
            }
        }
    }

	/**
	 * Scales the icon to fit, then draws each shape with the shared paints and path, finishing
	 * with the paints reset to the no-op baseline.
	 */
	@Override
    public void draw(Canvas canvas, float width, float height, float xOffset, float yOffset, boolean highlightGroup)
    {
		// For example, width 1024 and height 768 give scaleX 2 and scaleY 1.5. The smaller value,
		// 1.5, is kept, so the icon keeps its aspect ratio and fits both dimensions.
		float scaleX = width / 512.000f;
		float scaleY = height / 512.000f;
		scale = scaleX < scaleY ? scaleX : scaleY;

        // Called without op codes, so only the reset baseline applies; the stroke settings below
        // are set by hand instead.
        configurePaints();
	    
		// Outer save for this draw; the restore at the end of the method returns the canvas to the
		// caller's state.
		canvas.save();
		// Position the drawing on the canvas
		ShapeScaler.translate(scale, 512.000f, height, 2.000f, yOffset, canvas, CoordinateMapper.centerOffset(scale, 512.000f, width, 2.000f, xOffset));
		// Set object scale
		transformMatrix.reset();
		// Receives both scale and scale * 1.22f; for scale 1.5 that product is 1.83.
		MatrixHelper.applyScale(scale, 1.22f, transformMatrix, scale * 1.22f, canvas);

        // Setup stroke for outline drawing
        strokePaint.setColor(Color.argb(0,0,0,0));
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // Same stroke settings that codes 4, 3, 1 and 2 produce, here applied after the no-op
        // configurePaints call.
        strokePaint.setStrokeMiter(scale * 4.0f);

// These saves are consumed by the restores that end the shape blocks.
canvas.save();
canvas.save();
canvas.save();

// Object fill color
fillPaint.setColor(Color.parseColor("#000000"));
// First shape: the path ends at the point it starts from, 54.73, 134.58.
PathBuilder.startLine(path, 54.73f, 134.58f, 55.13f, 137.52f);
path.cubicTo(61.08f, 145.31f, 74.52f, 160.79f, 97.61f, 176.85f);
path.lineTo(102.11f, 175.5f);
path.cubicTo(109.81f, 156.23f, 123.58f, 128.08f, 135.0f, 111.55f);
path.lineTo(135.06f, 111.46f);
path.cubicTo(177.93f, 44.350f, 232.95f, 22.330f, 271.55f, 15.660f);
path.lineTo(271.98f, 9.860f);
path.cubicTo(258.12f, 5.310f, 244.09f, 2.420f, 229.09f, 1.020f);
path.cubicTo(223.12f, 0.460f, 217.71f, 0.0f, 212.03f, 0.0f);
path.cubicTo(204.49f, 0.0f, 197.19f, 0.850f, 189.04f, 2.660f);
path.cubicTo(163.79f, 8.290f, 139.98f, 22.490f, 114.13f, 47.340f);
path.cubicTo(86.81f, 73.610f, 67.44f, 102.010f, 54.88f, 134.20f);
path.lineTo(54.73f, 134.58f);
// Coordinates are given in the icon's own space; mapping them here applies the scale before the
// path is painted.
path.transform(transformMatrix);
// Set again in every block because each configurePaints call resets the paints and drops any
// earlier xfermode.
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
// The highlight stroke colour and width are set after configurePaints in every block, since the
// next reset would otherwise wipe them.
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
// Always drawn; outside highlight mode its colour is transparent, so it leaves no visible mark.
canvas.drawPath(path, strokePaint);
canvas.restore();



// No code 0 here, so this call does not set the fill colour; the colour string goes to the helper
// instead.
configurePaints(4, 3, 1, 2);
ColorPathDrawer.beginPath("#000000", fillPaint, canvas, path, 100.93f, 291.18f);
path.cubicTo(125.69f, 299.73f, 152.19f, 304.06f, 179.69f, 304.06f);
path.lineTo(179.69f, 304.06f);
path.cubicTo(189.62f, 304.06f, 199.89f, 303.50f, 210.22f, 302.380f);
path.cubicTo(217.54f, 301.60f, 224.76f, 300.380f, 232.41f, 299.090f);
path.lineTo(234.12f, 298.80f);
path.lineTo(236.58f, 295.35f);
path.cubicTo(231.88f, 267.16f, 220.91f, 241.070f, 205.69f, 221.88f);
path.lineTo(202.76f, 220.80f);
path.cubicTo(201.88f, 220.97f, 200.99f, 221.150f, 200.22f, 221.29f);
path.cubicTo(184.15f, 224.34f, 168.05f, 224.59f, 152.65f, 222.03f);
path.cubicTo(103.84f, 213.89f, 64.09f, 188.15f, 34.51f, 145.52f);
path.cubicTo(30.46f, 139.67f, 26.96f, 133.53f, 24.07f, 128.28f);
path.lineTo(18.64f, 128.66f);
path.cubicTo(7.32f, 158.11f, 2.22f, 191.64f, 2.01f, 203.040f);
path.lineTo(2.48f, 204.70f);
path.cubicTo(6.33f, 210.77f, 16.01f, 225.83f, 22.68f, 234.670f);
path.cubicTo(42.67f, 261.150f, 69.0f, 280.17f, 100.93f, 291.180f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
// Each shape block ends by restoring one saved canvas state.
canvas.restore();



// From this block on, code 0 also sets the black fill before the shape is built.
configurePaints(4, 3, 1, 2, 0);
LeafShape.beginPath(canvas, path, 43.46f, 112.19f);
path.cubicTo(55.15f, 88.160f, 69.470f, 66.59f, 86.02f, 48.10f);
path.lineTo(81.95f, 43.73f);
path.cubicTo(64.95f, 56.810f, 49.90f, 72.79f, 37.22f, 91.21f);
path.cubicTo(36.0f, 92.97f, 33.89f, 96.44f, 32.33f, 99.05f);
path.lineTo(32.27f, 102.04f);
path.cubicTo(34.17f, 105.46f, 36.15f, 108.940f, 38.17f, 112.390f);
path.lineTo(43.46f, 112.19f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Largest shape; its path ends back at its start point, 128.48, 163.80.
LeafShape.beginPath(canvas, path, 128.48f, 163.80f);
path.cubicTo(125.53f, 170.55f, 123.01f, 177.420f, 120.33f, 184.690f);
path.lineTo(119.73f, 186.33f);
path.lineTo(121.5f, 190.18f);
path.cubicTo(141.11f, 197.45f, 161.58f, 201.29f, 180.69f, 201.290f);
path.cubicTo(187.55f, 201.29f, 194.26f, 200.80f, 200.62f, 199.840f);
path.lineTo(203.01f, 197.83f);
path.cubicTo(203.3f, 196.97f, 203.59f, 196.120f, 203.84f, 195.37f);
path.cubicTo(209.19f, 179.87f, 216.92f, 165.850f, 226.82f, 153.72f);
path.cubicTo(258.12f, 115.39f, 300.19f, 93.66f, 351.880f, 89.150f);
path.cubicTo(356.24f, 88.77f, 360.87f, 88.59f, 366.46f, 88.590f);
path.cubicTo(368.31f, 88.59f, 370.17f, 88.610f, 372.03f, 88.64f);
path.lineTo(374.4f, 83.74f);
path.cubicTo(354.46f, 59.29f, 327.88f, 38.22f, 318.08f, 32.380f);
path.lineTo(316.41f, 31.96f);
path.cubicTo(309.22f, 32.29f, 291.330f, 33.22f, 280.37f, 34.620f);
path.cubicTo(247.46f, 38.820f, 217.88f, 52.23f, 192.470f, 74.480f);
path.cubicTo(165.68f, 97.94f, 144.15f, 127.99f, 128.48f, 163.80f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Shape ending back at its start point, 397.22, 117.73, after the run of line segments near x 413.
LeafShape.beginPath(canvas, path, 397.22f, 117.73f);
path.cubicTo(396.3f, 115.79f, 394.35f, 112.23f, 392.87f, 109.57f);
path.lineTo(390.3f, 108.03f);
path.cubicTo(386.41f, 107.96f, 382.35f, 107.94f, 378.39f, 107.97f);
path.lineTo(375.92f, 112.65f);
path.cubicTo(390.9f, 134.780f, 402.42f, 157.960f, 410.17f, 181.540f);
path.lineTo(413.03f, 180.88f);
path.lineTo(413.04f, 183.6f);
path.lineTo(413.04f, 180.88f);
path.lineTo(415.99f, 180.20f);
path.cubicTo(413.15f, 158.94f, 406.83f, 137.920f, 397.22f, 117.73f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Shape ending back at its start point, 187.3, 402.49.
LeafShape.beginPath(canvas, path, 187.3f, 402.49f);
path.cubicTo(167.95f, 402.49f, 148.95f, 400.530f, 130.84f, 396.670f);
path.lineTo(129.06f, 402.37f);
path.cubicTo(148.87f, 410.640f, 170.22f, 415.78f, 192.52f, 417.65f);
path.cubicTo(194.64f, 417.83f, 198.71f, 417.94f, 201.75f, 418.0f);
path.lineTo(204.38f, 416.56f);
path.cubicTo(205.76f, 414.280f, 207.94f, 410.64f, 210.44f, 406.29f);
path.lineTo(207.64f, 401.80f);
path.cubicTo(200.79f, 402.25f, 193.95f, 402.49f, 187.3f, 402.49f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Shape ending back at its start point, 351.18, 111.58.
LeafShape.beginPath(canvas, path, 351.18f, 111.58f);
path.lineTo(350.88f, 111.210f);
path.lineTo(348.15f, 110.10f);
path.cubicTo(338.42f, 111.360f, 318.3f, 115.27f, 292.860f, 127.25f);
path.lineTo(291.78f, 131.820f);
path.cubicTo(304.62f, 148.12f, 322.12f, 174.120f, 330.74f, 192.27f);
path.lineTo(330.78f, 192.37f);
path.cubicTo(354.3f, 237.64f, 362.15f, 283.040f, 354.12f, 327.31f);
path.cubicTo(352.18f, 337.970f, 349.34f, 348.42f, 345.66f, 358.370f);
path.lineTo(350.47f, 361.64f);
path.cubicTo(361.3f, 351.93f, 370.78f, 341.250f, 379.46f, 329.00f);
path.cubicTo(387.54f, 317.59f, 393.2f, 308.960f, 398.05f, 293.480f);
path.cubicTo(405.79f, 268.79f, 405.39f, 241.08f, 396.78f, 206.270f);
path.cubicTo(387.67f, 169.48f, 372.76f, 138.510f, 351.18f, 111.580f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Shape ending back at its start point, 288.73, 160.51.
LeafShape.beginPath(canvas, path, 288.73f, 160.51f);
path.cubicTo(284.37f, 154.59f, 279.68f, 148.97f, 274.7f, 143.01f);
path.lineTo(273.6f, 141.68f);
path.lineTo(269.37f, 141.29f);
path.cubicTo(247.39f, 159.560f, 230.39f, 182.18f, 221.48f, 204.99f);
path.lineTo(222.02f, 208.06f);
path.cubicTo(222.62f, 208.740f, 223.21f, 209.42f, 223.73f, 210.01f);
path.cubicTo(234.49f, 222.39f, 242.77f, 236.09f, 248.33f, 250.730f);
path.cubicTo(265.9f, 296.990f, 263.69f, 344.30f, 241.77f, 391.33f);
path.cubicTo(238.76f, 397.78f, 235.21f, 403.89f, 232.14f, 409.030f);
path.lineTo(235.2f, 413.53f);
path.cubicTo(266.35f, 408.470f, 297.88f, 395.98f, 307.83f, 390.42f);
path.lineTo(309.03f, 389.17f);
path.cubicTo(312.33f, 382.79f, 320.47f, 366.84f, 324.74f, 356.63f);
path.cubicTo(337.54f, 326.02f, 340.7f, 293.70f, 334.13f, 260.57f);
path.cubicTo(327.19f, 225.64f, 311.92f, 191.97f, 288.73f, 160.510f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Last drawn shape; like the others it is built, transformed, then filled or stroked depending on
// the highlight flag.
LeafShape.beginPath(canvas, path, 233.47f, 319.48f);
path.cubicTo(216.78f, 321.83f, 195.85f, 323.30f, 178.84f, 323.30f);
path.cubicTo(172.34f, 323.30f, 166.55f, 323.08f, 161.63f, 322.66f);
path.lineTo(161.52f, 322.65f);
path.cubicTo(110.56f, 320.16f, 67.38f, 304.06f, 33.19f, 274.810f);
path.cubicTo(24.97f, 267.78f, 17.38f, 260.05f, 10.64f, 251.860f);
path.lineTo(5.38f, 254.37f);
path.cubicTo(8.31f, 268.61f, 12.76f, 282.180f, 18.97f, 295.860f);
path.cubicTo(24.76f, 308.590f, 29.36f, 317.820f, 40.280f, 329.810f);
path.cubicTo(57.71f, 348.940f, 81.85f, 362.55f, 116.260f, 372.65f);
path.cubicTo(140.61f, 379.80f, 164.71f, 383.42f, 187.88f, 383.420f);
path.cubicTo(198.95f, 383.42f, 210.1f, 382.60f, 221.02f, 380.980f);
path.lineTo(221.48f, 380.910f);
path.lineTo(223.83f, 379.11f);
path.cubicTo(227.64f, 370.070f, 234.4f, 350.73f, 236.87f, 322.71f);
path.lineTo(233.47f, 319.48f);
path.transform(transformMatrix);
if(highlightGroup) { 
fillPaint.setXfermode(xfermode);
strokePaint.setXfermode(xfermode);}
if(highlighted) {
strokePaint.setColor(color);
strokePaint.setStrokeWidth(strokeWidth);} 
else canvas.drawPath(path, fillPaint);
canvas.drawPath(path, strokePaint);
canvas.restore();



configurePaints(4, 3, 1, 2, 0);
// Restores one more canvas state before the colour helper calls below.
canvas.restore();


configurePaints(4, 3, 1, 2);
// The paints are reset just before this call, so the helper receives a fill paint at the (4, 3, 1,
// 2) baseline.
ColorFillDrawer.applyColor("#000000", fillPaint, canvas);


configurePaints(4, 3, 1, 2);
FillDrawer.draw("#000000", fillPaint, canvas);


configurePaints(4, 3, 1, 2, 0);
// Each save here is matched by an immediate restore, so the canvas state afterwards is unchanged;
// only the preceding configurePaints resets take effect.
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


configurePaints(4, 3, 1, 2, 0);
canvas.save();
canvas.restore();


// Last reset before the closing restores.
configurePaints(4, 3, 1, 2, 0);
canvas.restore();

		// Leaves the shared paints at the no-op baseline, so this icon's xfermode and highlight
		// colour are not carried into the next use of them.
		configurePaints();
		canvas.restore();
    }

	@Override
    public void drawHighlighted(Canvas canvas, float width, float height, float xOffset, float yOffset, boolean highlightGroup) {
        // Raised only for the length of one draw call and cleared afterwards. If draw throws, the
        // clear on the last line is skipped and the flag stays true, since no finally block guards
        // it.
        highlighted = true;
        this.draw(canvas, width, height, xOffset, yOffset, highlightGroup);
        highlighted = false;
    }
}
