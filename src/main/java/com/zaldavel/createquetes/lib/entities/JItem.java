/*
 * Plain holder that pairs an image URI with the SFrame it fills. A template lists these so each
 * image can be placed on the canvas. Both fields stay null until they are set.
 */
package com.zaldavel.createquetes.lib.entities;

/**
 * One image a template places on the canvas: the image URI (as ImageLoader takes it, for example
 * "assets://...") and the frame it fills.
 */
public class JItem {

    private SFrame frame;
    private String imagePath;

    public SFrame getFrame() {
        return frame;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setFrame(SFrame frame) {
        this.frame = frame;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
