/*
 * A RecyclerView adapter over ItemMenu entries with two modes. Mode 0 lists sticker categories
 * with a drawable resource image; any other mode lists stickers loaded from a path by ImageLoader,
 * with a premium badge and coin price. The mode picks the row layout when a holder is created, and
 * the image source and click routing when it is bound, so setMode should come before the list
 * creates holders. A tap hides the row's image and goes to a StickerListener.
 */
package com.zaldavel.createquetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenveto.textonphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.entities.ItemMenu;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<ItemMenu> items;
    private StickerListener listener;
    /**
     * Starts at 0, the category view, until setMode is called.
     */
    private int mode;

    public StickerAdapter(Context context, List<ItemMenu> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is fixed when the holder is created, so a later mode change affects only
        // holders created afterward.
        if (mode == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sticker_category, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sticker_detail, parent, false);
        }
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder) holder, position);
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    // 0 shows categories, any other value shows stickers
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void bindViewHolder(final StickerViewHolder holder, final int position) {
        holder.item = items.get(position);
        // A tap hides the image; a recycled holder shows it again for its new item.
        holder.image.setVisibility(View.VISIBLE);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    holder.image.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Categories are never routed as premium; in sticker mode, premium items go to
                    // onPremiumItemClick. A null listener throws here, and the exception is only
                    // printed.
                    if (mode == 0) {
                        listener.onItemClick(holder.item);
                    } else if (holder.item.isPremium()) {
                        listener.onPremiumItemClick(holder.item);
                    } else {
                        listener.onItemClick(holder.item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (mode == 0) {
            holder.image.setImageResource(holder.item.getDrawable());
        } else {
            // getFolder supplies the image URI given to ImageLoader, which fills the view once the
            // image has loaded.
            ImageLoader.getInstance().displayImage(holder.item.getFolder(), holder.image);
            try {
                // Errors while setting the badge, such as a layout without these views, are only
                // printed.
                if (holder.item.isPremium()) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                    holder.coinText.setText(String.valueOf(holder.item.getCoin()));
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stores the bound position as the row view's tag.
        holder.itemView.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createStickerViewHolder(viewGroup, viewType);
    }

    /**
     * Holds the row's image, badge and coin views; item is reassigned on every bind.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView image;
        private final View premiumBadge;
        private final TextView coinText;
        public ItemMenu item;

        public StickerViewHolder(View view) {
            super(view);
            root = view;
            image = view.findViewById(R.id.ivImage);
            premiumBadge = view.findViewById(R.id.ivPremium);
            coinText = view.findViewById(R.id.tvCoin);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    public interface StickerListener {
        void onItemClick(ItemMenu item);

        void onPremiumItemClick(ItemMenu item);
    }
}
