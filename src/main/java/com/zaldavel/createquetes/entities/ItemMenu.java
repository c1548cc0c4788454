/*
 * Holds the data for sticker tabs and stickers, filled through setters and read by the sticker
 * picker and the editor. The editor charges getCoin through unlockPremium and keys the unlock
 * record by getUrl. It then clears premium and adds the sticker by getFolder.
 */
package com.zaldavel.createquetes.entities;

/**
 * One sticker tab or sticker. A tab has a drawable icon and the asset folder it lists; a sticker
 * has folder = its image URI ("assets://" + url) and url = its asset path. Premium stickers cost
 * coin coins; isNew marks a tab with a "new" badge.
 */
public class ItemMenu {

    private int drawable;
    private String folder;
    private String url;
    /**
     * Cleared by the editor after a successful unlock, so the same object then counts as free.
     */
    private boolean premium;
    private int coin;
    private boolean isNew;

    public int getCoin() {
        return coin;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getFolder() {
        return folder;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
