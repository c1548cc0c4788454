package com.fenveto.textonphoto;

import android.support.v7.app.AppCompatActivity;

public class QuotesActivity extends AppCompatActivity {
}
