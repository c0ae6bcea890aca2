package model;

/**
 * One pack of the online shop: its package name, type ("frame", "sticker", "background" or
 * another), title, thumbnail (a path on the server) and state (1: shown as a preview only).
 */
public class ShopItem {
    private String packageName;
    private String type;
    private String name;
    private String thumb;
    private int state;

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public int getState() {
        return state;
    }
}
