/*
 * Holds one SFrame for a template image area. The frame stays null until setFrame is called.
 */
package com.zaldavel.createquetes.lib.entities;

/**
 * The area a template image item covers on the canvas.
 */
public class JRectangle {

    private SFrame frame;

    public SFrame getFrame() {
        return frame;
    }

    public void setFrame(SFrame frame) {
        this.frame = frame;
    }
}
