/*
 * Describes a template as a background URI, a design size and a list of JItem images, each
 * carrying its own frame and URI. All fields start null and are only read through the getters.
 */
package com.zaldavel.createquetes.lib.entities;

import java.util.List;

/**
 * What a canvas starts from: the background image URI (as ImageLoader takes it), the design size
 * and the image items placed over the background. listItem may stay null.
 */
public class STemplate {

    private List<JItem> listItem;
    private String imagePath;
    private SSize size;

    public String getImagePath() {
        return imagePath;
    }

    public List<JItem> getListItem() {
        return listItem;
    }

    public SSize getSize() {
        return size;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSize(SSize size) {
        this.size = size;
    }
}
