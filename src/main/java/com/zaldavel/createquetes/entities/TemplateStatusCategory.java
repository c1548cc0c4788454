/*
 * Describes one template category: a name, a folder string, two counts, a background string and a
 * list of TemplateContent entries. TemplateStatusData collects these in a list. Nothing checks
 * that the counts match the list size or any folder contents.
 */
package com.zaldavel.createquetes.entities;

import java.util.List;

public class TemplateStatusCategory {

    /**
     * Read and written through getBgPath and setBgPath, not through accessors named after the
     * field. The five-argument constructor leaves it null.
     */
    private String bgImage;
    private List<TemplateContent> contentOnline;
    private String folder;
    private String name;
    private int totalBg;
    private int totalImage;

    /**
     * Leaves every field null or zero, for callers that fill the object through its setters.
     */
    public TemplateStatusCategory() {}

    public TemplateStatusCategory(List<TemplateContent> contentOnline, String folder, String name, int totalBg, int totalImage) {
        this.contentOnline = contentOnline;
        this.folder = folder;
        this.name = name;
        this.totalBg = totalBg;
        this.totalImage = totalImage;
    }

    public String getBgPath() {
        return bgImage;
    }

    public List<TemplateContent> getContentOnline() {
        return contentOnline;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public int getTotalBg() {
        return totalBg;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public void setBgPath(String backgroundImage) {
        this.bgImage = backgroundImage;
    }

    public void setContentOnline(List<TemplateContent> contentOnline) {
        this.contentOnline = contentOnline;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalBg(int totalBg) {
        this.totalBg = totalBg;
    }

    public void setTotalImage(int totalImage) {
        this.totalImage = totalImage;
    }
}
