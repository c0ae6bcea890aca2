package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/**
 * What a decoration on the photo keeps of its place: its own canvas matrix, and the photo's
 * display matrix saved when the user last let go of it (null until then).
 */
public class BaseData {
    public MyMatrix canvasMatrix = new MyMatrix();
    public MyMatrix imageSaveMatrix;

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }

    /** Keeps a copy: callers hand in a matrix they reuse. */
    public void setImageSaveMatrix(Matrix matrix) {
        imageSaveMatrix = matrix == null ? null : new MyMatrix(matrix);
    }
}
