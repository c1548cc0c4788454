/*
 * Holds one push registration for writing only: it has setters and no getters, so its fields are
 * read only by whatever turns it into JSON.
 */
package com.fenveto.textonphoto.common.entities;

/**
 * A push-registration record, sent as JSON to the device register call. Field names are the JSON
 * keys.
 */
public class Device {
    private String devicecode;
    private String devicetoken;
    /**
     * An int code for the device kind, 0 when never set.
     */
    private int devicetype;
    private boolean isactive;
    private String lang;

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setIsactive(boolean isactive) {
        this.isactive = isactive;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
