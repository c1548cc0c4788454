/*
 * Plain ImageView subclass with only a context constructor. Code can pick out control icons from
 * the other children of a layer by their type.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.content.Context;
import android.widget.ImageView;

/**
 * A control icon of a sticker or text overlay (remove, edit, lock, resize, rotate, flip).
 */
public class IconView extends ImageView {

    public IconView(Context context) {
        super(context);
    }
}
