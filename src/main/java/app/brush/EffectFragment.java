/*
 * Provides a blur editor with three modes that it passes to BlurEffectView.setModeView: focal (0),
 * motion (1) and radial (2). onCreateView binds the views and wires the listeners. If a bitmap was
 * already given through setSourceBitmap, it then builds the BlurEffectView, renders the mode
 * thumbnails and applies the default slider values. Each slider turns its progress into an effect
 * value with progressToLinear or progressToUnit. While dragging, the effect is updated at most
 * once per 250 ms through the shared lastUpdateTime, and the final value is applied when the touch
 * ends. Back and save report to the GlitchCallback, and the eraser hands the bitmaps to
 * FrameEditorActivity.
 */
package app.brush;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import app.photo.MatrixUtils;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;
import sweet.snap.art.ui.frame.FrameEditorActivity;
import sweet.snap.art.widgets.BlurEffectView;

public class EffectFragment extends Fragment {

    public Bitmap bitmap;
    public BlurEffectView effectView;
    /**
     * Sliders whose progress is turned into effect values; a progress of 100 reaches each range's
     * max.
     */
    public SeekBar DistanceFocal, fadeFocal, sizeFocal, hardnessFocal, seekBarMotion, seekBarMotionFade ,seekBarMotionAngle, seekBarRadial, fadeRadial;

    /**
     * imv* views show the quarter-size thumbnails for each mode; mask* views mark the selected
     * mode and are toggled together by hideMasks.
     */
    public RoundedImageView imvFocal, imvMotion, imvRadius, maskFocal, maskMotion, maskRadial;

    /**
     * Option panels for each mode; at most one is visible after any mode click.
     */
    public LinearLayout optionFocal, optionMotion, optionRadial;
    public TextView textValueDistanceFocal, textValuesizeFocal, textValuehardnessFocal, textValueFade, textValueseekBarMotion, textValueseekBarMotionAngle, textValueseekBarMotionFade, textValueseekBarRadial, textValuefadeRadial;

    public ImageButton btnBack, btnSave, btnEraser;
    public RelativeLayout container;

    /**
     * Created in onCreateView; updatePreviews posts thumbnail rendering to it.
     */
    public Handler handler;
    public GlitchCallback listener;
    /**
     * One timestamp shared by all sliders, so within 250 ms of a change or touch on any bar, the
     * live updates of every other bar are skipped too.
     */
    public long lastUpdateTime = 0;
    public final long updateIntervalMs = 250;

    public EffectFragment() {

    }
    public static EffectFragment newInstance() {

        EffectFragment fragment = new EffectFragment();
        return fragment;
    }

    public final void bindListeners(){

        btnEraser.setOnClickListener(this::onEraserClick);
        btnBack.setOnClickListener(this::onBackClick);
        btnSave.setOnClickListener(this::onSaveClick);

        imvFocal.setOnClickListener(this::onFocalModeClick);
        imvRadius.setOnClickListener(this::onRadialModeClick);
        imvMotion.setOnClickListener(this::onMotionModeClick);

        fadeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label updates on every change; only the effect update is throttled.
                textValueFade.setText("" + progress);

                // onStartTrackingTouch has just reset the timestamp, so the first 250 ms of a drag
                // send no live update. The timestamp is refreshed before the fromUser check, so a
                // change made from code still uses up the window.
                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // For example, progress 70 gives 0 + 255 × 70 / 100 = 178.5.
                        float fadeProgress = progressToLinear(progress, 0f, 255f);
                        effectView.setFadeFocal(fadeProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Applies the exact final value, which a throttled drag may otherwise skip.
                float fadeProgress = progressToLinear(progress, 0f, 255f);
                effectView.setFadeFocal(fadeProgress);
                textValueFade.setText(progress + "");
            }
        });
        // Goes through setFadeFocal, the same setter the focal fade bar uses.
        fadeRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuefadeRadial.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float fadeProgress = progressToLinear(progress, 0f, 255f);
                        effectView.setFadeFocal(fadeProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float fadeProgress = progressToLinear(seekBar.getProgress(), 0f, 255f);
                effectView.setFadeFocal(fadeProgress);
                textValuefadeRadial.setText(seekBar.getProgress() + "");
            }
        });
        sizeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuesizeFocal.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Range 1 to 300; progress 25 gives 1 + 299 × 0.25 = 75.75.
                        float sizeProgress = progressToLinear(progress, 1f, 300f);
                        effectView.setSizeFocal(sizeProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float sizeProgress = progressToLinear(seekBar.getProgress(), 1f, 300f);
                effectView.setSizeFocal(sizeProgress);
                textValuesizeFocal.setText(seekBar.getProgress() + "");
            }
        });
        hardnessFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValuehardnessFocal.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Range 0 to 100, so the value equals the progress, for example 25 gives
                        // 25.0.
                        float hardnessProgress = progressToLinear(progress, 0f, 100f);
                        effectView.setHardness(hardnessProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float hardnessProgress = progressToLinear(seekBar.getProgress(), 0f, 100f);
                effectView.setHardness(hardnessProgress);
                textValuehardnessFocal.setText(seekBar.getProgress() + "");
            }
        });
        DistanceFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueDistanceFocal.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Range 0 to 0.002; progress 25 gives 0.0005.
                        float distanceProgress = progressToLinear(progress, 0f, 0.002f);
                        effectView.setBlurFocal(distanceProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float distanceProgress = progressToLinear(seekBar.getProgress(), 0f, 0.002f);
                effectView.setBlurFocal(distanceProgress);
                textValueDistanceFocal.setText(seekBar.getProgress() + "");
            }
        });
        seekBarMotionFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarMotionFade.setText(progress + "");

                // This bar has no fromUser check. A setProgress call
                // made outside the throttle window also reaches the view.
                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    float fadeProgress = progressToLinear(progress, 0f, 255f);
                    effectView.setFadeFocal(fadeProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is not set here because onProgressChanged already wrote it for this
                // progress.
                int progress = seekBar.getProgress();
                float fadeProgress = progressToLinear(progress, 0f, 255f);
                effectView.setFadeFocal(fadeProgress);
            }
        });
        seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarMotion.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Range 0 to 1, so progress 25 gives 0.25; the raw progress is passed as
                        // the second argument.
                        float motionProgress = progressToUnit(progress, 0f, 1f);
                        effectView.setBlurMotion(motionProgress, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float motionProgress = progressToUnit(progress, 0f, 1f);
                effectView.setBlurMotion(motionProgress, progress);
                textValueseekBarMotion.setText(progress + "");
            }
        });
        seekBarRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarRadial.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Range 0 to 0.1; progress 50 gives 0.05.
                        float radialProgress = progressToLinear(progress, 0f, 0.1f);
                        effectView.setValueBlurRadius(radialProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float radialProgress = progressToLinear(progress, 0f, 0.1f);
                effectView.setValueBlurRadius(radialProgress);
                textValueseekBarRadial.setText(progress + "");
            }
        });

        bindMotionAngleListener();

    }
    /**
     * The angle's upper bound is half of effectView.getDistanceMotion(), read at every event, so
     * the same progress can give a different angle after the motion distance changes.
     */
    public final void bindMotionAngleListener() {
        seekBarMotionAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueseekBarMotionAngle.setText(progress + "");

                if ((System.currentTimeMillis() - lastUpdateTime) > updateIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // For example, a distance of 40 gives a max of 20, so progress 50 gives an
                        // angle of 10.
                        float maxAngle = effectView.getDistanceMotion() / 2f;
                        float angleProgress = progressToLinear(progress, 0f, maxAngle);
                        effectView.setAngleMotion(angleProgress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float maxAngle = effectView.getDistanceMotion() / 2f;
                float angleProgress = progressToLinear(progress, 0f, maxAngle);
                effectView.setAngleMotion(angleProgress);
                textValueseekBarMotionAngle.setText(progress + "");
            }
        });
    }
    /**
     * Renders one thumbnail per mode into imvFocal, imvMotion and imvRadius, and marks focal as
     * selected. Returns early with no bitmap or no context.
     */
    public final void updatePreviews(){

        if (bitmap == null || getContext() == null) return;

        // The thumbnails are built later on the handler's thread, while the mask change below
        // happens right away.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null || bitmap.isRecycled()) return;

                // Quarter size in each dimension; for example 1200×800 becomes 300×200. The
                // division truncates.
                Bitmap previewBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight() / 4,
                        false);

                // A single offscreen BlurEffectView is reused for all three modes, each set with a
                // slider value of 50 before its bitmap is read.
                BlurEffectView previewView = new BlurEffectView(
                        getContext(),
                        previewBitmap,
                        previewBitmap.getWidth(),
                        previewBitmap.getHeight());

                previewView.setMatrixSetup(new Matrix());
                previewView.setModeView(0);
                previewView.setBlurFocal(progressToLinear(50, 0f, 0.002f));
                previewView.invalidate();
                imvFocal.setImageBitmap(previewView.getBitmap());

                previewView.setModeView(1);
                previewView.setBlurMotion(progressToUnit(50, 0f, 1f), 50);
                previewView.invalidate();
                imvMotion.setImageBitmap(previewView.getBitmap());

                previewView.setModeView(2);
                previewView.setValueBlurRadius(progressToLinear(50, 0f, 0.1f));
                previewView.invalidate();
                imvRadius.setImageBitmap(previewView.getBitmap());
            }
        });

        // Clears all masks so that only the focal mask ends up visible.
        hideMasks();
        maskFocal.setVisibility(View.VISIBLE);
    }
    /**
     * Computes min + (max − min) × progress / 100. Progress 0 gives min and 100 gives max; values
     * above 100 go past max.
     */
    public float progressToLinear(int progress, float min, float max) {
        float range = max - min;
        return min + (range * progress / 100f);
    }
    /**
     * Uses the same formula as progressToLinear.
     */
    public float progressToUnit(int progress, float min, float max) {
        float range = max - min;
        return min + (range * progress / 100f);
    }
    public final void hideMasks() {
        maskRadial.setVisibility(View.INVISIBLE);
        maskMotion.setVisibility(View.INVISIBLE);
        maskFocal.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores a bitmap of the same width and height as the source; bitmap must be non-null. This
     * does not rebuild the effect view, so it must be called before onCreateView for that method
     * to set up the effect.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    /**
     * Does nothing until the effect view exists. A setProgress call from code fires
     * onProgressChanged with fromUser false, which most listeners here ignore, so each default is
     * also pushed to effectView directly.
     */
    public final void resetDefaults() {
        if (effectView == null) return;

        // Motion
        seekBarMotion.setProgress(25);
        float motionProgress = progressToUnit(25, 0f, 1f);
        effectView.setBlurMotion(motionProgress, 25);
        textValueseekBarMotion.setText("25");

        // No effect setter is called for this bar. Its listener has no fromUser check, so it may
        // apply 70 itself if the throttle window has passed.
        seekBarMotionFade.setProgress(70);
        textValueseekBarMotionFade.setText("70");

        seekBarMotionAngle.setProgress(0);
        // The angle's bound follows the motion distance just set above; progress 0 gives 0
        // whatever the bound.
        float maxAngle = effectView.getDistanceMotion() / 2f;
        float angleProgress = progressToLinear(0, 0f, maxAngle);
        effectView.setAngleMotion(angleProgress);
        textValueseekBarMotionAngle.setText("0");

        // Radial (seekBarRadial)
        seekBarRadial.setProgress(50);
        float radialProgress = progressToLinear(50, 0f, 0.1f);
        effectView.setValueBlurRadius(radialProgress);
        textValueseekBarRadial.setText("50");

        // Only the bar and label are set for the radial fade; no setter is called.
        fadeRadial.setProgress(70);
        textValuefadeRadial.setText("70");

        // Focal / Distance
        DistanceFocal.setProgress(25);
        float distanceProgress = progressToLinear(25, 0f, 0.002f);
        effectView.setBlurFocal(distanceProgress);
        textValueDistanceFocal.setText("25");

        // Fade Focal
        fadeFocal.setProgress(70);
        // Progress 70 gives a fade of 178.5.
        effectView.setFadeFocal(progressToLinear(70, 0f, 255f));
        textValueFade.setText("70");

        // Size Focal
        sizeFocal.setProgress(25);
        // Progress 25 gives a size of 75.75.
        effectView.setSizeFocal(progressToLinear(25, 1f, 300f));
        textValuesizeFocal.setText("25");

        // Hardness
        hardnessFocal.setProgress(25);
        effectView.setHardness(progressToLinear(25, 0f, 100f));
        textValuehardnessFocal.setText("25");

    }

    public void setListener(GlitchCallback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates using container's context, so container must be non-null here.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.effect_fragment, container, false);

        this.container = view.findViewById(R.id.layout);
        DistanceFocal = view.findViewById(R.id.DistanceFocal);
        fadeFocal = view.findViewById(R.id.fadeFocal);
        sizeFocal = view.findViewById(R.id.sizeFocal);
        hardnessFocal = view.findViewById(R.id.hardnessFocal);
        seekBarMotion = view.findViewById(R.id.seekBarMotion);
        seekBarMotionFade = view.findViewById(R.id.seekBarMotionFade);
        seekBarMotionAngle = view.findViewById(R.id.seekBarMotionAngle);

        seekBarRadial = view.findViewById(R.id.seekBarRadial);
        fadeRadial = view.findViewById(R.id.fadeRadial);

        imvFocal = view.findViewById(R.id.imvFocal);
        imvMotion = view.findViewById(R.id.imvMotion);
        imvRadius = view.findViewById(R.id.imvRadius);
        maskFocal = view.findViewById(R.id.maskFocal);
        maskMotion = view.findViewById(R.id.maskMotion);
        maskRadial = view.findViewById(R.id.maskRadial);

        optionFocal = view.findViewById(R.id.optionFocal);
        optionMotion = view.findViewById(R.id.optionMotion);
        optionRadial = view.findViewById(R.id.optionRadial);

        textValueDistanceFocal = view.findViewById(R.id.textValueDistanceFocal);
        textValuesizeFocal = view.findViewById(R.id.textValuesizeFocal);
        textValuehardnessFocal = view.findViewById(R.id.textValuehardnessFocal);
        textValueFade = view.findViewById(R.id.textValueFade);
        textValueseekBarMotion = view.findViewById(R.id.textValueseekBarMotion);
        textValueseekBarMotionAngle = view.findViewById(R.id.textValueseekBarMotionAngle);
        textValueseekBarMotionFade = view.findViewById(R.id.textValueseekBarMotionFade);
        textValueseekBarRadial = view.findViewById(R.id.textValueseekBarRadial);
        textValuefadeRadial = view.findViewById(R.id.textValuefadeRadial);

        btnBack = view.findViewById(R.id.btnBack);
        btnSave = view.findViewById(R.id.btnSave);
        btnEraser = view.findViewById(R.id.btnEraser);

        // Created on the thread running onCreateView and bound to its looper.
        handler = new Handler();

        bindListeners();

        // The effect view must exist before resetDefaults, which returns early without it.
        if (bitmap != null) {
            rebuildEffectView();
            updatePreviews();
            resetDefaults();
        }

        return view;
    }

    /**
     * Replaces any existing BlurEffectView in the container. Returns early if the bitmap, the
     * context or the container is missing.
     */
    public final void rebuildEffectView() {
        if (bitmap == null || getContext() == null || container == null) return;

        if (effectView != null) {
            container.removeView(effectView);
        }

        effectView = new BlurEffectView(getContext(), bitmap, bitmap.getWidth(), bitmap.getHeight());

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Subtracts 156 dp converted to pixels; at a density of 3 that is 468 px.
        int heightBottom = (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156f, getResources().getDisplayMetrics()));

        // Fits the bitmap into the screen width and the remaining height.
        Matrix matrix = MatrixUtils.fitCenterMatrix(bitmap, screenWidth, heightBottom);
        effectView.setMatrixSetup(matrix);
        container.addView(effectView);

    }
    /**
     * Hides all three option panels; the mode click handlers call this before showing any one
     * panel.
     */
    public final void hideOptions() {
        optionFocal.setVisibility(View.INVISIBLE);
        optionMotion.setVisibility(View.INVISIBLE);
        optionRadial.setVisibility(View.INVISIBLE);
    }

    public final void onEraserClick(View v) {

        // The cast requires the host to be FrameEditorActivity. Both the stored source and the
        // current effect output are handed over, with the tag "effect".
        FrameEditorActivity activity = (FrameEditorActivity) getActivity();
        activity.showBlurFragment("effect", bitmap, effectView.getBitmap());

    }
    public final void onBackClick(View v) {
        notifyClose();
    }

    public final void onSaveClick(View v) {
        // listener must be set through setListener before save is pressed.
        listener.onSave(effectView.getBitmap());
    }

    /**
     * Toggles the focal panel: it opens if closed and all panels close if it was open. The mode
     * switch and the mask change happen either way.
     */
    public final void onFocalModeClick(View v) {

        hideMasks();

        if (optionFocal.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionFocal.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }

        effectView.setModeView(0);
        maskFocal.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the radial panel in the same way as onFocalModeClick and selects mode 2.
     */
    public final void onRadialModeClick(View v) {

        hideMasks();

        if (optionRadial.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionRadial.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }

        effectView.setModeView(2);
        maskRadial.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the motion panel in the same way and selects mode 1.
     */
    public final void onMotionModeClick(View v) {

        hideMasks();

        if (optionMotion.getVisibility() == View.INVISIBLE) {
            hideOptions();
            optionMotion.setVisibility(View.VISIBLE);
        } else {
            hideOptions();
        }

        maskMotion.setVisibility(View.VISIBLE);
        effectView.setModeView(1);
    }

    /**
     * Reports back with true; listener must be set.
     */
    public void notifyClose() {
        listener.onBack(true);
    }
}
