/*
 * Width and height held as doubles. Both are fixed by the only constructor and there are no
 * setters, so a different size needs a new object.
 */
package com.zaldavel.createquetes.lib.entities;

/**
 * A width and height in pixels.
 */
public class SSize {

    private double width;
    private double height;

    public SSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }
}
