package app.model;

/** One entry of the brush colour list: a colour as text ("#RRGGBB"), or the picker entry. */
public class ColorItem {
    private final String color;
    private boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }

    public String getColor() {
        return color;
    }
}
