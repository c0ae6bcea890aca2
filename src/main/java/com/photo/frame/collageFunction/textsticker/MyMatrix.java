package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/** A Matrix that starts as a copy of another. */
public class MyMatrix extends Matrix {

    public MyMatrix() {
        super();
    }

    public MyMatrix(Matrix src) {
        super(src);
    }
}
