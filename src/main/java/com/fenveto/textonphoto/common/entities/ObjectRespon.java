/*
 * Holds one success flag, false until set or parsed as true.
 */
package com.fenveto.textonphoto.common.entities;

/**
 * A server reply that only says whether the call succeeded.
 */
public class ObjectRespon {
    private boolean status;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
