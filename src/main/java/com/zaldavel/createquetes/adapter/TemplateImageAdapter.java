/*
 * A RecyclerView adapter that lists template images, such as backgrounds and ornaments, as
 * OptionMenu items loaded by ImageLoader from each item's source. Mode 1 uses the ornament layout,
 * with a premium badge and coin price, and routes premium taps separately; any other mode uses the
 * background layout. An optional tint is applied with a MULTIPLY color filter unless the tint
 * field holds its sentinel value. Mode and tint are read when holders are created and bound, so
 * set them before the list binds.
 */
package com.zaldavel.createquetes.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenveto.textonphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.entities.OptionMenu;

import java.util.List;

public class TemplateImageAdapter extends RecyclerView.Adapter {

    private List<OptionMenu> items;
    private TemplateImageListener listener;
    // -121412221 means no tint
    private int tintColor = -121412221;
    private int mode;

    public TemplateImageAdapter(List<OptionMenu> items) {
        this.items = items;
        tintColor = -121412221;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TemplateImageViewHolder createTemplateImageViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only 1 selects the ornament layout; 0 and every other value get the background layout.
        if (mode == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_temp_ornament, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_temp_background, parent, false);
        }
        return new TemplateImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TemplateImageViewHolder) holder, position);
    }

    public void setListener(TemplateImageListener listener) {
        this.listener = listener;
    }

    public void setTintColor(int color) {
        this.tintColor = color;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void bindViewHolder(final TemplateImageViewHolder holder, final int position) {
        holder.item = items.get(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 0 premium status is ignored and every tap goes to onItemClick. In other
                // modes a premium item goes to onPremiumItemClick.
                if (mode == 0) {
                    if (listener != null) {
                        listener.onItemClick(holder.item);
                    }
                } else {
                    if (holder.item.isPremium()) {
                        listener.onPremiumItemClick(holder.item);
                    } else {
                        if (listener != null) {
                            listener.onItemClick(holder.item);
                        }
                    }
                }
            }
        });
        ImageLoader.getInstance().displayImage(holder.item.getSource(), holder.image);
        // MULTIPLY scales each color channel by the tint, e.g. white pixels take the tint color
        // and black pixels stay black. Binds without a tint leave the image's color filter as it
        // was.
        if (tintColor != -121412221) {
            holder.image.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        }

        // Only rows in the ornament layout get badge updates; errors there are only printed.
        if (mode == 1) {
            try {
                if (holder.item.isPremium()) {
                    holder.coinText.setText(String.valueOf(holder.item.getCoin()));
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTemplateImageViewHolder(viewGroup, viewType);
    }

    public interface TemplateImageListener {
        void onItemClick(OptionMenu templateItem);

        void onPremiumItemClick(OptionMenu optionMenu);
    }

    /**
     * Holds the row's image, badge and coin views; item is reassigned on every bind.
     */
    public class TemplateImageViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        private final ImageView image;
        private final View premiumBadge;
        private final TextView coinText;
        public OptionMenu item;

        public TemplateImageViewHolder(View view) {
            super(view);
            root = view;
            image = view.findViewById(R.id.ivImageView);
            premiumBadge = view.findViewById(R.id.ivPremium);
            coinText = view.findViewById(R.id.tvCoin);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
