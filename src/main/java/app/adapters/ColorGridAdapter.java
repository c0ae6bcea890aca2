/*
 * Builds a fixed palette of colours for a grid and renders each entry as a round swatch view. The
 * constructor fills the list once: a transparent entry, then six ramps that walk round the hue
 * circle, then a grey ramp. getView paints each position, and shows an icon in place of a colour
 * at position 0.
 */
package app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class ColorGridAdapter extends BaseAdapter {

    public Context context;
    public int columnWidth;
    /**
     * Holds 121 entries once built: 1 transparent entry, six hue ramps of 16 colours each, and 24
     * greys.
     */
    public List<Integer> colors = new ArrayList<>();

    public ColorGridAdapter(Context newContext, int transparentColor) {
        this.context = newContext;
        // Position 0 is the "no colour" entry, followed by a hue sweep and a grey ramp.
        colors.add(transparentColor);

        Resources resources = context.getResources();
        // Used as both the width and the height of each swatch cell in getView.
        columnWidth = (int) resources.getDimension(R.dimen.colorGridColumnWidth);

        // Each ramp steps by 16 from its start, so it yields 16 values and stops short of the far
        // end. Rising ramps go 0..240 and falling ramps go 255..15. Each corner colour comes from
        // the next ramp, for example yellow (255,255,0), which opens the second loop.
        for (int green = 0; green <= 255; green += 16) {
            int color = Color.rgb(255, green, 0);
            colors.add(color);
        }
        for (int red = 255; red >= 0; red -= 16) {
            int color = Color.rgb(red, 255, 0);
            colors.add(color);
        }
        for (int blue = 0; blue <= 255; blue += 16) {
            int color = Color.rgb(0, 255, blue);
            colors.add(color);
        }
        for (int green = 255; green >= 0; green -= 16) {
            int color = Color.rgb(0, green, 255);
            colors.add(color);
        }
        for (int red = 0; red <= 255; red += 16) {
            int color = Color.rgb(red, 0, 255);
            colors.add(color);
        }
        for (int blue = 255; blue >= 0; blue -= 16) {
            int color = Color.rgb(255, 0, blue);
            colors.add(color);
        }
        // Stepping by 11 from 255 gives 255, 244, ... 2, which is 24 greys, so pure black is not
        // reached.
        for (int grey = 255; grey >= 0; grey -= 11) {
            int color = Color.rgb(grey, grey, grey);
            colors.add(color);
        }
    }

    @Override
    public Integer getItem(int position) {
        return colors.get(position);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoundedImageView roundedImageView;
        if (convertView == null) {
            roundedImageView = new RoundedImageView(context);
            // Size and round shape are set only when the view is created; recycled views keep
            // them, so only the image and background are reset below.
            roundedImageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            roundedImageView.setCornerRadius(60.0f);
            roundedImageView.mutateBackground(true);
            roundedImageView.setOval(true);
        } else {
            roundedImageView = (RoundedImageView) convertView;
        }
        // Both branches set the image and the background, so a recycled view that last showed the
        // icon cannot keep it.
        if (position == 0) {
            roundedImageView.setImageResource(R.drawable.ic_not_allowed_icon);
            roundedImageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            roundedImageView.setImageResource(R.color.transparent);
            roundedImageView.setBackgroundColor(this.colors.get(position));
        }
        // The view id carries the palette index, so the index can be read back from the view.
        roundedImageView.setId(position);
        return roundedImageView;
    }
}
