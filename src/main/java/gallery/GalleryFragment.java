package gallery;

import androidx.fragment.app.Fragment;

/** The home's photo gallery panel: its footers, its frame tab and the selected tab. Back closes it. */
public class GalleryFragment extends Fragment {
    public static final int TAB_DEFAULT = 0;

    public boolean showStickerFooter;
    public boolean selectFrameTab;
    public boolean showGalleryFooter;
    public int selectedTab = TAB_DEFAULT;

    public void setShowStickerFooter(boolean show) {
        showStickerFooter = show;
    }

    public void setSelectFrameTab(boolean select) {
        selectFrameTab = select;
    }

    public void setShowGalleryFooter(boolean show) {
        showGalleryFooter = show;
    }

    /** Starts again from the selected tab. */
    public void refresh() {
        selectTab(selectedTab);
    }

    public void selectTab(int tab) {
        selectedTab = tab;
    }

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
