/*
 * Sticker packages are built from the asset tree so that packages and pages stay index-aligned:
 * entry i of each list always describes the same package. The lists are filled when the panel is
 * attached. Both RecyclerViews read them through selectedPage: the horizontal tab row shows
 * package names, and the four-column grid shows the selected page. A tab tap changes selectedPage
 * and refreshes both lists. A sticker tap builds a StickerItem, hands it to the activity, and can
 * remove the panel.
 */
package shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callback.CollageCallback;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.sticker.view.StickerItem;

/**
 * The sticker shop panel: one page per sticker package (each folder of assets/stickers, then
 * assets/stickerDefault), a tab row to pick the page, and a grid of the page's stickers. A tap hands
 * the sticker (type 0, from assets) to the host screen's CollageCallback.
 */
public class AdjustmentPanel extends Fragment {
    /**
     * Read back in onStickerClick through requireArguments, which needs arguments to be set;
     * newInstance always sets them.
     */
    public static final String ARG_CLOSE_ON_PICK = "closeOnPick";
    public static final String STICKERS = "stickers";
    public static final String STICKER_DEFAULT = "stickerDefault";

    /** Package names; each page lists the asset paths of one package. */
    public final List<String> packages = new ArrayList<>();
    /**
     * pages.get(i) holds the asset paths for packages.get(i). The two lists are cleared together
     * in reloadPackages and grown together in addPackage.
     */
    public final List<List<String>> pages = new ArrayList<>();
    /**
     * Index into pages. reloadPackages and selectPage both pull it back to 0 when it falls outside
     * the list.
     */
    public int selectedPage = 0;
    public RecyclerView packageList;
    public RecyclerView stickerList;

    /** extras: the host's extras, kept as arguments; closeOnPick: remove the panel once a sticker is picked. */
    public static AdjustmentPanel newInstance(Bundle extras, boolean closeOnPick) {
        AdjustmentPanel panel = new AdjustmentPanel();
        // The extras are copied, so putBoolean does not change the host's own Bundle.
        Bundle args = extras == null ? new Bundle() : new Bundle(extras);
        args.putBoolean(ARG_CLOSE_ON_PICK, closeOnPick);
        panel.setArguments(args);
        return panel;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Loads only when the list is empty, so attaching the panel again keeps the current
        // packages and selection.
        if (packages.isEmpty()) {
            reloadPackages();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adjustment_panel, container, false);
        // Both lists are set here together, which is why refresh checks only packageList before
        // touching either adapter.
        packageList = view.findViewById(R.id.rcv_shop_packages);
        packageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        packageList.setAdapter(new PackageAdapter());
        stickerList = view.findViewById(R.id.rcv_shop_stickers);
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        stickerList.setAdapter(new StickerAdapter());
        return view;
    }

    /** Index of the package named packageId, or -1 when there is none. */
    public int findPackageIndex(String packageId) {
        // indexOf compares names with equals and returns the first match.
        return packages.indexOf(packageId);
    }

    /** Reads the packages again from assets (a package may have been added since). */
    public void reloadPackages() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Clearing first keeps repeated reloads from adding duplicate packages.
        packages.clear();
        pages.clear();
        try {
            String[] folders = context.getAssets().list(STICKERS);
            if (folders != null) {
                // Sorting makes the tab order follow the folder names.
                Arrays.sort(folders);
                for (String folder : folders) {
                    addPackage(context, folder, STICKERS + "/" + folder);
                }
            }
            // The default package goes after every stickers folder, so it is always the last tab.
            // An IOException ends the loading early and keeps only the packages added up to that
            // point.
            addPackage(context, STICKER_DEFAULT, STICKER_DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: selectedPage 5 with only 3 pages after a reload becomes 0.
        if (selectedPage >= pages.size()) {
            selectedPage = 0;
        }
        // Does nothing before onCreateView, because the adapters do not exist yet.
        refresh();
    }

    public void addPackage(Context context, String name, String dir) throws IOException {
        String[] files = context.getAssets().list(dir);
        // A missing or empty folder adds no package, so no empty tab appears.
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files);
        List<String> paths = new ArrayList<>();
        for (String file : files) {
            // Stores the full asset path, so it can be passed straight to AssetManager.open.
            paths.add(dir + "/" + file);
        }
        packages.add(name);
        pages.add(paths);
    }

    /** Shows the page at index; an index out of range shows the first page. */
    public void selectPage(int index) {
        // Example: with 3 pages, index -1 or 7 shows page 0. A click that arrives with
        // RecyclerView.NO_POSITION also ends up on page 0.
        selectedPage = index >= 0 && index < pages.size() ? index : 0;
        refresh();
    }

    public void refresh() {
        if (packageList != null) {
            // Both adapters are rebound: the tabs recolor the selected tab, and the grid switches
            // to the new page.
            packageList.getAdapter().notifyDataSetChanged();
            stickerList.getAdapter().notifyDataSetChanged();
        }
    }

    public List<String> currentPage() {
        // Returns a fresh empty list when there are no pages, so the grid shows nothing instead of
        // failing on get(0).
        return pages.isEmpty() ? new ArrayList<>() : pages.get(selectedPage);
    }

    public void onStickerClick(String assetPath, int position) {
        StickerItem item = new StickerItem();
        item.setType(0);
        item.assetPath = assetPath;
        // The key is the name of the selected package. A sticker click can only come from a shown
        // page, so pages is not empty at this point.
        item.key = packages.get(selectedPage);
        if (getActivity() instanceof CollageCallback) {
            ((CollageCallback) getActivity()).onStickerSelected(item, position);
        }
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state, where a plain commit would throw.
        if (requireArguments().getBoolean(ARG_CLOSE_ON_PICK)) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // The padding values are raw pixels, not dp.
            tab.setPadding(24, 8, 24, 8);
            return new RecyclerView.ViewHolder(tab) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(packages.get(position));
            // Only the tab at selectedPage gets the active color; the other tabs get the normal
            // text color.
            tab.setTextColor(tab.getResources().getColor(position == selectedPage
                    ? R.color.frame_tool_active : R.color.frame_text, null));
            // The position is read at click time, not at bind time, so the tab that is tapped is
            // the one selected even after its rows shift.
            tab.setOnClickListener(v -> selectPage(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }
    }

    public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // The tile is 64 dp converted to pixels. Example: on a density of 2.0 it is 128 px
            // square.
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            String path = currentPage().get(position);
            // Each bind decodes the thumbnail again from assets, at half resolution.
            image.setImageBitmap(loadThumbnail(image.getContext(), path));
            // The click uses the path captured at bind time, together with the holder's current
            // position.
            image.setOnClickListener(v -> onStickerClick(path, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return currentPage().size();
        }
    }

    /**
     * inSampleSize 2 halves both sides; a 512×512 sticker decodes to 256×256. The method returns
     * null when the asset cannot be opened, and the ImageView then shows nothing.
     */
    public static Bitmap loadThumbnail(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
