package shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.network.Download;
import com.squareup.picasso.Picasso;

import java.util.List;

import helper.AppConfig;
import model.ShopItem;
import sweet.snap.art.camera.lite.snap.cat.face.camera.R;

/**
 * The home's shop list, filled from the shop data (AppConfig.shopData): first the pack updates
 * (items in state 1, shown as previews), then the house ad row, then the other packs. A tap on a
 * pack reports it with the list it belongs to and its place there; the ad row is handed to the
 * ad view listener when it is bound.
 */
public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    private final LinearLayoutManager layoutManager;
    private final Context context;
    private final List<ShopItem> packUpdates;
    private final List<ShopItem> localShopItems;
    private final OnItemClickListener listener;
    private OnAdViewListener adViewListener;

    public ShopAdapter(LinearLayoutManager layoutManager, Context context, List<ShopItem> packUpdates,
                       List<ShopItem> localShopItems, Context host, OnItemClickListener listener) {
        this.layoutManager = layoutManager;
        this.context = host != null ? host : context;
        this.packUpdates = packUpdates;
        this.localShopItems = localShopItems;
        this.listener = listener;
    }

    public void setOnAdViewListener(OnAdViewListener adViewListener) {
        this.adViewListener = adViewListener;
    }

    /** Loads the shop data into the two lists and shows the list from row page. */
    public void setPage(int page) {
        packUpdates.clear();
        localShopItems.clear();
        if (AppConfig.shopData != null) {
            for (ShopItem item : AppConfig.shopData.items) {
                (item.getState() == 1 ? packUpdates : localShopItems).add(item);
            }
        }
        notifyDataSetChanged();
        layoutManager.scrollToPosition(page);
    }

    /** Drops the pack with this package name (its material was removed). */
    public void removePackage(String packageName) {
        for (List<ShopItem> list : new List[]{packUpdates, localShopItems}) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPackageName().equals(packageName)) {
                    list.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return packUpdates.size() + 1 + localShopItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == packUpdates.size() ? TYPE_AD : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_AD ? R.layout.item_shop_ad : R.layout.item_shop;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            if (adViewListener != null) adViewListener.onAdView(holder.itemView);
            return;
        }
        boolean update = position < packUpdates.size();
        final List<ShopItem> list = update ? packUpdates : localShopItems;
        final int index = update ? position : position - packUpdates.size() - 1;
        final ShopItem item = list.get(index);
        ((TextView) holder.itemView.findViewById(R.id.txt_shop_item_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.txt_shop_item_type)).setText(item.getType());
        ImageView thumb = holder.itemView.findViewById(R.id.imv_shop_item_thumb);
        Picasso.get().load(Download.serverUrl(item.getThumb())).placeholder(R.drawable.main_placeholder).into(thumb);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, list, index));
    }

    public interface OnItemClickListener {
        void onItemClick(ShopItem item, List<ShopItem> previewItems, int position);
    }

    public interface OnAdViewListener {
        void onAdView(View view);
    }
}
