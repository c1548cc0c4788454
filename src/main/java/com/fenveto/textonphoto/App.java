/*
 * Sets up the process once at startup: it stores itself as the static instance, then initialises
 * the Facebook SDK, the image loader, the database and the Billing object, in that order. Other
 * code reaches these through getInstance, getAppContext and getBilling.
 */
package com.fenveto.textonphoto;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.solovyev.android.checkout.Billing;

import util.DatabaseManager;

public class App extends Application {
    public static String BILLING_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";

    private static App instance;
    private Billing billing;

    public static App getInstance() {
        return instance;
    }

    /**
     * Dereferences instance, so it throws a NullPointerException if called before onCreate has
     * run.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DatabaseManager.getInstance().open();
        // getPublicKey reads the static field on each call, so Billing gets whatever
        // BILLING_PUBLIC_KEY holds at that moment.
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                return BILLING_PUBLIC_KEY;
            }
        });
    }

    public Billing getBilling() {
        return billing;
    }
}
