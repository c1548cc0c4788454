/*
 * Package-private bean with a folder string, a name and two counts, using snake_case field and
 * accessor names. Only code inside this package can name the type directly.
 */
package com.zaldavel.createquetes.entities;

class TemplateStatusFolder {

    private String folder;
    private String name;
    private int total_bg;
    private int total_image;

    /**
     * The only constructor takes all four values, so no empty instance can be made; the setters
     * can still change each value later.
     */
    public TemplateStatusFolder(String folder, String name, int total_bg, int total_image) {
        this.folder = folder;
        this.name = name;
        this.total_bg = total_bg;
        this.total_image = total_image;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public int getTotal_bg() {
        return total_bg;
    }

    public int getTotal_image() {
        return total_image;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal_bg(int total_bg) {
        this.total_bg = total_bg;
    }

    public void setTotal_image(int total_image) {
        this.total_image = total_image;
    }
}
