/*
 * Mutable pixel coordinate held as doubles. The no-argument constructor gives (0, 0), so a point
 * can also be filled in later through the setters.
 */
package com.zaldavel.createquetes.lib.entities;

/**
 * A point in pixels.
 */
public class SSPoint {

    private double x;
    private double y;

    public SSPoint() {
    }

    public SSPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }
}
