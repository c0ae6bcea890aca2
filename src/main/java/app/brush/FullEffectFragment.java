package app.brush;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.helper.Parameter;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The editor's full effect screen: a FilterFragment (light overlays, textures, beauty filters) over
 * the source bitmap with a preview, and apply/cancel. Apply hands the filtered bitmap and the
 * chosen layers to the Listener.
 */
public class FullEffectFragment extends Fragment {

    public interface Listener {
        void onTextureSelected(int index);

        void onApply(Bitmap bitmap, Parameter parameter);

        void onCancel();
    }

    /** Told of the filter screen's selection; FilterFragment keeps one. */
    public interface SelectionCallback {
    }

    public interface ModeCallback {
        void onModeChanged(int mode);
    }

    public Listener listener;
    public FilterFragment filterFragment;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Parameter parameter = new Parameter();
    public ImageView previewView;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        resultBitmap = bitmap;
    }

    /** A new source and the layers to show on it; the filter screen re-renders at once. */
    public void updateSource(Bitmap bitmap, Parameter parameter) {
        setSourceBitmap(bitmap);
        this.parameter = new Parameter(parameter);
        if (previewView != null) previewView.setImageBitmap(bitmap);
        if (filterFragment != null && filterFragment.parameter != null) {
            filterFragment.replaceSourceBitmap(bitmap);
            filterFragment.loadBeautyList(bitmap);
            filterFragment.applyParameter(parameter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_effect, container, false);
        previewView = view.findViewById(R.id.full_effect_preview);
        previewView.setImageBitmap(resultBitmap);
        view.findViewById(R.id.full_effect_apply).setOnClickListener(v -> {
            if (listener != null) listener.onApply(resultBitmap, new Parameter(filterFragment.parameter));
        });
        view.findViewById(R.id.full_effect_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterFragment = (FilterFragment) getChildFragmentManager().findFragmentByTag("filter");
        if (filterFragment == null) {
            filterFragment = FilterFragment.newInstance();
            Bundle args = new Bundle();
            args.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
            filterFragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.full_effect_filter_container, filterFragment, "filter").commitNow();
        }
        filterFragment.setSourceBitmap(sourceBitmap);
        filterFragment.loadBeautyList(sourceBitmap);
        filterFragment.setEffectListener(new FilterFragment.EffectListener() {
            @Override
            public void onUpdate(Bitmap bitmap) {
                showResult(bitmap);
            }

            @Override
            public void onApply(Bitmap bitmap) {
                showResult(bitmap);
            }
        });
        filterFragment.setIndexListener(beauty -> {
            if (listener != null) listener.onTextureSelected(beauty);
        });
    }

    private void showResult(Bitmap bitmap) {
        resultBitmap = bitmap;
        if (previewView != null) previewView.setImageBitmap(bitmap);
    }

    /** Clicks of the editor's effect buttons go to the filter screen. */
    public void myClickHandler(View view) {
        if (filterFragment != null) filterFragment.selectMode(view.getId());
    }

    /** Whether one of the filter screen's panels is open (its switcher shows the panel). */
    public boolean hasOpenPanel() {
        return filterFragment != null && filterFragment.viewSwitcher != null
                && filterFragment.viewSwitcher.getDisplayedChild() == 0;
    }

    /** Closes the open panel, dropping the changes made in it. */
    public void closePanel() {
        if (filterFragment != null) filterFragment.selectMode(R.id.button_lib_cancel);
    }
}
