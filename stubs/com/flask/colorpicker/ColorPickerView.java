// Stand-in for the QuadFlask colour picker (not on Maven Central): a hue/saturation wheel of dots; a touch picks the nearest colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private float selectedX = -1, selectedY = -1;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setColor(Color.BLACK);
    }

    public void setRenderer(WHEEL_TYPE type) {
        wheelType = type;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    /**
     * Only the colour that getSelectedColor returns changes, and no ring is drawn until a touch;
     * QuadFlask's picker also marks the dot nearest this colour.
     */
    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) width = 600;
        setMeasuredDimension(width, width);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    /** The colour of the wheel at (x, y): hue by angle, saturation by distance from the centre. */
    private int colorAt(float x, float y) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        if (angle < 0) angle += 360;
        float saturation = (float) Math.min(1.0, Math.hypot(x - cx, y - cy) / radius());
        return Color.HSVToColor(new float[]{(float) angle, saturation, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float step = r / density;
        for (int ring = 0; ring <= density; ring++) {
            float ringRadius = ring * step;
            int dots = Math.max(1, (int) (2 * Math.PI * ringRadius / step));
            float dotSize = wheelType == WHEEL_TYPE.FLOWER ? step * (0.3f + 0.2f * ring / density) : step * 0.4f;
            for (int i = 0; i < dots; i++) {
                double a = 2 * Math.PI * i / dots;
                float x = cx + (float) (ringRadius * Math.cos(a));
                float y = cy + (float) (ringRadius * Math.sin(a));
                dotPaint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, dotSize, dotPaint);
            }
        }
        if (selectedX >= 0) canvas.drawCircle(selectedX, selectedY, step * 0.6f, ringPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (Math.hypot(event.getX() - cx, event.getY() - cy) > radius()) return true;
        selectedX = event.getX();
        selectedY = event.getY();
        // The colour is read at the exact touch point, not snapped to the nearest drawn dot as in
        // QuadFlask's picker, so it can differ from every dot shown.
        selectedColor = colorAt(selectedX, selectedY);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onColorSelected(selectedColor);
        invalidate();
        return true;
    }
}
