/*
 * Builds its rows once per onCreateView from the shared AppConfig.shopData, keeping only items
 * whose type equals "sticker" ignoring case. Each row is a TextView holding the item's name. A tap
 * is passed to the host activity only if that activity implements ShopItemListener at tap time.
 * The close button and handleBack both run the Runnable given to setOnClose.
 */
package store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.AppConfig;
import listener.ShopItemListener;
import model.ShopItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The sticker shop: one row per sticker pack of the shop data. A tap hands the pack to the host
 * (a ShopItemListener); the close button and back run the close action the host gave.
 */
public class StickerShopFragment extends Fragment {
    /**
     * May stay null, and handleBack then does nothing; set it before the user can press close or
     * back.
     */
    private Runnable onClose;

    public void setOnClose(Runnable onClose) {
        this.onClose = onClose;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_shop, container, false);
        view.findViewById(R.id.btn_sticker_shop_close).setOnClickListener(v -> handleBack());
        LinearLayout list = view.findViewById(R.id.ll_sticker_shop_list);
        // Without shop data the list stays empty and only the close button works.
        if (AppConfig.shopData != null) {
            int position = 0;
            for (ShopItem item : AppConfig.shopData.items) {
                if (!"sticker".equalsIgnoreCase(item.getType())) continue;
                TextView row = (TextView) inflater.inflate(R.layout.item_sticker_shop, list, false);
                row.setText(item.getName());
                // Counts sticker rows only, so pos is the index among stickers, not in
                // shopData.items: items [frame, sticker, sticker] give positions 0 and 1.
                final int pos = position++;
                row.setOnClickListener(v -> {
                    // A host that does not implement ShopItemListener gets no call, and the tap is
                    // ignored.
                    if (getActivity() instanceof ShopItemListener) {
                        ((ShopItemListener) getActivity()).onShopItemSelected(item, pos);
                    }
                });
                list.addView(row);
            }
        }
        return view;
    }

    public void handleBack() {
        if (onClose != null) onClose.run();
    }
}
