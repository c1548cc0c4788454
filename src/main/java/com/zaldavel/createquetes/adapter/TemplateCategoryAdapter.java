/*
 * A RecyclerView adapter that shows template categories as a name over a background image. The
 * list starts as null and counts as empty until setCategories supplies one; setCategories does not
 * notify the list, so the caller must trigger a refresh. Each row stores its category as the root
 * view's tag, and the click listener, set once per holder, reads that tag, so it reports the
 * category bound last.
 */
package com.zaldavel.createquetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenveto.textonphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavel.createquetes.entities.TemplateStatusCategory;

import java.util.List;

public class TemplateCategoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TemplateStatusCategory> categories;
    private CategoryListener listener;

    public TemplateCategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setCategories is
        // called.
        return categories == null ? 0 : categories.size();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_temp_status_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    public void bindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position));
    }


    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<TemplateStatusCategory> categories) {
        // This replaces the reference without notifyDataSetChanged, so a list already on screen
        // keeps old rows until the caller notifies it.
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createCategoryViewHolder(viewGroup, viewType);
    }

    public interface CategoryListener {
        void onCategoryClick(TemplateStatusCategory category);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private ImageView background;
        private TextView nameText;

        public CategoryViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.relRootView);
            background = view.findViewById(R.id.imgBackground);
            nameText = view.findViewById(R.id.tvCateName);

            // Set once per holder. The category comes from the tag rather than a captured
            // variable, so a recycled holder reports its current category.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time, so setListener may be called after
                    // the rows are bound.
                    if(listener != null) {
                        TemplateStatusCategory cat = (TemplateStatusCategory) view.getTag();
                        listener.onCategoryClick(cat);
                    }
                }
            });
        }
        void bind(TemplateStatusCategory category) {
            // A null category leaves the row's earlier name, image and tag in place.
            if (category != null) {
                root.setTag(category);
                nameText.setText(category.getName());
                // loadImageSync loads and decodes the bitmap before returning, so the image is set
                // during the bind itself.
                background.setImageBitmap(ImageLoader.getInstance().loadImageSync(category.getBgPath()));
            }
        }
    }
}
