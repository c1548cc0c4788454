/*
 * Holds every setting of one text overlay as plain fields with working defaults. A fresh instance
 * gives 30 sp white text with a black shadow offset 3, padding 10 and a box 80% of the canvas
 * width, over a fully clear black background. The whole object travels as JSON, so every field
 * goes with a kept style, including x, y and tagView. Nothing here checks ranges, so the setters
 * store whatever they are given.
 */
package com.zaldavel.createquetes.lib.entities;

import com.zaldavel.createquetes.enums.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The look of one text overlay, kept as JSON by QuoteCache. A new TextParam shows readable text:
 * presets change only colours, shadow and styles and keep the rest of these defaults.
 * Units: textSize in sp; padding, radius, x and y in pixels; widthRatio in percent of the canvas
 * width; alphaBackground and textAlpha from 0 (clear) to 255 (opaque); colours are ARGB ints;
 * style is a Typeface style; textAlign a TextAlign value.
 */
public class TextParam {

    private String text = "Your text here";
    /**
     * Asset path or file path of the font; null uses the default typeface.
     */
    private String font;
    private int textSize = 30;
    /**
     * Opaque white: the leading 0xFF is the alpha byte of the ARGB int.
     */
    private int color = 0xFFFFFFFF;
    /**
     * Opaque black, so the shadow is visible over light images.
     */
    private int colorShadow = 0xFF000000;
    /**
     * A vertical shadow offset of 3 places the shadow just below the glyphs.
     */
    private int shadowDY = 3;
    /**
     * Starts as an empty mutable list, so styles can be added in place without a null check.
     * setTextStyle replaces the list, and a null passed there is kept as null.
     */
    private List<TextStyle> textStyle = new ArrayList<TextStyle>();
    /**
     * 0 is Typeface.NORMAL. Typeface.BOLD is 1 and Typeface.ITALIC is 2.
     */
    private int style = 0;
    private int padding = 10;
    private int textAlign = 1;
    /**
     * The text box takes this share of the canvas width. For example, 80 on a 1000 px canvas gives
     * an 800 px box.
     */
    private int widthRatio = 80;
    private int radius = 0;
    /**
     * At 0 the background is fully clear, so colorBackground only shows once the alpha is raised,
     * for example to 120.
     */
    private int alphaBackground = 0;
    private int colorBackground = 0xFF000000;
    /**
     * 255 draws the text fully opaque.
     */
    private int textAlpha = 255;
    /**
     * Set when the param is kept in QuoteCache; the kept copy is found again by it.
     */
    private String tagView;
    /**
     * Both coordinates are 0 until they are set.
     */
    private int x;
    private int y;

    public int getAlphaBackground() {
        return alphaBackground;
    }

    public int getColor() {
        return color;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public int getColorShadow() {
        return colorShadow;
    }

    public String getFont() {
        return font;
    }

    public int getPadding() {
        return padding;
    }

    public int getRadius() {
        return radius;
    }

    public int getShadowDY() {
        return shadowDY;
    }

    public int getStyle() {
        return style;
    }

    public String getTagView() {
        return tagView;
    }

    public String getText() {
        return text;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this param.
     */
    public List<TextStyle> getTextStyle() {
        return textStyle;
    }

    public int getWidthRatio() {
        return widthRatio;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setAlphaBackground(int alphaBackground) {
        this.alphaBackground = alphaBackground;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorBackground(int colorBackground) {
        this.colorBackground = colorBackground;
    }

    public void setColorShadow(int colorShadow) {
        this.colorShadow = colorShadow;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setShadowDY(int shadowDY) {
        this.shadowDY = shadowDY;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTagView(String tagView) {
        this.tagView = tagView;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(List<TextStyle> textStyle) {
        this.textStyle = textStyle;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
