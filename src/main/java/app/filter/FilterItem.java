/*
 * Renders a bitmap through its filter's colour matrix into a new ARGB_8888 bitmap of the same
 * size; the name is only stored for display.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import app.filteroption.FilterOption;

/** A named beauty filter. apply returns a new filtered bitmap and leaves the source as it is. */
public class FilterItem {
    private String name;
    private FilterOption option;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOption(FilterOption option) {
        this.option = option;
    }

    public Bitmap apply(Bitmap source) {
        // With no option, or an option whose getMatrix gives null (NONE or a number without a
        // case), the paint gets no colour filter and the result is a plain copy.
        ColorMatrix matrix = option == null ? null : option.getMatrix();
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (matrix != null) paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
