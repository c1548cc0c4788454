/*
 * Holds one push message for reading only. It has only getters, so its fields come from parsing,
 * and any the parser does not set stay 0 or null.
 */
package com.fenveto.textonphoto.common.entities;

/**
 * A push message, parsed from the message JSON. type picks what a tap opens: 2 the link, 3 the
 * store page of packageName, 4 that store page unless the package is installed, any other the
 * package itself.
 */
public class Notification {
    /**
     * An unset type stays 0, which counts as any other value and opens the package.
     */
    private int type;
    private int notificationid;
    private String link;
    private String packageName;
    private String description;
    private String title;

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public int getNotificationid() {
        return notificationid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
