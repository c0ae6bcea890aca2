/*
 * create stores the corner radius and drawable id in the fragment's arguments, and SlideFragment
 * reads them back in onCreateView to build a center-cropped RoundedImageView. Because the values
 * live in the arguments, a page that the system recreates gets them back.
 */
package slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Makes the home slider's pages: each shows one drawable, with rounded corners of the given radius. */
public class SlideFragmentFactory {

    public static Fragment create(int cornerRadius, int imageResId) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        // The radius is stored in dp and converted to pixels when the view is built.
        args.putInt("radius", cornerRadius);
        args.putInt("image", imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            com.makeramen.roundedimageview.RoundedImageView image = new com.makeramen.roundedimageview.RoundedImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // dp to pixels: a radius of 8 on a density of 2.0 gives a 16 px corner.
            image.setCornerRadius(requireArguments().getInt("radius") * getResources().getDisplayMetrics().density);
            image.setImageResource(requireArguments().getInt("image"));
            return image;
        }
    }
}
