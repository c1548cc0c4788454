/*
 * Provides static helpers with no state of their own. The sizes and dp conversion read the system
 * display metrics on each call. The view helpers add children to a parent with FrameLayout params,
 * or draw a view into a bitmap. The margins and gravity set here take effect in a FrameLayout
 * parent, and toBitmap needs the view laid out first.
 */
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
        // COMPLEX_UNIT_DIP multiplies dp by the metrics' density.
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
        // requestWindowFeature must come before any content is set, since Android throws once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Adds child so that it fills parent.
     */
    public static void addFullSize(ViewGroup parent, View child) {
        parent.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds child at frame, every value multiplied by scale: its size is the frame's size and its
     * top-left margins the frame's point.
     */
    public static void addScaled(ViewGroup parent, View child, SFrame frame, double scale) {
        // Example: a 200x100 frame at point (40, 20) with scale 1.5 gives a 300x150 view with
        // margins 60 and 30. Math.round before the cast turns a value such as 150.5 into 151.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) Math.round(frame.getSize().getWidth() * scale),
                (int) Math.round(frame.getSize().getHeight() * scale));
        // Pins the child to the top-left, so leftMargin and topMargin place it at the frame's
        // point.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = (int) Math.round(frame.getPoint().getX() * scale);
        params.topMargin = (int) Math.round(frame.getPoint().getY() * scale);
        parent.addView(child, params);
    }

    /**
     * Draws the laid-out view into a new ARGB_8888 bitmap of its size.
     */
    public static Bitmap toBitmap(View view) {
        // A view not laid out yet has width or height 0, and createBitmap throws for a size below
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view draws itself at its own origin into the new bitmap, which the caller then owns.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
