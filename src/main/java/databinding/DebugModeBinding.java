/*
 * Holds the debug_mode layout's views as final fields, each looked up once by id. inflate builds
 * the tree, adds it to the parent only when asked, and hands it to the private constructor, the
 * only place the fields are set; an id the layout lacks leaves its field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telriro.premiumhelper.R;

/** View binding for layout/debug_mode.xml. */
public final class DebugModeBinding {
    public final LinearLayout root;
    public final Button toggleButton;
    public final LinearLayout content;
    public final Button btnAnalytics;
    public final Button btnNetwork;
    public final Button btnAds;
    public final EditText edtFilter;
    public final Button btnClear;
    public final Button btnExport;
    public final RecyclerView recyclerView;

    private DebugModeBinding(View root) {
        // The layout's top view must be a LinearLayout, or this cast throws ClassCastException.
        this.root = (LinearLayout) root;
        toggleButton = root.findViewById(R.id.toggleButton);
        content = root.findViewById(R.id.content);
        btnAnalytics = root.findViewById(R.id.btnAnalytics);
        btnNetwork = root.findViewById(R.id.btnNetwork);
        btnAds = root.findViewById(R.id.btnAds);
        edtFilter = root.findViewById(R.id.edtFilter);
        btnClear = root.findViewById(R.id.btnClear);
        btnExport = root.findViewById(R.id.btnExport);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static DebugModeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the new view itself rather than the parent, while a
        // non-null parent still supplies layout params; attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.debug_mode, parent, false);
        if (attachToParent) parent.addView(root);
        return new DebugModeBinding(root);
    }
}
