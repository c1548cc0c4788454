/*
 * Carries one application's settings record as private fields behind plain getters and setters.
 * There is no validation and there are no derived values, so whatever a caller or deserializer
 * sets is returned unchanged.
 */
package com.fenveto.textonphoto.common.entities;

import java.util.Date;

public class SApplication {
    /**
     * Until a setter runs, the int fields read as 0 and activeAds reads as false.
     */
    private int id;
    private String packageName;
    private int timeToReloadConfig;
    private int randomToAds;
    private int randomToShow;
    private boolean activeAds;
    /**
     * The getter and setter pass the same mutable Date instance, so changing it elsewhere also
     * changes this record.
     */
    private Date createDate;

    public Date getCreateDate() {
        return createDate;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRandomToAds() {
        return randomToAds;
    }

    public int getRandomToShow() {
        return randomToShow;
    }

    public int getTimeToReloadConfig() {
        return timeToReloadConfig;
    }

    public boolean isActiveAds() {
        return activeAds;
    }

    public void setActiveAds(boolean activeAds) {
        this.activeAds = activeAds;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRandomToAds(int randomToAds) {
        this.randomToAds = randomToAds;
    }

    public void setRandomToShow(int randomToShow) {
        this.randomToShow = randomToShow;
    }

    public void setTimeToReloadConfig(int timeToReloadConfig) {
        this.timeToReloadConfig = timeToReloadConfig;
    }
}
