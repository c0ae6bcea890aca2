/*
 * Binds the two text views of an item_log row, found once by id. inflate creates a new row, and
 * bind wraps one already inflated without inflating again; either way the view must be the
 * layout's LinearLayout root, since the constructor casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriro.premiumhelper.R;

/** View binding for layout/item_log.xml. */
public final class ItemLogBinding {
    public final LinearLayout root;
    public final TextView titleText;
    public final TextView detailsText;

    private ItemLogBinding(View root) {
        this.root = (LinearLayout) root;
        titleText = root.findViewById(R.id.titleText);
        detailsText = root.findViewById(R.id.detailsText);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ItemLogBinding bind(View view) {
        return new ItemLogBinding(view);
    }

    public static ItemLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_log, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemLogBinding(root);
    }
}
