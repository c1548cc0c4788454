/*
 * Pairs a list of TextParam entries with a URL string. Both start null. The list is stored by
 * reference, so later changes to the list passed to setTextParam show through getTextParam.
 */
package com.zaldavel.createquetes.entities;

import com.zaldavel.createquetes.lib.entities.TextParam;

import java.util.List;

public class TemplateObject {

    private List<TextParam> textParam;

    private String url;

    public List<TextParam> getTextParam() {
        return textParam;
    }

    public String getUrl() {
        return url;
    }

    public void setTextParam(List<TextParam> textParam) {
        this.textParam = textParam;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
