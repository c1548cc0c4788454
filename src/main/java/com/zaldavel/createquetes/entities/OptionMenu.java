/*
 * Holds the data for font and background rows, filled through setters and read by the pickers and
 * the editor. For a premium font, the editor passes getSource to unlockPremium,
 * FontPickerSheet.unlockFont and setTextFont, and getCoin as the price.
 */
package com.zaldavel.createquetes.entities;

/**
 * One row of the font and background lists. source is the asset path or file path of the item and
 * text its caption. type: 0 plain, 1 new (not yet seen), 3 a font file the user added. favorite marks a
 * favourite; premium items cost coin coins to unlock.
 */
public class OptionMenu {

    private int type;
    private String source;
    private String text;
    /**
     * Only stored and read back here; nothing in this class ties it to type or premium.
     */
    private boolean favorite;
    private boolean premium;
    private int coin;

    public int getCoin() {
        return coin;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }
}
