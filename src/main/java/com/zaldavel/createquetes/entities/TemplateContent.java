/*
 * Wraps one text string, which is set at construction and can be replaced through the setter.
 * There is no no-argument constructor, so every instance needs its text up front.
 */
package com.zaldavel.createquetes.entities;

public class TemplateContent {

    private String textStatus;

    public TemplateContent(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }
}
