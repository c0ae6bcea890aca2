package app.base;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter whose selection is cleared each time it is shown again. */
public abstract class ItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public void prepare() {
        clearSelection();
    }

    public void clearSelection() {
    }
}
