package app.tabs;

import com.google.android.material.tabs.TabLayout;

import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The icons of the brush screen's five tool tabs (brush, eraser, stroke, pen, blur), as drawn
 * when the tab is selected and when it is not.
 */
public class BrushColors {
    public static int[] selectedColors = {
            R.drawable.ic_tab_brush_selected, R.drawable.ic_tab_eraser_selected, R.drawable.ic_tab_stroke_selected,
            R.drawable.ic_tab_pen_selected, R.drawable.ic_tab_blur_selected};
    public static int[] normalColors = {
            R.drawable.ic_tab_brush_normal, R.drawable.ic_tab_eraser_normal, R.drawable.ic_tab_stroke_normal,
            R.drawable.ic_tab_pen_normal, R.drawable.ic_tab_blur_normal};

    /** Gives each tab its icon: the selected one for the selected tab, the normal one for the rest. */
    public static void applyToTabs(int[] normal, int[] selected, TabLayout tabs) {
        for (int i = 0; i < tabs.getTabCount() && i < normal.length; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selected[i] : normal[i]);
        }
    }
}
