package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/** A Matrix a decoration keeps as its own copy. */
public class MyMatrix extends Matrix {

    public MyMatrix() {
        super();
    }

    public MyMatrix(Matrix src) {
        super(src);
    }
}
