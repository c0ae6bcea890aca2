package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/**
 * What a decoration (image or text sticker) keeps about its place: the canvas matrix maps the
 * decoration's own coordinates to the screen. The image save matrix is the same placement
 * relative to the photo, taken when the photo's display matrix is handed in, so following it with
 * a later display matrix puts the decoration back on the same spot of the photo.
 */
public class BaseData {
    private final MyMatrix canvasMatrix = new MyMatrix();
    private MyMatrix imageSaveMatrix;

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    /** Null until setImageSaveMatrix has been called. */
    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    /**
     * Stores the canvas matrix relative to the photo shown through displayMatrix (the canvas
     * matrix followed by the inverse of displayMatrix). A display matrix that cannot be inverted
     * keeps the previous value.
     */
    public void setImageSaveMatrix(Matrix displayMatrix) {
        Matrix inverse = new Matrix();
        if (displayMatrix == null || !displayMatrix.invert(inverse)) {
            return;
        }
        MyMatrix relative = new MyMatrix(canvasMatrix);
        relative.postConcat(inverse);
        imageSaveMatrix = relative;
    }
}
