package com.fenveto.textonphoto;

import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
    public static boolean adsBlocked = false;
}
