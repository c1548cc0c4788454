/*
 * Holds four integer color settings as a mutable bean with a no-argument constructor, a full
 * constructor, and a getter and setter for each field. Nothing here checks ranges or links one
 * field to another, so any int is stored exactly as given.
 */
package com.zaldavel.createquetes.entities;

public class Color {

    private int colorPrimary;
    private int value;
    private int saturationValue;
    private int opacityValue;

    /**
     * Leaves all four fields at zero until the setters run.
     */
    public Color() {
    }

    /**
     * Each argument is stored in the field of the same name.
     */
    public Color(int colorPrimary, int value, int saturationValue, int opacityValue) {
        this.colorPrimary = colorPrimary;
        this.value = value;
        this.saturationValue = saturationValue;
        this.opacityValue = opacityValue;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public int getOpacityValue() {
        return opacityValue;
    }

    public int getSaturationValue() {
        return saturationValue;
    }

    public int getValue() {
        return value;
    }

    public void setColorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public void setOpacityValue(int opacityValue) {
        this.opacityValue = opacityValue;
    }

    public void setSaturationValue(int saturationValue) {
        this.saturationValue = saturationValue;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
