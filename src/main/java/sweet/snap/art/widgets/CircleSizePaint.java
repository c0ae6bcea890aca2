package sweet.snap.art.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of a brush while its size, hardness or opacity bar is dragged: a circle in the middle of
 * the view whose diameter follows the size (in dp), whose edge softens as the hardness (0..100)
 * falls, and whose fill follows the paint alpha (0..255). Nothing is drawn while it is not shown.
 */
public class CircleSizePaint extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size = 50;
    private int hardness = 100;
    private int alphaPaint = 255;

    public CircleSizePaint(Context context) {
        this(context, null);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        outlinePaint.setColor(0xFF424242);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = Math.max(1, size);
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = Math.max(0, Math.min(100, hardness));
        invalidate();
    }

    public void setAlphaPaint(int alpha) {
        this.alphaPaint = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        float radius = size * getResources().getDisplayMetrics().density / 2.0f;
        int color = (alphaPaint << 24) | 0xFFFFFF;
        // Solid up to the hardness share of the radius, then fading out to the edge.
        float solid = Math.max(0.0f, Math.min(0.999f, hardness / 100.0f));
        fillPaint.setShader(new RadialGradient(cx, cy, radius, new int[] {color, color, color & 0x00FFFFFF},
                new float[] {0.0f, solid, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius, outlinePaint);
    }
}
