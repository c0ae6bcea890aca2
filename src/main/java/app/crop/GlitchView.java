/*
 * The source pixels are read once into an array. Each change of mode or strength recomputes a
 * whole new pixel array from them and writes it into a reused result bitmap, so effects never
 * stack. Every effect reads through at(), which clamps coordinates to the border, so offsets past
 * the edge repeat the outermost pixels. onDraw shows the result through the caller's matrix;
 * release recycles it, and the next render makes a new one.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Draws the source bitmap through one glitch effect. The strength (setTranslateValues, 0-100)
 * sets how far each effect goes. Modes: -1 none, 0 RGB split, 1 RB, 2 GB, 3 RG split, 4 negative,
 * 5 swirl, 6 pixelate, 9 emboss, 10 sepia, 11 bulge, 12 cross hatch, 13 glitch slices, 14 neon
 * edges, 15 droste, 16 scanlines, 17 red paper, 18 colour tint, 19 TV VHS.
 */
public class GlitchView extends View {
    private final Bitmap source;
    private final int width;
    private final int height;
    /**
     * A row-major ARGB copy of the source: pixel (x, y) sits at y × width + x.
     */
    private final int[] pixels;
    private Bitmap result;
    private Matrix setUpMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mode = -1;
    private int strength;

    public GlitchView(Context context, Bitmap source) {
        super(context);
        this.source = source;
        this.width = source.getWidth();
        this.height = source.getHeight();
        this.pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rendered at once with mode -1, so the result starts as a copy of the source.
        render();
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        invalidate();
    }

    public void setTranslateValues(int strength) {
        this.strength = strength;
        render();
    }

    public void setMode(int mode) {
        this.mode = mode;
        render();
    }

    public Bitmap getPreview() {
        return result;
    }

    public Bitmap getResultBitmap() {
        // An immutable copy, so later renders into result do not change what the caller holds.
        return result.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void release() {
        if (result != null && !result.isRecycled()) result.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null && !result.isRecycled()) canvas.drawBitmap(result, setUpMatrix, paint);
    }

    private void render() {
        int[] out = apply(mode, strength);
        // The bitmap is made again only when it is missing or recycled, for example after release.
        if (result == null || result.isRecycled()) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(out, 0, width, 0, 0, width, height);
        invalidate();
    }

    private int[] apply(int mode, int t) {
        int[] out = new int[pixels.length];
        // The strength as a fraction clamped to 0–1, so 50 gives 0.5.
        float amount = Math.max(0, Math.min(100, t)) / 100f;
        // A pixel offset that grows with strength and with the shorter side, at least 1. Strength
        // 100 on a 1080×1920 picture gives 100 × 1080 / 400 = 270 px.
        int shift = Math.max(1, Math.round(t * Math.min(width, height) / 400f));
        switch (mode) {
            // Red is read shift pixels to the left, green shift pixels above, and blue shift
            // pixels to the right.
            case 0: splitChannels(out, -shift, 0, 0, -shift, shift, 0); break;
            case 1: splitChannels(out, -shift, 0, 0, 0, shift, 0); break;
            case 2: splitChannels(out, 0, 0, -shift, 0, shift, 0); break;
            case 3: splitChannels(out, -shift, 0, shift, 0, 0, 0); break;
            case 4:
                // The three colour bytes are inverted and alpha is kept, so 0xFF204080 becomes
                // 0xFFDFBF7F.
                for (int i = 0; i < pixels.length; i++) out[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
                break;
            case 5: warp(out, amount, true); break;
            // The block side is twice the shift, at least 2, so a shift of 27 gives 54 px blocks.
            case 6: pixelate(out, Math.max(2, shift * 2)); break;
            case 9: emboss(out, amount); break;
            case 10:
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                    int sr = clamp(0.393f * r + 0.769f * g + 0.189f * b);
                    int sg = clamp(0.349f * r + 0.686f * g + 0.168f * b);
                    int sb = clamp(0.272f * r + 0.534f * g + 0.131f * b);
                    // amount blends from the original towards the sepia value, so at 0 the picture
                    // is unchanged.
                    out[i] = Color.argb(Color.alpha(c), mix(r, sr, amount), mix(g, sg, amount), mix(b, sb, amount));
                }
                break;
            case 11: warp(out, amount, false); break;
            // Line spacing shrinks as strength rises: 12 at 0, 7 at 50, and 3 from 90 up.
            case 12: crossHatch(out, Math.max(3, 12 - t / 10)); break;
            case 13: slices(out, shift, amount); break;
            case 14: neon(out, 1 + 3 * amount); break;
            // The factor runs from 0.5 to 0.9, and a larger factor shrinks each inner copy less.
            case 15: droste(out, 0.5f + 0.4f * amount); break;
            case 16: scanlines(out, amount); break;
            case 17:
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    int lum = luminance(c);
                    // Grey 100 at strength 50 gives (100 + 40 + 40, 35, 30) = (180, 35, 30).
                    out[i] = Color.argb(Color.alpha(c), clamp(lum + 80 * amount + 40), clamp(lum * 0.35f), clamp(lum * 0.3f));
                }
                break;
            case 18: {
                // Strength maps to hue in degrees, 0–100 to 0–360, at full saturation and value.
                int tint = Color.HSVToColor(new float[]{t * 3.6f, 1f, 1f});
                for (int i = 0; i < pixels.length; i++) {
                    int c = pixels[i];
                    float lum = luminance(c) / 255f;
                    // Each channel is half the original and half the tint scaled by the pixel's
                    // brightness, so dark pixels lean towards black, not the tint.
                    out[i] = Color.argb(Color.alpha(c), mix(Color.red(c), clamp(Color.red(tint) * lum), 0.5f),
                            mix(Color.green(c), clamp(Color.green(tint) * lum), 0.5f), mix(Color.blue(c), clamp(Color.blue(tint) * lum), 0.5f));
                }
                break;
            }
            case 19: vhs(out, shift, amount); break;
            default:
                // Mode -1 and any unlisted number, such as 7 or 8, leave the picture unchanged.
                System.arraycopy(pixels, 0, out, 0, pixels.length);
        }
        return out;
    }

    /** Each channel is read from its own offset; the alpha stays with the pixel. */
    private void splitChannels(int[] out, int rdx, int rdy, int gdx, int gdy, int bdx, int bdy) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Offsets past the border are clamped by at(), so the edge pixels stretch into the
                // gap.
                out[i] = (pixels[i] & 0xFF000000)
                        | (Color.red(at(x + rdx, y + rdy)) << 16)
                        | (Color.green(at(x + gdx, y + gdy)) << 8)
                        | Color.blue(at(x + bdx, y + bdy));
            }
        }
    }

    /** Swirl turns each point round the centre, more near it; bulge pulls points towards it. */
    private void warp(int[] out, float amount, boolean swirl) {
        float cx = width / 2f, cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy;
                float d = (float) Math.hypot(dx, dy);
                float sx = x, sy = y;
                // Only points inside the circle that touches the shorter sides move. f is 1 at the
                // centre and 0 at the rim, so the effect fades out towards the rim.
                if (d < radius) {
                    float f = 1 - d / radius;
                    if (swirl) {
                        // The turn is f² × amount full turns. At amount 1, halfway out (f = 0.5),
                        // that is a quarter turn.
                        double angle = f * f * amount * 2 * Math.PI;
                        double cos = Math.cos(angle), sin = Math.sin(angle);
                        sx = (float) (cx + dx * cos - dy * sin);
                        sy = (float) (cy + dx * sin + dy * cos);
                    } else {
                        // Points sample nearer the centre, which enlarges the middle. At amount 1
                        // the centre samples at half distance.
                        float scale = 1 - amount * 0.5f * f;
                        sx = cx + dx * scale;
                        sy = cy + dy * scale;
                    }
                }
                // Each output pixel is filled from the rounded source point it maps back to, so no
                // pixel is left empty.
                out[y * width + x] = at(Math.round(sx), Math.round(sy));
            }
        }
    }

    /** Every block takes the colour of its centre pixel. */
    private void pixelate(int[] out, int block) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // With block 10, x 0–9 all read x 5 and x 10–19 read x 15. A last partial block's
                // centre may fall past the edge and is clamped.
                int bx = (x / block) * block + block / 2, by = (y / block) * block + block / 2;
                out[y * width + x] = at(bx, by);
            }
        }
    }

    private void emboss(int[] out, float amount) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The brightness difference between the lower-right and upper-left neighbours.
                // Flat areas land on mid-grey 128.
                int diff = luminance(at(x + 1, y + 1)) - luminance(at(x - 1, y - 1));
                // The gain runs from 1 to 4 with strength. A difference of 20 at amount 0.5 gives
                // 128 + 50 = 178.
                int v = clamp(128 + diff * (1 + 3 * amount));
                out[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), v, v, v);
            }
        }
    }

    /** Dark tones get one set of diagonal lines, the darkest a second set across them. */
    private void crossHatch(int[] out, int spacing) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int lum = luminance(c);
                // Points where x + y is a multiple of spacing form one diagonal set, and points
                // where |x − y| is a multiple form the other. Luminance of 170 and above stays
                // white.
                boolean line = (lum < 170 && (x + y) % spacing == 0) || (lum < 85 && Math.abs(x - y) % spacing == 0);
                out[y * width + x] = line ? Color.argb(Color.alpha(c), 0, 0, 0) : Color.argb(Color.alpha(c), 255, 255, 255);
            }
        }
    }

    /** Horizontal bands of the picture are pushed sideways, and their red and blue split apart. */
    private void slices(int[] out, int shift, float amount) {
        // A fixed seed gives the same bands and offsets on every render, so changing strength
        // scales the slices without reshuffling them.
        Random random = new Random(13);
        int y = 0;
        while (y < height) {
            // Band heights run from 2 up to the larger of 4 and height / 12 + 1 rows.
            int band = 2 + random.nextInt(Math.max(3, height / 12));
            // A band stays in place when its first draw is below 0.5. Otherwise it moves by up to
            // ±4 × shift × amount.
            int offset = random.nextFloat() < 0.5f ? 0 : Math.round((random.nextFloat() * 2 - 1) * shift * 4 * amount);
            for (int row = y; row < Math.min(height, y + band); row++) {
                for (int x = 0; x < width; x++) {
                    int i = row * width + x;
                    out[i] = (pixels[i] & 0xFF000000) | (Color.red(at(x + offset - shift, row)) << 16)
                            | (Color.green(at(x + offset, row)) << 8) | Color.blue(at(x + offset + shift, row));
                }
            }
            y += band;
        }
    }

    /** Edges glow in the picture's own colours on black. */
    private void neon(int[] out, float gain) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int gx = luminance(at(x + 1, y)) - luminance(at(x - 1, y));
                int gy = luminance(at(x, y + 1)) - luminance(at(x, y - 1));
                float edge = Math.min(1f, (float) Math.hypot(gx, gy) * gain / 255f);
                int c = pixels[y * width + x];
                out[y * width + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * edge * 2), clamp(Color.green(c) * edge * 2), clamp(Color.blue(c) * edge * 2));
            }
        }
    }

    /** The picture repeats inside itself, each copy scaled by factor round the centre. */
    private void droste(int[] out, float factor) {
        float cx = width / 2f, cy = height / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy;
                float scale = 1;
                while (Math.abs(dx * scale) < cx * factor && Math.abs(dy * scale) < cy * factor && scale < 1 << 12) {
                    scale /= factor;
                }
                out[y * width + x] = at(Math.round(cx + dx * scale), Math.round(cy + dy * scale));
            }
        }
    }

    private void scanlines(int[] out, float amount) {
        int period = Math.max(2, height / 120);
        for (int y = 0; y < height; y++) {
            // Rows form runs of period / 2 + 1, and every second run is dimmed. Height 1200 gives
            // period 10 and runs of 6 rows, dimmed to 0.2 at full strength.
            float dim = (y / (period / 2 + 1)) % 2 == 1 ? 1 - 0.8f * amount : 1;
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                out[y * width + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) * dim), clamp(Color.green(c) * dim), clamp(Color.blue(c) * dim));
            }
        }
    }

    /** Wobbling rows, a colour split, scanlines and noise, like a worn tape. */
    private void vhs(int[] out, int shift, float amount) {
        // A fixed seed keeps the noise pattern the same across renders.
        Random random = new Random(19);
        for (int y = 0; y < height; y++) {
            // Rows move sideways along a sine of the row number, by up to shift × amount pixels.
            int wobble = Math.round((float) Math.sin(y * 0.15) * shift * amount);
            float dim = y % 3 == 0 ? 0.8f : 1f;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // The same noise is added to all three channels, up to ±30 at full strength.
                int noise = Math.round((random.nextFloat() - 0.5f) * 60 * amount);
                int r = Color.red(at(x + wobble - shift, y));
                int g = Color.green(at(x + wobble, y));
                int b = Color.blue(at(x + wobble + shift, y));
                out[i] = Color.argb(Color.alpha(pixels[i]), clamp(r * dim + noise), clamp(g * dim + noise), clamp(b * dim + noise));
            }
        }
    }

    private int at(int x, int y) {
        // Clamping means any offset or warp reads a real pixel inside the array.
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        return pixels[y * width + x];
    }

    private static int luminance(int c) {
        // A weighted sum of the colour channels, truncated to an int; alpha is ignored.
        return (int) (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
    }

    private static int mix(int a, int b, float t) {
        // A linear blend from a to b, so mix(100, 200, 0.25) = 125.
        return clamp(a + (b - a) * t);
    }

    private static int clamp(float v) {
        // Limits the value to 0–255 and truncates: 300.7 gives 255, 12.9 gives 12, and -4 gives 0.
        return (int) Math.max(0, Math.min(255, v));
    }
}
