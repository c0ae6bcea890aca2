package sweet.snap.art.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with one of three blurs, drawn through the matrix from setMatrixSetup:
 * mode 0 focal (a sharp circle around the focus point, blurred outside, softening over the
 * hardness band), mode 1 motion (smeared along an angle) and mode 2 radial (zoomed out from the
 * focus point). The fade (0..255) is how strongly the blurred image covers the original. A touch
 * moves the focus point. getBitmap renders the result at the bitmap's own size.
 */
public class BlurEffectView extends View {
    private static final int MAX_SAMPLES = 24;

    private final Bitmap source;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = 0;
    private float blurFocal = 0.0f;
    private float sizeFocal = 100.0f;
    private float hardness = 0.0f;
    private float fade = 255.0f;
    private float distanceMotion = 0.0f;
    private float angleMotion = 0.0f;
    private float blurRadius = 0.0f;
    private float centerX;
    private float centerY;
    private boolean dragging;
    private Bitmap result;
    private Bitmap focalBlurred;
    private int focalBlurredRadius = -1;

    public BlurEffectView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.source = bitmap;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
        this.centerX = width / 2.0f;
        this.centerY = height / 2.0f;
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(2.0f * context.getResources().getDisplayMetrics().density);
        focusPaint.setColor(0xFFFFFFFF);
    }

    public void setMatrixSetup(Matrix matrix) {
        drawMatrix.set(matrix);
        invalidate();
    }

    /** 0 focal, 1 motion, 2 radial. */
    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    /** Blur strength of the focal mode; the blur radius is this share of (width + height) times 10. */
    public void setBlurFocal(float value) {
        blurFocal = Math.max(0.0f, value);
        changed();
    }

    /** Size of the sharp circle, in percent of half the shorter side. */
    public void setSizeFocal(float value) {
        sizeFocal = Math.max(0.0f, value);
        changed();
    }

    /** 0..100: the share of the circle that stays fully sharp before the fade to blur. */
    public void setHardness(float value) {
        hardness = Math.max(0.0f, Math.min(100.0f, value));
        changed();
    }

    /** 0..255: how strongly the blurred image covers the original. */
    public void setFadeFocal(float value) {
        fade = Math.max(0.0f, Math.min(255.0f, value));
        changed();
    }

    /**
     * Motion length as a share (0..1) of a tenth of the longer side; progress is the bar position
     * the share came from.
     */
    public void setBlurMotion(float unit, int progress) {
        distanceMotion = Math.max(0.0f, unit) * Math.max(bitmapWidth, bitmapHeight) * 0.1f;
        changed();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /** Direction of the motion blur, in degrees. */
    public void setAngleMotion(float degrees) {
        angleMotion = degrees;
        changed();
    }

    /** Radial blur strength: the outermost sample is scaled by 1 + value. */
    public void setValueBlurRadius(float value) {
        blurRadius = Math.max(0.0f, value);
        changed();
    }

    private void changed() {
        result = null;
        invalidate();
    }

    /** The source with the current effect, rendered at the bitmap's size. */
    public Bitmap getBitmap() {
        if (result == null) {
            result = render();
        }
        return result;
    }

    private Bitmap render() {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] src = new int[w * h];
        source.getPixels(src, 0, w, 0, 0, w, h);
        int[] out;
        float cx = centerX * w / (float) bitmapWidth;
        float cy = centerY * h / (float) bitmapHeight;
        if (mode == 0) {
            int radius = Math.round(blurFocal * 10.0f * (w + h));
            if (focalBlurred == null || focalBlurredRadius != radius) {
                focalBlurred = Bitmap.createBitmap(boxBlur(src, w, h, radius), w, h, Bitmap.Config.ARGB_8888);
                focalBlurredRadius = radius;
            }
            int[] blurred = new int[w * h];
            focalBlurred.getPixels(blurred, 0, w, 0, 0, w, h);
            out = new int[w * h];
            float outer = sizeFocal / 100.0f * Math.min(w, h) / 2.0f;
            float inner = outer * hardness / 100.0f;
            float strength = fade / 255.0f;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float d = (float) Math.hypot(x - cx, y - cy);
                    float t;
                    if (d <= inner) {
                        t = 0.0f;
                    } else if (d >= outer) {
                        t = 1.0f;
                    } else {
                        t = (d - inner) / (outer - inner);
                    }
                    int i = y * w + x;
                    out[i] = mix(src[i], blurred[i], t * strength);
                }
            }
        } else {
            int[] blurred = mode == 1
                    ? motionBlur(src, w, h, distanceMotion * w / (float) bitmapWidth, angleMotion, true)
                    : zoomBlur(src, w, h, cx, cy, blurRadius, blurRadius, true);
            out = new int[w * h];
            float strength = fade / 255.0f;
            for (int i = 0; i < out.length; i++) {
                out[i] = mix(src[i], blurred[i], strength);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), drawMatrix, paint);
        if (dragging) {
            float[] pt = {centerX, centerY};
            drawMatrix.mapPoints(pt);
            canvas.drawCircle(pt[0], pt[1], 12.0f * getResources().getDisplayMetrics().density, focusPaint);
        }
    }

    /** A drag shows the focus point under the finger; lifting it renders the effect there. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 1) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        drawMatrix.invert(inverse);
        inverse.mapPoints(pt);
        centerX = Math.max(0, Math.min(bitmapWidth, pt[0]));
        centerY = Math.max(0, Math.min(bitmapHeight, pt[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                changed();
                return true;
            default:
                return true;
        }
    }

    /** Linear mix of two unpremultiplied ARGB colours; t = 0 gives a, 1 gives b. */
    public static int mix(int a, int b, float t) {
        if (t <= 0.0f) {
            return a;
        }
        if (t >= 1.0f) {
            return b;
        }
        int aa = a >>> 24, ba = b >>> 24;
        float outA = aa + (ba - aa) * t;
        if (outA <= 0.0f) {
            return 0;
        }
        // Channels are mixed premultiplied so transparent pixels add no colour.
        float r = (((a >> 16) & 0xFF) * aa * (1 - t) + ((b >> 16) & 0xFF) * ba * t) / outA;
        float g = (((a >> 8) & 0xFF) * aa * (1 - t) + ((b >> 8) & 0xFF) * ba * t) / outA;
        float bl = ((a & 0xFF) * aa * (1 - t) + (b & 0xFF) * ba * t) / outA;
        return (Math.round(outA) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(bl);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** Two box passes each way (close to a Gaussian) of the given radius; 0 returns a copy. */
    public static int[] boxBlur(int[] pixels, int w, int h, int radius) {
        int[] out = pixels.clone();
        if (radius <= 0) {
            return out;
        }
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxPass(out, tmp, w, h, radius, true);
            boxPass(tmp, out, w, h, radius, false);
        }
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            int count = 0;
            for (int k = 0; k <= Math.min(radius, length - 1); k++) {
                int c = in[base + k * step];
                int a = c >>> 24;
                sa += a;
                sr += ((c >> 16) & 0xFF) * a;
                sg += ((c >> 8) & 0xFF) * a;
                sb += (c & 0xFF) * a;
                count++;
            }
            for (int i = 0; i < length; i++) {
                out[base + i * step] = average(sa, sr, sg, sb, count);
                int add = i + radius + 1;
                if (add < length) {
                    int c = in[base + add * step];
                    int a = c >>> 24;
                    sa += a;
                    sr += ((c >> 16) & 0xFF) * a;
                    sg += ((c >> 8) & 0xFF) * a;
                    sb += (c & 0xFF) * a;
                    count++;
                }
                int remove = i - radius;
                if (remove >= 0) {
                    int c = in[base + remove * step];
                    int a = c >>> 24;
                    sa -= a;
                    sr -= ((c >> 16) & 0xFF) * a;
                    sg -= ((c >> 8) & 0xFF) * a;
                    sb -= (c & 0xFF) * a;
                    count--;
                }
            }
        }
    }

    private static int average(long sa, long sr, long sg, long sb, int count) {
        if (sa <= 0 || count <= 0) {
            return 0;
        }
        int a = (int) (sa / count);
        return (a << 24) | ((int) (sr / sa) << 16) | ((int) (sg / sa) << 8) | (int) (sb / sa);
    }

    /**
     * Averages samples spread over the distance (in pixels) along the angle (in degrees). With
     * clampEdges, samples past the border repeat the edge (a photo); otherwise they are
     * transparent (a sticker).
     */
    public static int[] motionBlur(int[] pixels, int w, int h, float distance, float angleDegrees, boolean clampEdges) {
        int samples = Math.max(1, Math.min(MAX_SAMPLES, Math.round(distance)));
        if (samples < 2) {
            return pixels.clone();
        }
        double rad = Math.toRadians(angleDegrees);
        float[] dx = new float[samples];
        float[] dy = new float[samples];
        for (int s = 0; s < samples; s++) {
            float t = (s / (float) (samples - 1) - 0.5f) * distance;
            dx[s] = (float) (Math.cos(rad) * t);
            dy[s] = (float) (Math.sin(rad) * t);
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long sa = 0, sr = 0, sg = 0, sb = 0;
                for (int s = 0; s < samples; s++) {
                    int c = sample(pixels, w, h, Math.round(x + dx[s]), Math.round(y + dy[s]), clampEdges);
                    int a = c >>> 24;
                    sa += a;
                    sr += ((c >> 16) & 0xFF) * a;
                    sg += ((c >> 8) & 0xFF) * a;
                    sb += (c & 0xFF) * a;
                }
                out[y * w + x] = average(sa, sr, sg, sb, samples);
            }
        }
        return out;
    }

    /**
     * Averages samples scaled about (cx, cy) by 1 up to 1 + amountX across and 1 + amountY down,
     * which smears the image outward from that point. clampEdges as in motionBlur.
     */
    public static int[] zoomBlur(int[] pixels, int w, int h, float cx, float cy, float amountX, float amountY,
                                 boolean clampEdges) {
        int samples = Math.max(1, Math.min(MAX_SAMPLES,
                Math.round(Math.max(amountX, amountY) * Math.max(w, h) / 2.0f)));
        if (samples < 2) {
            return pixels.clone();
        }
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                long sa = 0, sr = 0, sg = 0, sb = 0;
                for (int s = 0; s < samples; s++) {
                    float t = s / (float) (samples - 1);
                    float sx = cx + (x - cx) / (1.0f + amountX * t);
                    float sy = cy + (y - cy) / (1.0f + amountY * t);
                    int c = sample(pixels, w, h, Math.round(sx), Math.round(sy), clampEdges);
                    int a = c >>> 24;
                    sa += a;
                    sr += ((c >> 16) & 0xFF) * a;
                    sg += ((c >> 8) & 0xFF) * a;
                    sb += (c & 0xFF) * a;
                }
                out[y * w + x] = average(sa, sr, sg, sb, samples);
            }
        }
        return out;
    }

    private static int sample(int[] pixels, int w, int h, int x, int y, boolean clampEdges) {
        if (clampEdges) {
            x = Math.max(0, Math.min(w - 1, x));
            y = Math.max(0, Math.min(h - 1, y));
        } else if (x < 0 || y < 0 || x >= w || y >= h) {
            return 0;
        }
        return pixels[y * w + x];
    }
}
