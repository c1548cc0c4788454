/*
 * A RecyclerView adapter that previews text styles (TextParam) as sample rows, each labelled with
 * a placeholder string and its row position. A param with a non-empty tag view is drawn with its
 * background color, alpha, corner radius, font and style, and gets a delete button that asks for
 * confirmation; any other param is shown plain. Color, shadow and paint flags are applied to every
 * non-null param, after which TextOverlayView.applyStyles adds its text style. Taps and confirmed
 * deletes go to a TextParamListener, and a delete also removes the param from the shared list.
 */
package com.zaldavel.createquetes.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenveto.textonphoto.App;
import com.fenveto.textonphoto.R;
import com.zaldavel.createquetes.TextViewHelper;
import com.zaldavel.createquetes.lib.entities.TextParam;
import com.zaldavel.createquetes.lib.sticker.TextOverlayView;

import java.util.List;

public class TextParamAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * This is the caller's list, used directly, so setItems and deletes change it in place.
     */
    private List<TextParam> params;
    private TextParamListener listener;


    public TextParamAdapter(Context context, List<TextParam> params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public int getItemCount() {
        return params.size();
    }

    public TextParamViewHolder createTextParamViewHolder(ViewGroup parent, int viewType) {
        return new TextParamViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_temp_text, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((TextParamViewHolder) holder, position);
    }

    public void setListener(TextParamListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final TextParamViewHolder holder, int position) {
        holder.bind(params.get(position), position);
    }

    /**
     * Builds a new rectangle drawable with square corners on each call. bind then sets alpha and
     * radius on this drawable, which is why the cast to GradientDrawable there succeeds.
     */
    public void applyBackground(TextParam param, TextView tv) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(0);
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(param.getColorBackground());
        tv.setBackgroundDrawable(shape);
    }

    public void setItems(List<TextParam> textParams) {
        // If textParams is this same list, clear empties it first and the adapter ends up with no
        // rows.
        params.clear();
        params.addAll(textParams);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTextParamViewHolder(viewGroup, viewType);
    }

    public interface TextParamListener {
        void onItemClick(TextParam textParam);

        void onDeleteClick(TextParam textParam);
    }

    public class TextParamViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView textView;
        private final View deleteIcon;

        public TextParamViewHolder(View view) {
            super(view);
            root = view;
            textView = view.findViewById(R.id.tvText);
            deleteIcon = view.findViewById(R.id.ivDelete);
        }

        void bind(final TextParam param, int position) {
            if (param != null) {
                // Only params with a non-empty tag view get styling and a delete button; e.g. a
                // param whose tag view is "" is shown plain.
                if (param.getTagView() != null && param.getTagView().length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The param is removed only when the positive button is pressed;
                                // cancel leaves everything unchanged.
                                new MaterialDialog.Builder(context)
                                        .content(R.string.confirm_delete)
                                        .positiveColor(ContextCompat.getColor(context, R.color.memory_status_color))
                                        .positiveText(R.string.common_button_ok)
                                        .negativeText(R.string.cancel)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                               @Override
                                               public void onClick(MaterialDialog dialog, DialogAction which) {
                                                   try {
                                                       // The param leaves the list before the listener
                                                       // hears of it. The whole list is then refreshed
                                                       // because later positions shift.
                                                       params.remove(param);
                                                       listener.onDeleteClick(param);
                                                       notifyDataSetChanged();

                                                   } catch (Exception ex) {
                                                       ex.printStackTrace();
                                                   }
                                               }
                                           }
                                        )
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    try {
                        applyBackground(param, textView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Drawable alpha runs from 0, fully transparent, to 255, fully opaque.
                        textView.getBackground().setAlpha(param.getAlphaBackground());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The cast relies on applyBackground having just set a GradientDrawable.
                        // If that step failed, an older background of another type makes the cast
                        // throw, and the exception is only printed.
                        GradientDrawable shape = (GradientDrawable) textView.getBackground();
                        shape.setCornerRadius(param.getRadius());
                        textView.setBackgroundDrawable(shape);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Typeface tf = null;
                        try {
                            // The font value is tried as an asset path first, then as a file path.
                            // If both fail, tf stays null and setTypeface(null, style) applies the
                            // style to the default typeface.
                            tf = Typeface.createFromAsset(App.getAppContext().getAssets(), param.getFont());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (tf == null) {
                            try {
                                tf = Typeface.createFromFile(param.getFont());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        textView.setTypeface(tf, param.getStyle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Clears the typeface, background and delete button that a recycled, styled
                    // row may still carry.
                    textView.setTypeface(null);
                    textView.setBackground(null);
                    deleteIcon.setVisibility(View.GONE);
                }
                // The label is the placeholder string plus the 0-based position, e.g. the first
                // row ends in " 0".
                textView.setText(context.getString(R.string.tempText) + " " + position);
                textView.setTextColor(param.getColor());
                // A shadow offset of 0 clears the shadow.
                TextViewHelper.applyShadow(textView, param.getColorShadow(), param.getShadowDY());
                try {
                    // Clearing the flags but anti-alias first stops flags from a recycled row
                    // carrying over. applyStyles then sets this row's flags.
                    textView.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (param.getTextStyle() != null) {
                    try {
                        TextOverlayView.applyStyles(param.getTextStyle(), textView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Set outside the null check, so a row with a null param still reports a tap, passing
            // null.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(param);
                }
            });
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
