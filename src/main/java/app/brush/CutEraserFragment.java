/*
 * Hosts the cut-out brush controls: size and hardness seek bars, eraser, redraw and zoom tool
 * buttons, and undo and redo buttons. Arguments from newInstance are read in onCreate, then
 * onCreateView finds the views, seeds the bars, selects the eraser, wires every click and seek
 * listener and registers a local broadcast receiver, which onDestroyView unregisters. Tool, brush
 * and zoom changes go to the nullable EraserCallback, undo and redo clicks go to UndoAction, and
 * the callback turns undo and redo on or off through the UndoStateListener methods it gets from
 * attachView. A toggle broadcast rewires the eraser and redraw clicks through switchClickMode.
 */
package app.brush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

import app.crop.UndoStateListener;
import app.crop.UndoAction;

public class CutEraserFragment extends Fragment implements UndoStateListener {
    private static final String ARG_SIZE = "size";
    private static final String ARG_HARDNESS = "hardness";
    public boolean active = false;
    public FragmentActivity activity;
    public ToggleReceiver toggleReceiver;
    public Context context;
    public TextView hardnessCount;
    public TextView sizeCount;
    /**
     * Brush size and hardness from the arguments; both stay 0 when no arguments were set, and
     * onCreateView uses them to seed the seek bars and labels.
     */
    public int size;
    public int hardness;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public ImageView undoButton;
    public ImageView redoButton;
    /**
     * May be null at any time, so each call on it is guarded and the UI still updates its own
     * selection without it.
     */
    @Nullable
    public EraserCallback listener;
    public UndoAction actionListener;
    public View rootView;
    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public ImageButton redrawButton;
    public ImageButton eraserButton;
    public LinearLayout zoomLayout;
    public ImageButton zoomButton;
    public TextView redrawLabel;
    public TextView eraserLabel;

    /**
     * Values go into the arguments bundle rather than fields, so onCreate can read them back when
     * the framework recreates the fragment from its saved arguments.
     */
    public static CutEraserFragment newInstance(int size, int hardness) {
        final CutEraserFragment fragment = new CutEraserFragment();
        final Bundle bundle = new Bundle();

        bundle.putInt(ARG_SIZE, size);
        bundle.putInt(ARG_HARDNESS, hardness);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after onCreateView has called setProgress, so the starting size and hardness do not
     * reach the callback; later programmatic changes do, because the input flag is ignored.
     */
    private void setupSeekBarListeners() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean input) {

                // The label follows every progress step, while the callback gets onSizeChanged on
                // each step and onSizeStop once the touch ends.
                sizeCount.setText(String.valueOf(progress));

                if (listener != null) {
                    listener.onSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (listener != null) {
                    listener.onSizeStop();
                }
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean input) {
                hardnessCount.setText(String.valueOf(progress));
                if (listener != null) {
                    listener.onHardnessChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (listener != null) {
                    listener.onHardnessStop();
                }
            }
        });
    }

    /**
     * Default-mode handler for the redraw button: it reports redraw to the callback, then marks
     * redraw as the selected tool.
     */
    public final void onRedrawClick(final View view) {
        if (listener != null) {
            listener.onRedraw();
        }

        selectRedraw();
    }

    public void selectRedraw() {
        clearSelection();
        redrawButton.setSelected(true);
    }

    /**
     * A new receiver replaces the field on each call; onDestroyView unregisters whichever instance
     * the field holds, using the activity cached in onCreate.
     */
    public final void registerToggleReceiver() {
        toggleReceiver = new ToggleReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toggle-broadcastintent");
        LocalBroadcastManager.getInstance(activity).registerReceiver(toggleReceiver, intentFilter);
    }

    /**
     * Besides clearing all three selected flags, this sends setZoomActive(true), so picking eraser
     * or redraw reports true; selectZoom then overrides it with false.
     */
    public void clearSelection() {
        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        if (listener != null) {
            listener.setZoomActive(true);
        }
    }

    /**
     * SRC_ATOP draws the tint only over the drawable's existing pixels, keeping the track and
     * thumb shapes; getResources needs the fragment to be attached.
     */
    public final void tintSeekBar(final SeekBar bar) {
        final int tintPrimary = getResources()
                .getColor(R.color.button_tint);
        bar.getProgressDrawable().setColorFilter(tintPrimary,
                PorterDuff.Mode.SRC_ATOP);
        bar.getThumb().setColorFilter(tintPrimary,
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * attachView is called on every non-null assignment, and again in onCreateView if a listener is already
     * set.
     */
    public void setEraserListener(@Nullable final EraserCallback listener) {
        this.listener = listener;
        if (listener != null) {
            listener.attachView(this);
        }
    }

    public void setActionListener(UndoAction actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Net zoom report is false: clearSelection first sends true, then the call below sends false.
     */
    public void selectZoom() {
        clearSelection();
        zoomButton.setSelected(true);
        if (listener != null) {
            listener.setZoomActive(false);
        }
        //disable undo/redo while zooming
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * The null check matters because this can be called through UndoStateListener before onCreateView
     * has found the button.
     */
    @Override
    public void setUndoEnabled(final boolean isEnabled) {
        if (undoButton != null) {
            undoButton.setEnabled(isEnabled);
        }
    }

    @Override
    public void setRedoEnabled(final boolean isEnabled) {
        if (redoButton != null) {
            redoButton.setEnabled(isEnabled);
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments size and hardness keep their previous values, which are 0 on a fresh
        // instance.
        if (getArguments() != null) {
            size = getArguments().getInt(ARG_SIZE);
            hardness = getArguments().getInt(ARG_HARDNESS);
        }
        // Cached for LocalBroadcastManager so registration and unregistration use the same
        // context.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();

        hardnessCount = rootView.findViewById(R.id.tvHardnessCount);
        sizeCount = rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);
        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);
        // setProgress clamps to the bar's range, so the labels set below can show a different
        // number than the bar if size or hardness lie outside it.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);
        sizeCount.setText(String.valueOf(size));
        hardnessCount.setText(String.valueOf(hardness));

        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);

        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);

        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);

        eraserLabel = rootView.findViewById(R.id.tvEraser);
        redrawLabel = rootView.findViewById(R.id.tvRedraw);

        // Eraser is the starting tool; clearSelection inside it already reaches the callback if
        // one was set before the view existed.
        selectEraser();
        // Undo and redo stay disabled until a UndoStateListener call turns them on.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (actionListener != null) {
                    actionListener.undo();
                }
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (actionListener != null) {
                    actionListener.redo();
                }
            }
        });

        // Repeated here because a listener set before onCreateView got attachView while undoButton
        // and redoButton were still null, so its enable calls were dropped.
        if (listener != null) {
            listener.attachView(this);
        }

        // The layout and its button below run the same action, so a tap anywhere on the tool's row
        // works the same way.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onEraser();
                }
                selectEraser();
            }
        });

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onRedraw();
                }
                selectRedraw();
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onEraser();
                }
                selectEraser();
            }
        });

        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onRedraw();
                }
                selectRedraw();
            }
        });

        // Zoom does not notify the callback of a tool change; it only updates selection, the zoom
        // flag and the undo and redo buttons.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectZoom();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectZoom();
            }
        });

        // Seek listeners and the receiver come last, after every view they touch has been found.
        setupSeekBarListeners();
        registerToggleReceiver();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away so a late toggle broadcast cannot reach
        // switchClickMode on destroyed views.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }

    /**
     * Called from ToggleReceiver; it needs onCreateView to have run, since it dereferences the
     * tool buttons and layouts.
     */
    public void switchClickMode(final boolean isToggle) {
        // change the click mode of the Eraser and Redraw buttons depending on the toggle mode
        // true: each eraser/redraw control reports the other tool to the listener but keeps its own selection
        if (isToggle) {
            redrawButton.setOnClickListener(this::onEraserThenRedraw);
            redrawLayout.setOnClickListener(this::onEraserThenRedrawAlt);
            eraserButton.setOnClickListener(this::onRedrawThenEraser);
            eraserLayout.setOnClickListener(this::onZoomThenEraser);
        } else {
            // default
            eraserLayout.setOnClickListener(this::onEraserModeA);
            redrawLayout.setOnClickListener(this::onRedrawModeA);
            eraserButton.setOnClickListener(this::onEraserModeB);
            redrawButton.setOnClickListener(this::onRedrawClick);
        }
        // Replays the current tool so the callback hears the tool that matches the new mode.
        // Example: eraser selected and isToggle true, so eraserButton runs onRedrawThenEraser,
        // which calls onRedraw and keeps the eraser selected. If zoom was selected, neither flag
        // is set and the redraw button is clicked, ending zoom.
        if (eraserButton.isSelected()) {
            eraserButton.performClick(); // do click of eraser mode
        } else {
            redrawButton.performClick(); // do click of redraw mode
        }
    }

    public void selectEraser() {
        clearSelection();
        eraserButton.setSelected(true);
    }

    /**
     * Toggle-mode handler for the redraw button: reports eraser, but selects redraw.
     */
    public final void onEraserThenRedraw(View v) {
        if (listener != null) {
            listener.onEraser();
        }
        selectRedraw();
    }

    /**
     * Toggle-mode handler for the redraw layout, with the same effect as onEraserThenRedraw.
     */
    public final void onEraserThenRedrawAlt(View v) {
        if (listener != null) {
            listener.onEraser();
        }
        selectRedraw();
    }

    /**
     * Toggle-mode handler for the eraser button: reports redraw, but selects eraser.
     */
    public final void onRedrawThenEraser(View v) {
        if (listener != null) {
            listener.onRedraw();
        }
        selectEraser();
    }

    /**
     * Toggle-mode handler for the eraser layout; it reports onRedraw and selects the eraser, the
     * same as onRedrawThenEraser.
     */
    public final void onZoomThenEraser(View v) {
        if (listener != null) {
            listener.onRedraw();
        }
        selectEraser();
    }

    /**
     * Default-mode handlers: each reports the same tool it selects, matching the listeners set in
     * onCreateView.
     */
    public final void onEraserModeA(View v) {
        if (listener != null) {
            listener.onEraser();
        }
        selectEraser();
    }

    public final void onRedrawModeA(View v) {
        if (listener != null) {
            listener.onRedraw();
        }
        selectRedraw();
    }

    public final void onEraserModeB(View v) {
        if (this.listener != null) {
            this.listener.onEraser();
        }
        this.selectEraser();
    }

    /**
     * Receives brush size and hardness changes, tool switches and zoom state from this fragment.
     * attachView gives it the UndoStateListener that enables or disables undo and redo.
     */
    public interface EraserCallback {
        /**
         * Called on every progress step after setupSeekBarListeners, not just on release;
         * onSizeStop marks the end of a drag.
         */
        void onSizeChanged(int progress);

        void onSizeStop();

        void onHardnessChanged(int progress);

        void onHardnessStop();

        void onRedraw();

        /**
         * Gets this fragment so the callback can drive setUndoEnabled and setRedoEnabled.
         */
        void attachView(UndoStateListener view);

        void onEraser();

        /**
         * Receives true from each clearSelection and false once selectZoom has selected zoom.
         */
        void setZoomActive(boolean active);
    }

    /**
     * Inner class so onReceive can call switchClickMode on the enclosing fragment.
     */
    public class ToggleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent or empty action is ignored rather than treated as a toggle.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("toggle-broadcastintent")) {
                // A missing extra reads as false, which restores the default click mode.
                final boolean isToggle = intent.getBooleanExtra("isToggle", false);
                switchClickMode(isToggle);
            }
        }
    }
}
