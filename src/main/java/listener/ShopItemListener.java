/*
 * Receives a selected ShopItem together with the position it was selected at.
 */
package listener;

import model.ShopItem;

public interface ShopItemListener {
    void onShopItemSelected(ShopItem item, int position);
}
