/*
 * Builds android.graphics.Matrix transforms that draw a bitmap into a target area, and reads the
 * scale back out of a matrix. fitCenterMatrix fits the whole bitmap inside a width and height and
 * centers it. cropToRectMatrix scales the bitmap to cover a Rect and pins it at the rect's
 * top-left corner. getMatrixScale recovers the scale from a matrix; the methods share no state.
 */
package app.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class MatrixUtils {
    /**
     * Every branch follows one rule: when the target is relatively wider than the bitmap (dstRatio
     * > srcRatio) the height ratio is used, otherwise the width ratio. That is the smaller of the
     * two, so the whole bitmap fits. For example, 400x200 into 300x300: 1 is not above 2, so the
     * scale is 0.75, the image is 300x150 and the offset is (0, 75).
     */
    public static Matrix fitCenterMatrix(Bitmap bitmap, int targetWidth, int targetHeight) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float dstWidth = targetWidth;
        float dstHeight = targetHeight;
        float dstRatio = dstWidth / dstHeight;
        float srcWidth = width;
        float srcHeight = height;
        float srcRatio = srcWidth / srcHeight;
        if (dstRatio >= 1.0f) {
            if (width <= height) {
                if (dstRatio > srcRatio) {
                    float scale = dstHeight / srcHeight;
                    matrix.postScale(scale, scale);
                    // Offsets are cast to int, so a centering offset such as 75.5 truncates to 75.
                    matrix.postTranslate((int) ((dstWidth - (scale * srcWidth)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
                } else {
                    float scale = dstWidth / srcWidth;
                    matrix.postScale(scale, scale);
                    matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
                }
            } else if (dstRatio > srcRatio) {
                float scale = dstHeight / srcHeight;
                matrix.postScale(scale, scale);
                matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
            } else {
                float scale = dstWidth / srcWidth;
                matrix.postScale(scale, scale);
                matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
            }
        } else if (width <= height) {
            if (dstRatio > srcRatio) {
                float scale = dstHeight / srcHeight;
                matrix.postScale(scale, scale);
                matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
            } else {
                float scale = dstWidth / srcWidth;
                matrix.postScale(scale, scale);
                matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
            }
        } else if (dstRatio > srcRatio) {
            float scale = dstHeight / srcHeight;
            matrix.postScale(scale, scale);
            matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
        } else {
            float scale = dstWidth / srcWidth;
            matrix.postScale(scale, scale);
            matrix.postTranslate((int) ((dstWidth - (srcWidth * scale)) / 2.0f), (int) ((dstHeight - (scale * srcHeight)) / 2.0f));
        }
        return matrix;
    }

    /**
     * Every branch uses the width ratio when dstRatio > srcRatio and the height ratio otherwise.
     * That is the larger of the two, so the bitmap covers the whole rect and any overflow runs
     * past the right or bottom edge instead of being centered. For example, a 400x200 bitmap and a
     * 100x200 rect at (10, 20) give scale 1, placed at (10, 20), with 300 pixels beyond the right
     * edge.
     */
    public static Matrix cropToRectMatrix(Rect rect, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rectWidth = right - left;
        int rectHeight = bottom - top;
        float srcWidth = width;
        float srcHeight = height;
        float srcRatio = srcWidth / srcHeight;
        float dstWidth = rectWidth;
        float dstHeight = rectHeight;
        float dstRatio = dstWidth / dstHeight;
        if (rectWidth >= rectHeight) {
            if (width <= height) {
                if (dstRatio > srcRatio) {
                    float scale = dstWidth / srcWidth;
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(left, top);
                } else {
                    float scale = dstHeight / srcHeight;
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(left, top);
                }
            } else if (dstRatio > srcRatio) {
                float scale = dstWidth / srcWidth;
                matrix.postScale(scale, scale);
                matrix.postTranslate(left, top);
            } else {
                float scale = dstHeight / srcHeight;
                matrix.postScale(scale, scale);
                matrix.postTranslate(left, top);
            }
        } else if (width <= height) {
            if (dstRatio > srcRatio) {
                float scale = dstWidth / srcWidth;
                matrix.postScale(scale, scale);
                matrix.postTranslate(left, top);
            } else {
                float scale = dstHeight / srcHeight;
                matrix.postScale(scale, scale);
                matrix.postTranslate(left, top);
            }
        } else {
            // Here the rect is taller than wide and the bitmap wider than tall, so dstRatio is
            // always below srcRatio and the height ratio is the larger one.
            float scale = dstHeight / srcHeight;
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
        }
        return matrix;
    }

    // Uniform scale factor, taken from the length of the matrix's x-axis column.
    public static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // values[0] and values[3] are s·cosθ and s·sinθ for a scale s rotated by θ, so the result
        // is s. For example, scale 2 rotated 90 degrees gives 0 and 2 and returns 2. Translation
        // and the y-axis scale are ignored.
        return (float) Math.sqrt((values[0] * values[0]) + (values[3] * values[3]));
    }
}
