/*
 * An EditText subclass with only a context constructor, which gives the text field of a sticker
 * its own type.
 */
package com.zaldavel.createquetes.lib.sticker;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field of a text sticker.
 */
public class StickerText extends EditText {

    public StickerText(Context context) {
        super(context);
    }
}
