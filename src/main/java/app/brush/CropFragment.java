/*
 * Shows a crop screen over a supplied bitmap and reports the chosen crop edges to a listener.
 * onStart places a CropView in the layout's container if it does not already hold one. It also
 * collects the eleven mode buttons and wires them, plus the apply and cancel buttons, to one
 * shared click listener. A mode button sets the CropView mode to its index (0 to 10) and
 * highlights that button. Apply sends the CropView's four edge positions through CropListener, and
 * cancel calls onCancel. Both act only after onStart has set ready. setBitmap and setCallback must
 * run before the fragment starts.
 */
package app.brush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import crop.CropView;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

public class CropFragment extends Fragment {

    public Activity activity;
    /**
     * One CropClickListener instance, created in the constructor, is shared by every button wired
     * in onStart.
     */
    public View.OnClickListener clickListener;
    public CropView cropView;
    /**
     * Rebuilt in each onStart; entry i is the button for CropView mode i.
     */
    public Button[] modeButtons;
    public Context context;

    public Bitmap bitmap;
    public int selectedIndex;
    public CropListener callback;
    /**
     * Both are reset to null in onStart; label is then passed to the CropView constructor.
     */
    public String label, tag;
    /**
     * Set in onStart and never cleared here; gates onApplyAction and onCancelAction.
     */
    public boolean ready = false;
    public interface CropListener {
        void onCrop(int left, int top, int right, int bottom);
        void onCancel();
    }
    public CropFragment() {
        clickListener = new CropClickListener();
        selectedIndex = 0;
    }

    /**
     * Forwards the cancel only once onStart has run.
     */
    public final void onCancelAction() {
        if (ready)
            callback.onCancel();
    }

    /**
     * Reads the four edge positions from the CropView at click time, so they match what the user
     * sees when pressing apply.
     */
    public final void onApplyAction() {
        if (ready)
            callback.onCrop(cropView.getLeftPos(),
                    cropView.getTopPos(),
                    cropView.getRightPos(),
                    cropView.getBottomPos());
    }

    /**
     * Unlike onCancelAction, this ignores ready and calls the callback directly.
     */
    public void dismissCrop() {
        callback.onCancel();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCallback(CropListener callback) {
        this.callback = callback;
    }

    public class CropClickListener implements View. OnClickListener {
        @Override
        public void onClick(View v) {
            myClickHandler(v);
        }
    }

    /**
     * Maps button ids to modes one-to-one, for example button4 gives mode 3. Both button_ok and
     * button_apply_action lead to the same apply path.
     */
    public void myClickHandler(View v) {
        int id = v.getId();
        if (id == R.id.button1) {
            cropView.setMode(0);
            highlightMode(0);
        } else if (id == R.id.button2) {
            cropView.setMode(1);
            highlightMode(1);
        } else if (id == R.id.button3) {
            cropView.setMode(2);
            highlightMode(2);
        } else if (id == R.id.button4) {
            cropView.setMode(3);
            highlightMode(3);
        } else if (id == R.id.button5) {
            cropView.setMode(4);
            highlightMode(4);
        } else if (id == R.id.button6) {
            cropView.setMode(5);
            highlightMode(5);
        } else if (id == R.id.button7) {
            cropView.setMode(6);
            highlightMode(6);
        } else if (id == R.id.button8) {
            cropView.setMode(7);
            highlightMode(7);
        } else if (id == R.id.button9) {
            cropView.setMode(8);
            highlightMode(8);
        } else if (id == R.id.button10) {
            cropView.setMode(9);
            highlightMode(9);
        } else if (id == R.id.button11) {
            cropView.setMode(10);
            highlightMode(10);
        } else if (id == R.id.button_ok || id == R.id.button_apply_action) {
            onApplyAction();
        } else if (id == R.id.button_cancel_action) {
            onCancelAction();
        }
    }

    /**
     * Paints every button black_50, then paints button mode with bg_main2, so exactly one stays
     * highlighted. mode must be 0 to 10 and modeButtons must already be filled by onStart.
     */
    public void highlightMode(int mode) {

        for(int i = 0; i < modeButtons.length; i ++) {
            modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        modeButtons[mode].setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_main2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the host activity; context is later used to build the CropView.
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The retained instance keeps the cropView field across view recreation, which is why
        // onStart checks the CropView's parent.
        setRetainInstance(true);
        final View view = inflater.inflate(R.layout.fragment_crop, container, false);

        final HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        final LinearLayout ll_footer = (LinearLayout) view.findViewById(R.id.ll_fragment_crop_footer);

        // At 500 ms the strip scrolls right by the width of the footer's first child. At 1500 ms
        // it returns fully to the left.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(ll_footer.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500L);
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500L);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        label = null;
        tag = null;
        ready = true;
        // Subtracts 156 raw pixels, for example 2000 px becomes 1844 px, and passes the result as
        // the CropView's height.
        final int heightBottom = getResources().getDisplayMetrics().heightPixels - 156;

        // onStart builds and adds a new CropView only when the current view does not hold one yet.
        ViewGroup frameLayout = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        // True on the first start, and also when a retained CropView belongs to an older view, for
        // example when its parent is not this view's container.
        final boolean newCropView = cropView == null || cropView.getParent() != frameLayout;
        if (newCropView) {
            cropView = new CropView(context,
                    label,
                    getResources().getDisplayMetrics().widthPixels,
                    heightBottom,
                    bitmap,
                    1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Centers the CropView inside the container.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.LayoutParams.MATCH_PARENT);

            frameLayout.addView(cropView, params);
        }

        modeButtons = new Button[11];
        modeButtons[0] = (Button) getView().findViewById(R.id.button1);
        modeButtons[1] = (Button) getView().findViewById(R.id.button2);
        modeButtons[2] = (Button) getView().findViewById(R.id.button3);
        modeButtons[3] = (Button) getView().findViewById(R.id.button4);
        modeButtons[4] = (Button) getView().findViewById(R.id.button5);
        modeButtons[5] = (Button) getView().findViewById(R.id.button6);
        modeButtons[6] = (Button) getView().findViewById(R.id.button7);
        modeButtons[7] = (Button) getView().findViewById(R.id.button8);
        modeButtons[8] = (Button) getView().findViewById(R.id.button9);
        modeButtons[9] = (Button) getView().findViewById(R.id.button10);
        modeButtons[10] = (Button) getView().findViewById(R.id.button11);
        for (Button button: modeButtons) {
            button.setOnClickListener(clickListener);
        }
        (getView().findViewById(R.id.button_ok)).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Only a freshly built CropView is reset to mode 0, so a reused one keeps the mode it
        // already had.
        if (newCropView) {
            highlightMode(0);
            cropView.setMode(0);
        }
    }
}
