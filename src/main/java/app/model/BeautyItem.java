package app.model;

import android.graphics.Bitmap;

import app.filter.FilterItem;

/** One row of the beauty filter list: the thumbnail and the filter it shows. */
public class BeautyItem {
    public Bitmap bitmap;
    public FilterItem filter;
}
