/*
 * Holds the sender id that RegistrationIntentService passes to InstanceID.getToken.
 */
package com.fenveto.textonphoto.common.entities;

public class Const {
    public static String PROJECT_NUMBER  = "YOUR_GCM_SENDER_ID";
}
