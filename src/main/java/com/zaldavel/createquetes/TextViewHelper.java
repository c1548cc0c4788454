/*
 * Static helpers that style a TextView: applyTextAlign maps an align code through TextAlign to a
 * gravity, and applyShadow sets or clears the shadow layer based on a vertical offset.
 */
package com.zaldavel.createquetes;

import android.view.Gravity;
import android.widget.TextView;

import com.zaldavel.createquetes.enums.TextAlign;

public class TextViewHelper {
    public static void applyTextAlign(TextView textView, int align) {
        try {
            // A code that matches none of the three values leaves the gravity as it was. Any
            // exception is only printed.
            if (TextAlign.getTextAlign(align) == TextAlign.LEFT) {
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else
            if (TextAlign.getTextAlign(align) == TextAlign.CENTER) {
                textView.setGravity(Gravity.CENTER);
            } else
            if (TextAlign.getTextAlign(align) == TextAlign.RIGHT) {
                textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyShadow(TextView textView, int shadowColor, int shadowDY) {
        // a zero offset clears the shadow
        if (shadowDY == 0) {
            textView.setShadowLayer(0, 0, shadowDY, android.R.color.transparent);
        } else {
            // The blur radius 4.5 and x offset 3.5 are fixed; only the y offset and the color come
            // from the caller.
            textView.setShadowLayer(4.5f, 3.5f, shadowDY, shadowColor);
        }
    }

}
