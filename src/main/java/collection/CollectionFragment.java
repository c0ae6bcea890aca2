package collection;

import androidx.fragment.app.Fragment;

/** The user's collection of saved packs. Back closes it. */
public class CollectionFragment extends Fragment {

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
