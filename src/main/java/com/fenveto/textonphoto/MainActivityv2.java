package com.fenveto.textonphoto;

import android.support.v7.app.AppCompatActivity;

public class MainActivityv2 extends AppCompatActivity {
    public boolean saved;
    public boolean adDisplayed;

    public void maybeShowAd(int type) {
    }

    public void onAdEvent(int count) {
    }
}
