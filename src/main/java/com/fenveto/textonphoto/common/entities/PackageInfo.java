/*
 * Pairs one SApplication with its list of SAppAds as a plain holder. Both start null, and the
 * setters keep the given references.
 */
package com.fenveto.textonphoto.common.entities;

import java.util.List;

public class PackageInfo {
    private SApplication application;
    private List<SAppAds> listAds;

    public SApplication getApplication() {
        return application;
    }

    public List<SAppAds> getListAds() {
        return listAds;
    }

    public void setApplication(SApplication application) {
        this.application = application;
    }

    public void setListAds(List<SAppAds> listAds) {
        this.listAds = listAds;
    }
}
