/*
 * Mutable bean holding the style and content of a text overlay and its frame: eleven int settings
 * plus two strings, the font and the text itself. Each field has exactly one getter and one
 * setter, and none of them checks or converts its value. No constructor is declared, so a new
 * instance starts with every int at zero and both strings null until the setters fill them in.
 */
package com.zaldavel.createquetes.entities;

public class PhotoProperties {

    /**
     * Colors and sizes are held as bare ints, so any packed color value or pixel count fits
     * without conversion, and nothing rejects a negative.
     */
    private int backgroundColorFrame;
    private int opacityFrame;
    private int widthFrame;
    private int paddingFrame;
    /**
     * Kept as a raw int code, and nothing in this class limits it to a set of allowed values.
     */
    private int gravityText;
    private int borderFrame;
    private int colorText;
    private int shadowColorText;
    private int borderColorText;
    /**
     * Also a raw int code; the bean neither validates it nor maps it to a style constant.
     */
    private int styleText;
    private int sizeText;
    /**
     * Kept as a String rather than as a loaded Typeface, so the bean holds no Android objects and
     * can be built without a Context.
     */
    private String fontText;
    /**
     * The text to draw, stored by reference; it stays null until setContent is called.
     */
    private String content;

    public int getBackgroundColorFrame() {
        return backgroundColorFrame;
    }

    public int getBorderColorText() {
        return borderColorText;
    }

    public int getBorderFrame() {
        return borderFrame;
    }

    public int getColorText() {
        return colorText;
    }

    public String getContent() {
        return content;
    }

    public String getFontText() {
        return fontText;
    }

    public int getGravityText() {
        return gravityText;
    }

    public int getOpacityFrame() {
        return opacityFrame;
    }

    public int getPaddingFrame() {
        return paddingFrame;
    }

    public int getShadowColorText() {
        return shadowColorText;
    }

    public int getSizeText() {
        return sizeText;
    }

    public int getStyleText() {
        return styleText;
    }

    public int getWidthFrame() {
        return widthFrame;
    }

    public void setBackgroundColorFrame(int backgroundColorFrame) {
        this.backgroundColorFrame = backgroundColorFrame;
    }

    public void setBorderColorText(int borderColorText) {
        this.borderColorText = borderColorText;
    }

    public void setBorderFrame(int borderFrame) {
        this.borderFrame = borderFrame;
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontText(String fontText) {
        this.fontText = fontText;
    }

    public void setGravityText(int gravityText) {
        this.gravityText = gravityText;
    }

    public void setOpacityFrame(int opacityFrame) {
        this.opacityFrame = opacityFrame;
    }

    public void setPaddingFrame(int paddingFrame) {
        this.paddingFrame = paddingFrame;
    }

    public void setShadowColorText(int shadowColorText) {
        this.shadowColorText = shadowColorText;
    }

    public void setSizeText(int sizeText) {
        this.sizeText = sizeText;
    }

    public void setStyleText(int styleText) {
        this.styleText = styleText;
    }

    public void setWidthFrame(int widthFrame) {
        this.widthFrame = widthFrame;
    }
}
