/*
 * Routes the user from the home screen. The editor button starts MainActivityv2, any other click
 * opens the gift dialog, and Back opens the more-apps dialog instead of leaving. Each creation
 * asks AdsManager for the ads config and starts the push registration service.
 */
package com.fenveto.textonphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.common.smac.RegistrationIntentService;
import com.zaldavel.createquetes.dialogs.GiftChoiceDialog;
import com.zaldavel.createquetes.dialogs.MoreAppsDialog;

/**
 * The home screen. It fetches the ads config, starts the push registration and offers the
 * editor and the gift menu; Back shows the exit dialog.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set for the rest of the process once a banner ad is clicked.
     */
    public static boolean adsBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btnEditor).setOnClickListener(this);
        findViewById(R.id.btnGift).setOnClickListener(this);

        // Runs on every onCreate, so the config is fetched again whenever the screen is recreated.
        AdsManager.loadAdsConfig(this, getPackageName(), true);
        startService(new Intent(this, RegistrationIntentService.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnEditor) {
            startActivity(new Intent(this, MainActivityv2.class));
        } else {
            new GiftChoiceDialog(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back by itself never finishes this screen.
        new MoreAppsDialog(this, 0).show();
    }
}
