/*
 * Gives typed access to the fragment_logs layout: inflate builds the tree and optionally adds it
 * to the parent, and the private constructor finds each view once by id, leaving a field null when
 * the layout has no such id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telriro.premiumhelper.R;

/** View binding for layout/fragment_logs.xml. */
public final class FragmentLogsBinding {
    public final FrameLayout root;
    public final ImageView closeButton;
    public final ImageView ivShareLog;
    public final RecyclerView logsRecycler;
    public final FrameLayout logsOpenLayout;
    public final WebView logsWebView;

    private FragmentLogsBinding(View root) {
        // A root other than a FrameLayout makes this cast throw ClassCastException.
        this.root = (FrameLayout) root;
        closeButton = root.findViewById(R.id.closeButton);
        ivShareLog = root.findViewById(R.id.ivShareLog);
        logsRecycler = root.findViewById(R.id.logsRecycler);
        logsOpenLayout = root.findViewById(R.id.logsOpenLayout);
        logsWebView = root.findViewById(R.id.logsWebView);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static FragmentLogsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating unattached returns the inflated view rather than the parent, so the binding
        // always wraps its own root.
        View root = inflater.inflate(R.layout.fragment_logs, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentLogsBinding(root);
    }
}
