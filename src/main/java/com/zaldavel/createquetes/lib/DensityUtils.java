package com.zaldavel.createquetes.lib;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zaldavel.createquetes.lib.entities.SFrame;

/**
 * Screen sizes, dp conversion and view helpers. The sizes come from the system display metrics,
 * so they can be read before any activity exists (for example in static constants).
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Pixels for a size in dp. For example 32dp is 64px at density 2.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Call in the dialog's onCreate before setContentView: drops the title bar and makes the back
     * key and a touch outside dismiss the dialog only when cancelable is true.
     */
    public static void setupDialog(Dialog dialog, boolean cancelable) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Adds child so that it fills parent.
     */
    public static void addFullSize(ViewGroup parent, View child) {
        if (parent instanceof FrameLayout) {
            parent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Adds child at frame, every value multiplied by scale: its size is the frame's size and its
     * top-left margins the frame's point. A frame with no point starts at 0,0; one with no size
     * wraps the child's content.
     */
    public static void addScaled(ViewGroup parent, View child, SFrame frame, double scale) {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int left = 0;
        int top = 0;
        if (frame != null) {
            if (frame.getSize() != null) {
                width = (int) Math.round(frame.getSize().getWidth() * scale);
                height = (int) Math.round(frame.getSize().getHeight() * scale);
            }
            if (frame.getPoint() != null) {
                left = (int) Math.round(frame.getPoint().getX() * scale);
                top = (int) Math.round(frame.getPoint().getY() * scale);
            }
        }
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = left;
            params.topMargin = top;
            parent.addView(child, params);
        } else {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
            params.leftMargin = left;
            params.topMargin = top;
            parent.addView(child, params);
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's size. A view that has not been laid
     * out yet is first measured and laid out at its own wanted size. Returns null when the view
     * still has no area.
     */
    public static Bitmap toBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
