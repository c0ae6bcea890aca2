/*
 * Maps each look number to a ColorMatrix that FilterItem applies as a colour filter; NONE and any
 * number without a case give null, and the fresh matrix is dropped.
 */
package app.filteroption;

import android.graphics.ColorMatrix;

/**
 * What a beauty filter does to the colours, by number: 0 leaves them, the others are the looks of
 * the filter list.
 */
public class FilterOption {
    public static final int NONE = 0;
    public static final int MONO = 1;
    public static final int SEPIA = 2;
    public static final int WARM = 3;
    public static final int COOL = 4;
    public static final int VIVID = 5;
    public static final int FADE = 6;
    public static final int BRIGHT = 7;
    public static final int INVERT = 8;

    /**
     * Set once in the constructor; getMatrix builds a new matrix from it on every call.
     */
    public final int type;

    public FilterOption(int type) {
        this.type = type;
    }

    /** The colour matrix of this look, or null for NONE. */
    public ColorMatrix getMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        switch (type) {
            case MONO:
                matrix.setSaturation(0);
                return matrix;
            case SEPIA:
                // Each output channel mixes the source red, green and blue; white (255,255,255)
                // gives red 1.351×255 and green 1.203×255, both clamped to 255, and blue 0.937×255
                // ≈ 239.
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                return matrix;
            case WARM:
                // Red is scaled up and blue down, so a red of 200 becomes 230 and a blue of 200
                // becomes 170; COOL swaps the two factors.
                matrix.setScale(1.15f, 1.0f, 0.85f, 1f);
                return matrix;
            case COOL:
                matrix.setScale(0.85f, 1.0f, 1.15f, 1f);
                return matrix;
            case VIVID:
                matrix.setSaturation(1.6f);
                return matrix;
            case FADE:
                // Each channel becomes 0.8×c + 40, squeezing 0–255 into 40–244; BRIGHT adds 40
                // alone, so 230 clamps to 255, and INVERT gives 255 − c, so 200 becomes 55.
                matrix.set(new float[]{
                        0.8f, 0, 0, 0, 40,
                        0, 0.8f, 0, 0, 40,
                        0, 0, 0.8f, 0, 40,
                        0, 0, 0, 1, 0});
                return matrix;
            case BRIGHT:
                matrix.set(new float[]{
                        1, 0, 0, 0, 40,
                        0, 1, 0, 0, 40,
                        0, 0, 1, 0, 40,
                        0, 0, 0, 1, 0});
                return matrix;
            case INVERT:
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                return matrix;
            default:
                return null;
        }
    }
}
