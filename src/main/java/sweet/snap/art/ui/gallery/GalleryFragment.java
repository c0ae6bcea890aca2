/*
 * Shows the photos of the first album returned by GalleryUtils.loadAlbums in a three-column grid
 * and opens a tapped photo in SaveAndShareActivity. On every resume it saves the grid's scroll
 * state, reloads the albums, builds a new GalleryAdapter, and posts a runnable that puts the saved
 * scroll state back once the new adapter is attached. An empty-state view is shown unless the
 * first album has at least one photo. Back handling is passed on to a BackListener that the host
 * activity sets.
 */
package sweet.snap.art.ui.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.GalleryUtils;

import com.safedk.android.utils.Logger;

import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.save.SaveAndShareActivity;
import model.Album;
import model.PhotoItem;

public class GalleryFragment extends Fragment {

    public Activity activity;
    public List<Album> albums;
    public RecyclerView recyclerView;
    public GalleryAdapter adapter;

    public BackListener backListener;

    public View emptyView;

    public GridLayoutManager layoutManager;
    /**
     * Scroll state taken from the layout manager at the start of onResume and reapplied after the
     * adapter is replaced.
     */
    public Parcelable layoutState;

    public View.OnClickListener backButtonListener = new BackClickListener();

    public static GridLayoutManager getLayoutManager(GalleryFragment fragment) {
        return fragment.layoutManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);

        recyclerView = view.findViewById(R.id.rcv_collection);
        emptyView = view.findViewById(R.id.imv_album_nodata);
        layoutManager = new GridLayoutManager(getActivity(), 3);
        // The span count of 3 here matches the one given to the GridLayoutManager. Example for the
        // 5 dp gap: at density 2.0 dpToPx gives 10 px.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (layoutManager != null) {
            try {
                // Saved before updateAdapter swaps the adapter, so it still describes the old
                // scroll position. If the call throws, the previous layoutState stays as it is.
                layoutState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {

            }
        }
        albums = GalleryUtils.loadAlbums(activity);
        updateAdapter();

        // The restore is posted so it runs after the new adapter has been set. It is skipped when
        // the first visible position was 0 or -1 (nothing visible), since then there is no scroll
        // offset to bring back.
        if (albums != null && pos > 0 && recyclerView != null)
            recyclerView.post(new RestoreStateRunnable());

        // Only the first album decides whether the grid is empty. Photos in later albums are never
        // shown here.
        if (albums != null && albums.size() > 0 && albums.get(0).photos != null && albums.get(0).photos.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    public class RestoreStateRunnable implements Runnable {
        public void run() {
            if (layoutState != null)
                getLayoutManager(GalleryFragment.this).onRestoreInstanceState(layoutState);
        }
    }

    public final int dpToPx(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        // Rounds to the nearest pixel. Example: 5 dp at density 1.5 is 7.5 px, which becomes 8.
        return Math.round(px);
    }

    public final void updateAdapter() {
        // albums must be non-null here. An empty list still gets an adapter over an empty list, so
        // getItemCount returns 0.
        if (albums.size() <= 0) {
            adapter = new GalleryAdapter(getActivity(), new ArrayList<PhotoItem>());
        } else {
            adapter = new GalleryAdapter(getActivity(), albums.get(0).photos);
        }

        adapter.setListener(new ItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public void openSaveScreen(String filePath) {
        Intent intent = new Intent(activity, SaveAndShareActivity.class);
        Bundle b = new Bundle();
        // KEY_CHOOSE carries the photo's Uri string, which SaveAndShareActivity parses.
        b.putString("KEY_CHOOSE", filePath);
        // The value 1 makes SaveAndShareActivity.onEditMore return to the home screen in edit mode
        // instead of just closing.
        b.putInt("fromAct", 1);
        intent.putExtras(b);
        startActivitySafely(GalleryFragment.this, intent);
    }

    public final void openItem(int position) {
        // The position indexes the first album's photoUris, while the adapter shows that album's
        // photos list. photoUris must therefore have at least as many entries as there are photos
        // shown.
        openSaveScreen(albums.get(0).photoUris.get(position));
    }

    public boolean handleBackPress() {
        if (backListener != null)
            backListener.onBack();
        // Always reports the press as handled, whether or not a listener is set.
        return true;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clicks from views with any other id are ignored.
            if (view.getId() == R.id.gallery_header_back_button)
                handleBackPress();
        }
    }

    public class ItemClickListener implements GalleryAdapter.OnItemClickListener {
        @Override
        public void onItemClicked(View v, int position) {
            openItem(position);
        }
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * Logs a marker line and then starts the activity from the fragment. A null intent is silently
     * skipped.
     */
    public static void startActivitySafely(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
