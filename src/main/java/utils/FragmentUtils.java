/*
 * Adds each fragment with its class's full name as its tag, and the find methods look it up again
 * by that tag. Each add method first calls the matching find method. It hands the result and a
 * freshly built instance to show, which reuses and shows an existing fragment or adds the new one.
 * The add method then passes its arguments to whichever fragment came back. The transactions
 * commit synchronously, so the fragment is attached before it is configured.
 */
package utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionFragment;
import editor.BackgroundFragment;
import editor.FrameFragment;
import gallery.GalleryFragment;
import model.ShopItem;
import store.StickerShopFragment;
import store.StoreItemFragment;
import store.StoreListFragment;

/** Adds the second home's fragments to their containers and finds them again by tag. */
public class FragmentUtils {

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // The tag is the class's full name, the same tag show gives a fragment when adding it, so
        // a fragment added here is found again by its type.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        // Returns null when no fragment has the tag or the tagged one is of another type; the
        // isInstance check is what makes the unchecked cast hold.
        return type.isInstance(fragment) ? (T) fragment : null;
    }

    /** Shows the fragment in the container: the one already there, else a new one. */
    private static <T extends Fragment> T show(FragmentActivity activity, int containerId, T existing, T created) {
        // The caller builds created even when an existing fragment will be reused; in that case
        // the new instance is simply dropped.
        T fragment = existing != null ? existing : created;
        if (existing == null) {
            // commitNow runs the transaction before returning, so the caller's setters reach a
            // fragment that is already attached.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(containerId, fragment, fragment.getClass().getName()).commitNow();
        } else {
            // A reused fragment stays in the container it was first added to, so containerId has
            // no effect on this path.
            activity.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        }
        return fragment;
    }

    public static GalleryFragment findGalleryFragment(FragmentActivity activity) {
        return find(activity, GalleryFragment.class);
    }

    public static StickerShopFragment findStickerShopFragment(FragmentActivity activity) {
        return find(activity, StickerShopFragment.class);
    }

    public static CollectionFragment findCollectionFragment(FragmentActivity activity) {
        return find(activity, CollectionFragment.class);
    }

    public static StoreListFragment findStoreListFragment(FragmentActivity activity) {
        return find(activity, StoreListFragment.class);
    }

    public static BackgroundFragment findBackgroundFragment(FragmentActivity activity) {
        return find(activity, BackgroundFragment.class);
    }

    public static FrameFragment findFrameFragment(FragmentActivity activity) {
        return find(activity, FrameFragment.class);
    }

    public static StoreItemFragment findStoreItemFragment(FragmentActivity activity) {
        return find(activity, StoreItemFragment.class);
    }

    /** withFooter: the gallery shows its footer bar. */
    public static GalleryFragment addGalleryFragment(FragmentActivity activity, int containerId, boolean withFooter) {
        GalleryFragment fragment = show(activity, containerId, findGalleryFragment(activity), new GalleryFragment());
        // Set after show on both paths, so a reused gallery also takes this call's footer setting.
        fragment.setShowGalleryFooter(withFooter);
        return fragment;
    }

    /** onClose runs when the shop is closed (its close button, or back). */
    public static StickerShopFragment addStickerShopFragment(FragmentActivity activity, int containerId, Runnable onClose) {
        StickerShopFragment fragment = show(activity, containerId, findStickerShopFragment(activity), new StickerShopFragment());
        // Passed on every call, so a reused shop also receives this caller's onClose.
        fragment.setOnClose(onClose);
        return fragment;
    }

    /** Shows the thumbnails of items with selectedIndex marked; showDot marks the selected one with a dot, showTitle shows the names. */
    public static StoreItemFragment addPreviewThumbFragment(FragmentActivity activity, int containerId, List<ShopItem> items,
                                                            int selectedIndex, boolean showDot, boolean showTitle) {
        StoreItemFragment existing = findStoreItemFragment(activity);
        StoreItemFragment fragment = show(activity, containerId, existing, new StoreItemFragment());
        // The list is copied first, so later adds or removals in the caller's list do not reach
        // the fragment.
        fragment.setItems(new ArrayList<>(items), selectedIndex, showDot, showTitle);
        return fragment;
    }
}
