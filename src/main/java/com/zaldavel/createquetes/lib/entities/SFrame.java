/*
 * Groups an SSPoint and an SSize into one rectangle. Both parts start null and are set separately,
 * so a reader must check each for null.
 */
package com.zaldavel.createquetes.lib.entities;

/**
 * A rectangle: its top-left point and its size, in pixels.
 */
public class SFrame {

    private SSPoint point;
    private SSize size;

    public SSPoint getPoint() {
        return point;
    }

    public SSize getSize() {
        return size;
    }

    public void setPoint(SSPoint point) {
        this.point = point;
    }

    public void setSize(SSize size) {
        this.size = size;
    }
}
