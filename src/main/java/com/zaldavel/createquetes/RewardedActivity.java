package com.zaldavel.createquetes;

import android.support.v7.app.AppCompatActivity;

public class RewardedActivity extends AppCompatActivity {
}
