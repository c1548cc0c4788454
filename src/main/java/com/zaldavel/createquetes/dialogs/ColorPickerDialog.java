/*
 * Color picking dialog built on a color wheel and an SV bar that reports live changes, the final
 * pick or a cancel through OnColorSelectedListener. The object itself is an AlertDialog, but init
 * fills a separate AlertDialog.Builder with the inflated layout. show then builds and displays
 * that inner dialog and keeps it in the dialog field so the buttons can dismiss it. In transparent
 * mode, touching the wheel or the bar clears the dialog background so the color can be judged
 * against what lies behind it, and releasing restores the white look.
 */
package com.zaldavel.createquetes.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenveto.textonphoto.R;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.zaldavel.createquetes.views.ColorPickerCustom;
import com.zaldavel.createquetes.views.SVBarCustom;
import com.zaldavel.createquetes.views.TouchActionListener;

public class ColorPickerDialog extends AlertDialog {

    /**
     * Set only by show and null until then, which is why the button handlers check it before
     * dismissing.
     */
    private AlertDialog dialog;
    private ColorPickerCustom colorPicker;
    private SVBarCustom svBar;
    private OnColorSelectedListener listener;
    private int initialColor;
    private TextView pickView, closeView, titleView;
    AlertDialog.Builder builder;

    /**
     * Uses transparent mode by default.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        init(context, initialColor, true);
    }

    public ColorPickerDialog(Context context, int initialColor, boolean isTransparent) {
        super(context);
        init(context, initialColor, isTransparent);
    }

    private void setupPickers(final View view, boolean isTransparent) {
        colorPicker = view.findViewById(R.id.colorPicker);
        svBar = view.findViewById(R.id.svBar);

        if (isTransparent) {
            // The wheel and bar callbacks are identical: on press the background is cleared, the
            // buttons turn white and the title vanishes; on release the primary colors and the
            // white background return, and moves change nothing.
            colorPicker.setCallbackTouch(new TouchActionListener() {
                @Override
                public void onTouchAction(int action) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // The text views are assigned in init after setupPickers returns, but
                            // this callback only runs on a later touch, so they are set by then.
                            try {
                                view.setBackgroundColor(0);
                                pickView.setTextColor(getContext().getResources().getColor(R.color.white));
                                closeView.setTextColor(getContext().getResources().getColor(R.color.white));
                                titleView.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            try {
                                pickView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                closeView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                titleView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                view.setBackgroundColor(0xFFFFFFFF);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            break;
                    }
                }
            });

            svBar.setCallbackTouch(new TouchActionListener() {
                @Override
                public void onTouchAction(int action) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            try {
                                view.setBackgroundColor(0);
                                pickView.setTextColor(getContext().getResources().getColor(R.color.white));
                                closeView.setTextColor(getContext().getResources().getColor(R.color.white));
                                titleView.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            try {
                                pickView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                closeView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                titleView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                                view.setBackgroundColor(0xFFFFFFFF);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // initialColor must already be assigned at this point, which init does before calling
        // setupPickers.
        colorPicker.setOldCenterColor(initialColor);
        colorPicker.setColor(initialColor);
        svBar.setColor(initialColor);
        // Connects the bar to the wheel, so the color read by the pick handler reflects both
        // controls.
        colorPicker.addSVBar(svBar);
        // The change listener is attached after the starting color is set, so setting that color
        // does not reach onColorChanged.
        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                try {
                    // Cleared again on every change, so the background stays transparent while the
                    // user drags.
                    if (isTransparent)
                        view.setBackgroundColor(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dispatchColorChanged(color);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    public void init(final Context context, final int color, boolean isTransparent) {
        initialColor = color;
        builder = new AlertDialog.Builder(context, R.style.Theme_Dialog2);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the builder attaches the view; the white background is
        // the resting state that the touch callbacks restore.
        final View view = inflater.inflate(R.layout.dialog_color_picker, null, false);
        view.setBackgroundColor(0xFFFFFFFF);
        setupPickers(view, isTransparent);

        titleView = view.findViewById(R.id.tvDialogTitle);
        closeView = view.findViewById(R.id.tvClose);
        // Cancel reports the color the dialog started with, not the one currently shown.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (listener != null)
                    listener.onColorCanceled(color);
            }
        });

        pickView = view.findViewById(R.id.tvPick);
        // Pick reports the wheel's color at the moment of the tap.
        pickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (listener != null)
                    listener.onColorPicked(colorPicker.getColor());
            }
        });
        builder.setView(view);
    }

    public interface OnColorSelectedListener {
        /**
         * Callback when the color in the picker changes.
         *
         * @param selectedColor The current color.
         */
        public void onColorChanged(int selectedColor);


        public void onColorPicked(int selectedColor);

        public void onColorCanceled(int selectedColor);
    }

    private void dispatchColorChanged(int color) {
        if (listener != null) {
            listener.onColorChanged(color);
        }
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void show() {
        // Replaces super.show, so the ColorPickerDialog window itself is never shown; only the
        // dialog made by the builder appears.
        if (builder != null)
            dialog = builder.show();
    }
}
