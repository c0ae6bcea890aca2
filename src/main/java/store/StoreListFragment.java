package store;

import androidx.fragment.app.Fragment;

/** The list of a store category. Back closes it. */
public class StoreListFragment extends Fragment {

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
