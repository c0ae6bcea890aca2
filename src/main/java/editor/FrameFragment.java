package editor;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/** The frame picker. Back closes it. */
public class FrameFragment extends Fragment {

    public void handleBack() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    /** Told when the picker closes (with or without changes) or saves its picture. */
    public interface Listener {
        void onClose(boolean hasContentChanged);

        void onSave(Bitmap lastBitmap);
    }
}
