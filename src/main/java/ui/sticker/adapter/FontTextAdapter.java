/*
 * Shows a list of typefaces from the "font_text/" asset folder, with one row for each font that
 * loaded and each row's text drawn in that font. The constructor fills fonts once. getCount and
 * getView read only that list, so the adapter's own item list stays empty.
 */
package ui.sticker.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import util.FontLoader;

public class FontTextAdapter extends ArrayAdapter<ClipData.Item> {
    public ArrayList<Typeface> fonts = new ArrayList<Typeface>();
    public Context context;
    public int layoutRes;

    public FontTextAdapter(Context context, int layoutRes, String[] fontNames) {
        super(context, layoutRes);

        this.layoutRes = layoutRes;
        this.context = context;

        // Names for which load returns null are skipped, so positions count only the fonts that
        // loaded. For names {a, b, c} with b failing, position 1 shows c.
        for (String fName : fontNames) {
            Typeface font = FontLoader.load(context, "font_text/" + fName);

            if (font != null)
                fonts.add(font);
        }
    }

    @Override
    public int getCount() {
        return fonts.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row layout is fixed here. The layoutRes passed in is stored and given to super
            // but is not used for inflation.
            convertView = inflater.inflate(R.layout.item_row_text_sticker, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.item_text)).setTypeface(fonts.get(position));

        return convertView;
    }
}
