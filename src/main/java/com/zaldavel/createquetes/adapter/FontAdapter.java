/*
 * A RecyclerView adapter that lists font options. Each row shows the font name drawn in that
 * font's own typeface, a position number, favorite and premium state, and icons that depend on the
 * type. It keeps the full list and a separate filtered list; showFavoritesOnly and showAll rebuild
 * the filtered list from the full list, and rows bind from the filtered list. Taps go to a
 * FontListener, and favorite toggles and seen-new items are recorded in QuoteCache. Deleting a
 * user font also removes it from the "ListFontUser" preference JSON. Typeface loading tries
 * FontCache first and then a file path; a failed load resets FontPickerSheet.fontMenus.
 */
package com.zaldavel.createquetes.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenveto.textonphoto.App;
import com.fenveto.textonphoto.QuoteCache;
import com.fenveto.textonphoto.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldavel.createquetes.dialogs.FontPickerSheet;
import com.zaldavel.createquetes.entities.FontCache;
import com.zaldavel.createquetes.entities.OptionMenu;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's own list, taken from the constructor, so delete clicks remove entries
     * from it.
     */
    private List<OptionMenu> allOptions;
    /**
     * Holds the rows visible now, and bind positions index into it. It is always its own list,
     * refilled from allOptions.
     */
    private List<OptionMenu> shownOptions;
    private Context context;
    /**
     * May stay null. Row taps do nothing until it is set, while favorite toggles still update
     * QuoteCache.
     */
    private FontListener listener;

    public FontAdapter(List<OptionMenu> options, Context context) {
        allOptions = options;
        this.context = context;
        shownOptions = new ArrayList<>(); //Must create a new array!, if not allOptions will be clear when shownOptions be clear
        shownOptions.addAll(allOptions);
    }


    /**
     * Keeps the order of allOptions. With no favorites the list becomes empty and getItemCount
     * returns 0.
     */
    public void showFavoritesOnly() {
        shownOptions.clear();
        for (OptionMenu option : allOptions) {
            if (option.isFavorite()) {
                shownOptions.add(option);
            }
        }
        // A full refresh is used because any subset of rows may have appeared or disappeared.
        notifyDataSetChanged();
    }

    public void showAll() {
        shownOptions.clear();
        shownOptions.addAll(allOptions);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return shownOptions.size();
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FontViewHolder) holder, position);
    }


    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final FontViewHolder holder, final int position) {
        // The holder keeps the bound option, and the listeners below are replaced on every bind,
        // so taps act on the option bound last.
        holder.option = shownOptions.get(position);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listener != null) {
                        try {
                            // Tapping a new (type 1) item records it through
                            // QuoteCache.addRemovedTemplate. setType(0) then runs for every type,
                            // so a user font (type 3) also becomes type 0 after a tap and shows no
                            // delete button on its next bind.
                            if (holder.option.getType() == 1) {
                                QuoteCache.getInstance().addRemovedTemplate(holder.option.getSource());
                            }
                            holder.option.setType(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Premium items go to onPremiumItemClick instead of onItemClick.
                        if (holder.option.isPremium()) {
                            listener.onPremiumItemClick(holder.option);
                        } else {
                            listener.onItemClick(holder.option);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (holder.option.isFavorite()) {
            holder.favorIcon.setImageResource(R.drawable.ic_favorite_yellow_700_24dp);
        } else {
            holder.favorIcon.setImageResource(R.drawable.ic_favorite_border_grey_500_24dp);
        }


        // The premium badge shows the coin price; for other rows the badge is hidden.
        if (holder.option.isPremium()) {
            holder.premiumBadge.setVisibility(View.VISIBLE);
            holder.coinText.setText(String.valueOf(holder.option.getCoin()));
        } else {
            holder.premiumBadge.setVisibility(View.GONE);
        }


        holder.favorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This does the same new-item clearing as a row tap, and it runs before the
                    // favorite flag flips.
                    if (holder.option.getType() == 1) {
                        QuoteCache.getInstance().addRemovedTemplate(holder.option.getSource());
                    }
                    holder.option.setType(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The flag flips in memory first, then QuoteCache is updated to match. A toast
                    // appears only when a favorite is added.
                    holder.option.setFavorite(!holder.option.isFavorite());
                    if (holder.option.isFavorite()) {
                        QuoteCache.getInstance().addFavorite(holder.option.getSource());

                        Toast.makeText(context, R.string.added_favor, Toast.LENGTH_SHORT).show();
                    } else {
                        QuoteCache.getInstance().removeFavorite(holder.option.getSource());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebinding this row makes the heart icon follow the new state.
                notifyItemChanged(position);
            }
        });

        // These defaults, including a no-op delete listener, reset whatever a recycled holder
        // kept. The type branches below turn parts back on.
        holder.deleteIcon.setVisibility(View.GONE);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.numberText.setVisibility(View.VISIBLE);
        holder.folderIcon.setVisibility(View.GONE);

        // type 1: new item, type 3: font added by the user
        if (holder.option.getType() == 1) {
            holder.newIcon.setVisibility(View.VISIBLE);
            holder.newIcon.setImageResource(R.drawable.new_icon);
            holder.deleteIcon.setVisibility(View.GONE);

        } else if (holder.option.getType() == 3) {
            holder.numberText.setVisibility(View.GONE);
            holder.folderIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option leaves the stored user list, allOptions and shownOptions.
                    removeFromUserList(holder.option.getSource());
                    allOptions.remove(holder.option);
                    shownOptions.remove(holder.option);
                    // The removal is reported at the position captured when this row was bound.
                    notifyItemRemoved(position);
                }
            });
            holder.newIcon.setVisibility(View.GONE);

        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.newIcon.setVisibility(View.GONE);
        }


        holder.nameText.setText(holder.option.getText());

        // Numbers are 1-based positions in shownOptions, so they change under the favorites
        // filter, e.g. the third favorite shows 3.
        holder.numberText.setText(String.valueOf(position + 1));

        applyFont(holder.option.getSource(), holder.nameText);

    }

    /**
     * The preference holds a JSON array of strings. The match ignores case, e.g. stored "/f/A.ttf"
     * matches "/f/a.ttf". Only the first match is removed, and the list is then written back. A
     * missing key or no match leaves the preference untouched, and exceptions are only printed.
     */
    public void removeFromUserList(String name) {
        try {
            Gson gson = new Gson();
            String json = AppPreferences.getInstance().getString("ListFontUser");
            if (json != null) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                List<String> userFonts = gson.fromJson(json, type);
                boolean isIn = false;
                for (String s : userFonts) {
                    if (s.equalsIgnoreCase(name)) {
                        // The stored spelling is the one removed.
                        name = s;
                        isIn = true;
                        break;
                    }
                }
                if (isIn) {
                    // This removes by equals using the stored spelling, so exactly one equal entry
                    // goes.
                    userFonts.remove(name);
                    AppPreferences.getInstance().putString("ListFontUser", gson.toJson(userFonts));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is first looked up in FontCache, then loaded as a file path. When the file load
     * throws, the name is dropped from the user list and FontPickerSheet.fontMenus is set to
     * null.
     */
    public void applyFont(String name, TextView textView) {

        Typeface tf = null;
        try {
            tf = FontCache.getTypeface(name, App.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null from FontCache, or an exception there, leads to loading the name as a file path.
        if (tf == null) {
            try {
                tf = Typeface.createFromFile(name);
            } catch (Exception e) {
                e.printStackTrace();
                removeFromUserList(name);
                FontPickerSheet.fontMenus = null;
            }
        }

        // tf can still be null here when both loads failed, and it is applied as it is. A null
        // name skips the typeface step entirely.
        if (name != null) {
            try {
                textView.setTypeface(tf);
            } catch (Exception e) {
                e.printStackTrace();
                removeFromUserList(name);
                FontPickerSheet.fontMenus = null;
            }
        }
    }


    /**
     * Caches the row's child views once per inflated item, so a bind does no view lookups. option
     * is reassigned on every bind.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        private final TextView nameText;
        private final TextView coinText;
        private final ImageView favorIcon;
        private final ImageView deleteIcon;
        private final ImageView newIcon;
        private final TextView numberText;
        private final ImageView folderIcon;
        private final View premiumBadge;
        public OptionMenu option;

        public FontViewHolder(View view) {
            super(view);
            root = view;
            nameText = view.findViewById(R.id.tvText);
            numberText = view.findViewById(R.id.tvNo);
            coinText = view.findViewById(R.id.tvCoin);
            newIcon = view.findViewById(R.id.ivIcon);
            deleteIcon = view.findViewById(R.id.ivDelete);
            favorIcon = view.findViewById(R.id.ivFavor);
            premiumBadge = view.findViewById(R.id.ivPremium);
            folderIcon = view.findViewById(R.id.ivIconFolder);

        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createFontViewHolder(viewGroup, viewType);
    }

    /**
     * Receives row taps; OptionMenu.isPremium decides which of the click methods is called.
     */
    public interface FontListener {
        void onItemClick(OptionMenu fontItem);

        void onPremiumItemClick(OptionMenu fontItem);

        void onPremiumRequested();
    }

}
