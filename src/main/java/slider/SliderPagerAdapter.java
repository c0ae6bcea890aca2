/*
 * setFragments replaces the whole list of page fragments, and the pager fetches them by position.
 * With the resume-only-current behavior, only the page on screen reaches the resumed state.
 */
package slider;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The home slider's pages. */
public class SliderPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public SliderPagerAdapter(FragmentManager fragmentManager) {
        // Pages that are not shown are kept at most started, never resumed.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(List<Fragment> pages) {
        fragments.clear();
        fragments.addAll(pages);
        // The pager is notified after the swap, so it reads the new count.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
