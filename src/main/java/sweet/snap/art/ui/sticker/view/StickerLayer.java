/*
 * Manages text stickers for an editor screen: a fragment, found again by its tag, collects text,
 * and on Done it builds a TextData centred in the sticker container and adds it there as a
 * selected TextStickerView. Saving writes each text sticker of a container as a Bundle of its
 * fields and its nine matrix values, and restoring rebuilds views from those bundles before
 * pointing any surviving editor at the new container. measureText and drawText share one paint
 * setup, line height and padding, so the measured block matches what is drawn. TextStickerView
 * uses both for its size and its drawing. The editor keeps the container only in a field, so after
 * recreation it must be handed over again through reattach or openTextEditor.
 */
package sweet.snap.art.ui.sticker.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The text layer of the editor: a text editor shown in a fragment container that adds a text
 * sticker to the sticker container, saving and restoring the text stickers with the screen's
 * state, and drawing a text sticker on any canvas (also for the export).
 */
public class StickerLayer {
    /**
     * Every lookup of the editor goes through this tag, and openTextEditor reuses an editor it
     * finds rather than adding a second one.
     */
    public static final String EDITOR_TAG = "text_sticker_editor";
    /**
     * The two containers' lists are kept under separate keys, so each list is restored into its
     * own container.
     */
    private static final String KEY_TEXTS = "sticker_layer_texts";
    private static final String KEY_OTHER_TEXTS = "sticker_layer_other_texts";

    /** Opens the text editor in the fragment container; Done adds the text to the sticker container. */
    public void openTextEditor(FragmentActivity activity, ViewGroup container, int fragmentContainerId) {
        // An editor that is already present, such as one the fragment manager brought back, only
        // gets the current container and is not added again.
        TextEditorFragment editor =
                (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor != null) {
            editor.setContainer(container);
            return;
        }
        editor = new TextEditorFragment();
        editor.setContainer(container);
        // Raises the fragment container above its sibling views, so the editor overlay is not
        // drawn under the stickers.
        bringToFront(activity, fragmentContainerId);
        // commitAllowingStateLoss lets this run even after the state has been saved, at the cost
        // that the change may be lost if the activity is then recreated.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragmentContainerId, editor, EDITOR_TAG)
                .commitAllowingStateLoss();
    }

    /** Closes the text editor; false when it was not open. */
    public boolean closeTextEditor(FragmentActivity activity) {
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor == null) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(editor).commitAllowingStateLoss();
        return true;
    }

    /** Back closes the text editor when it is open. */
    public boolean handleBack(FragmentActivity activity) {
        return closeTextEditor(activity);
    }

    /** Points a text editor the system brought back (after recreation) at the new container. */
    public void reattach(FragmentActivity activity, ViewGroup container, int fragmentContainerId) {
        TextEditorFragment editor =
                (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor != null) {
            editor.setContainer(container);
            // After recreation the fragment container view is a new one, so it is raised again
            // here.
            bringToFront(activity, fragmentContainerId);
        }
    }

    private static void bringToFront(FragmentActivity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.bringToFront();
        }
    }

    /** Saves the text stickers of the container (and of the second container, when given). */
    public void saveState(Bundle outState, ViewGroup container, ViewGroup otherContainer) {
        // A null container leaves its key out of the bundle, and restoreState then reads null for
        // that key and skips it.
        if (container != null) {
            outState.putParcelableArrayList(KEY_TEXTS, saveTexts(container));
        }
        if (otherContainer != null) {
            outState.putParcelableArrayList(KEY_OTHER_TEXTS, saveTexts(otherContainer));
        }
    }

    /** Puts the saved text stickers back and reattaches an open text editor. */
    public void restoreState(FragmentActivity activity, Bundle savedState, ViewGroup container,
                             int fragmentContainerId, ViewGroup otherContainer) {
        if (savedState == null) {
            return;
        }
        if (container != null) {
            restoreTexts(savedState.getParcelableArrayList(KEY_TEXTS), container);
        }
        if (otherContainer != null) {
            restoreTexts(savedState.getParcelableArrayList(KEY_OTHER_TEXTS), otherContainer);
        }
        // Only the first container is handed to the editor, so Done after recreation adds its text
        // there.
        reattach(activity, container, fragmentContainerId);
    }

    private static ArrayList<Bundle> saveTexts(ViewGroup container) {
        ArrayList<Bundle> texts = new ArrayList<>();
        // Only TextStickerView children are saved, and image stickers and other views are skipped.
        // The list follows child order and restore re-adds in that order, so the drawing order of
        // the texts survives.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView) {
                TextData data = ((TextStickerView) child).getTextData();
                Bundle b = new Bundle();
                b.putString("text", data.text);
                b.putInt("color", data.color);
                b.putFloat("size", data.textSize);
                b.putBoolean("snap", data.snapMode);
                b.putFloat("snapY", data.snapY);
                // The matrix is stored as its nine values; a pure translation by (40, 120), for
                // example, is {1, 0, 40, 0, 1, 120, 0, 0, 1}.
                float[] values = new float[9];
                data.getCanvasMatrix().getValues(values);
                b.putFloatArray("matrix", values);
                texts.add(b);
            }
        }
        return texts;
    }

    private static void restoreTexts(ArrayList<Bundle> texts, ViewGroup container) {
        // A missing key gives null, for example when that container was null at save time.
        if (texts == null) {
            return;
        }
        for (Bundle b : texts) {
            TextData data = new TextData();
            // Defaults cover bundles that lack a key: empty text and white, while size and snap
            // fall back to 0 and false.
            data.text = b.getString("text", "");
            data.color = b.getInt("color", Color.WHITE);
            data.textSize = b.getFloat("size");
            data.snapMode = b.getBoolean("snap");
            data.snapY = b.getFloat("snapY");
            float[] values = b.getFloatArray("matrix");
            // Without saved values the matrix is left as the new TextData made it.
            if (values != null) {
                data.getCanvasMatrix().setValues(values);
            }
            addTextView(container, data);
        }
    }

    private static TextStickerView addTextView(ViewGroup container, TextData data) {
        TextStickerView view = new TextStickerView(container.getContext(), data);
        // Restored views get their selection listener from StickerController for this container,
        // the same way a new text from the editor does.
        view.setTextAndStickerSelectedListener(StickerController.createSelectionListener(container));
        container.addView(view);
        return view;
    }

    /** Deselects every decoration of the container; false when none was selected. */
    public static boolean clearSelection(ViewGroup container) {
        boolean cleared = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only DecorateView children take part, and the result reports whether at least one of
            // them was selected.
            if (child instanceof DecorateView && ((DecorateView) child).isViewSelected()) {
                ((DecorateView) child).setViewSelected(false);
                cleared = true;
            }
        }
        return cleared;
    }

    private static Paint textPaint(TextData data) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.color);
        paint.setTextSize(data.textSize);
        // The shadow blur grows with the text, at one sixteenth of the size but never under 1 px:
        // 48 px text gets 3 px and 12 px text gets 1 px.
        paint.setShadowLayer(Math.max(1.0f, data.textSize / 16.0f), 1.0f, 1.0f, 0xAA000000);
        return paint;
    }

    /** Width and height of the text block (with its padding), in the text's own coordinates. */
    static float[] measureText(TextData data) {
        Paint paint = textPaint(data);
        // A limit of -1 keeps trailing empty lines, so "Hi\n" counts as two lines and its block is
        // two lines tall.
        String[] lines = data.text.split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A line is descent minus ascent tall, with a quarter of the text size as padding on each
        // side. Text of 40 px on two lines spaced 46 px apart measures 2 × 46 + 2 × 10 = 112 px
        // high.
        float lineHeight = fm.descent - fm.ascent;
        float pad = data.textSize / 4.0f;
        return new float[] {width + 2 * pad, lines.length * lineHeight + 2 * pad};
    }

    /**
     * Draws the text: as a block from (0, 0) in the canvas's current coordinates, or in snap mode
     * as a caption bar from x 0 to screenWidth at snapY, with the text centred.
     */
    public static void drawText(Canvas canvas, TextData data, int screenWidth) {
        Paint paint = textPaint(data);
        String[] lines = data.text.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float pad = data.textSize / 4.0f;
        // A block starts at the canvas's current origin, while a caption bar moves its top to
        // snapY. The bar uses the same height that measureText gives.
        float top = 0;
        if (data.getSnapMode()) {
            float height = lines.length * lineHeight + 2 * pad;
            Paint bar = new Paint();
            bar.setColor(0x99000000);
            canvas.drawRect(0, data.snapY, screenWidth, data.snapY + height, bar);
            top = data.snapY;
            paint.setTextAlign(Paint.Align.CENTER);
        }
        for (int i = 0; i < lines.length; i++) {
            float baseline = top + pad + i * lineHeight - fm.ascent;
            // A caption is centred on the middle of the width, because its paint aligns to the
            // centre; a block is left-aligned, one padding in from its left edge.
            float x = data.getSnapMode() ? screenWidth / 2.0f : pad;
            canvas.drawText(lines[i], x, baseline, paint);
        }
    }

    /** The text editor: a text field, a caption-bar switch, Cancel and Done. */
    public static class TextEditorFragment extends Fragment {
        /**
         * The container is a plain field that is not saved with the fragment. Until setContainer
         * runs again after recreation it is null, and Done then adds nothing and only closes.
         */
        private ViewGroup container;
        private EditText input;
        private CheckBox snap;

        void setContainer(ViewGroup container) {
            this.container = container;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                 @Nullable Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setBackgroundColor(0xCC000000);
            // Touches on the editor stay in it.
            root.setClickable(true);
            int pad = dp(16);
            root.setPadding(pad, pad, pad, pad);

            input = new EditText(requireContext());
            input.setId(R.id.text_sticker_input);
            input.setHint(R.string.text_sticker_hint);
            input.setTextColor(Color.WHITE);
            input.setHintTextColor(0xFFBDBDBD);
            // The multi-line flag lets the text hold newlines, which measureText and drawText
            // split into separate lines.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            snap = new CheckBox(requireContext());
            snap.setId(R.id.text_sticker_snap);
            snap.setText(R.string.text_sticker_caption);
            snap.setTextColor(Color.WHITE);
            root.addView(snap);

            LinearLayout buttons = new LinearLayout(requireContext());
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button cancel = new Button(requireContext());
            cancel.setId(R.id.text_sticker_cancel);
            cancel.setText(R.string.text_sticker_cancel);
            cancel.setOnClickListener(v -> close());
            Button done = new Button(requireContext());
            done.setId(R.id.text_sticker_done);
            done.setText(R.string.text_sticker_done);
            done.setOnClickListener(v -> onDone());
            buttons.addView(cancel);
            buttons.addView(done);
            root.addView(buttons);
            return root;
        }

        /**
         * Converts dp to px, with the cast truncating the result: 16 dp at density 2.0 is 32 px.
         */
        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    getResources().getDisplayMetrics());
        }

        private void onDone() {
            String text = input.getText().toString();
            // Blank or whitespace-only text, or a missing container, adds nothing, but the editor
            // closes in either case.
            if (container != null && !text.trim().isEmpty()) {
                TextData data = new TextData();
                data.text = text;
                // Every new text is 28 sp converted to px, which includes the user's font scale.
                data.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                        getResources().getDisplayMetrics());
                data.snapMode = snap.isChecked();
                float[] size = measureText(data);
                // The block is centred in the container: a 1080 px wide container and a 300 px
                // block give x = 390.
                data.getCanvasMatrix().setTranslate((container.getWidth() - size[0]) / 2.0f,
                        (container.getHeight() - size[1]) / 2.0f);
                // snapY takes the same vertical centre, so a caption bar also starts in the
                // middle.
                data.snapY = (container.getHeight() - size[1]) / 2.0f;
                // Other decorations are deselected first, so the new text ends up the only
                // selected one.
                clearSelection(container);
                addTextView(container, data).setViewSelected(true);
            }
            close();
        }

        private void close() {
            // Cancel and Done both end here, and the editor removes itself through the manager
            // that holds it.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
