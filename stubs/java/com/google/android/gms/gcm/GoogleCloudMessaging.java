// Stand-in for Google Play services' GoogleCloudMessaging: only the scope constant that
// InstanceID.getToken is called with.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
