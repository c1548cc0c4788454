/*
 * Top-level holder pairing one TemplateStatusFolder with a list of TemplateStatusCategory entries.
 * Both stay null until their setters run, because no constructor is declared.
 */
package com.zaldavel.createquetes.entities;

import java.util.List;

public class TemplateStatusData {

    /**
     * Its type is package-private, so code outside this package can call this getter but cannot
     * name the result's type.
     */
    private TemplateStatusFolder cateOther;
    private List<TemplateStatusCategory> listCateStatus;

    public TemplateStatusFolder getCateOther() {
        return cateOther;
    }

    public List<TemplateStatusCategory> getListCateStatus() {
        return listCateStatus;
    }

    public void setCateOther(TemplateStatusFolder cateOther) {
        this.cateOther = cateOther;
    }

    public void setListCateStatus(List<TemplateStatusCategory> listCateStatus) {
        this.listCateStatus = listCateStatus;
    }
}
