/*
 * Has getters only: both fields come from parsing the reply, and obj stays null unless the parser
 * sets it.
 */
package com.fenveto.textonphoto.common.entities;

/**
 * The ads-info reply: a status and, when it is true, the app's settings in obj.
 */
public class ObjectResponAppManager {
    private boolean status;
    private PackageInfo obj;

    public PackageInfo getObj() {
        return obj;
    }

    public boolean isStatus() {
        return status;
    }
}
