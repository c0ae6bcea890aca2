package helper;

import java.util.ArrayList;
import java.util.List;

import model.ShopItem;

/** The online shop's data (downloadinfo.json): the app's latest and lowest supported versions and the shop items. */
public class ShopData {
    public int latestVersionCode;
    public int minVersionCode;
    public List<ShopItem> items = new ArrayList<>();
}
