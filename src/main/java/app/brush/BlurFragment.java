/*
 * Shows a slider whose value, starting at 10, is copied into a count label and passed to a
 * BlurListener each time it changes. The host registers that listener through setListener, and
 * onCreateView builds the view.
 */
package app.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class BlurFragment extends Fragment {

    /**
     * Receives every progress change and is set by the host through setListener.
     */
    public BlurListener listener;

    public interface BlurListener {
        void onValueChanged(int value);
    }

    public void onItemSelected(int index) {
        // Empty handler
    }

    public void setListener(BlurListener listener) {
        this.listener = listener;
    }

    public View rootView;
    public SeekBar seekBar;
    public TextView countText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        seekBar = rootView.findViewById(R.id.seekbar_blur_cut);
        countText = rootView.findViewById(R.id.tvBlurCount);
        countText.setText(String.valueOf(10));
        // This starting value is set before the change listener is attached, so it reaches no
        // listener.
        seekBar.setProgress(10);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label and the listener both follow each change, whether it comes from a drag
                // or from setProgress, because fromUser is ignored.
                countText.setText(String.valueOf(progress));
                listener.onValueChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return rootView;
    }
}
