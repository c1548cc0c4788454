/*
 * Template for the app's activities: onCreate plays an entry animation, inflates the subclass
 * layout and then calls the subclass hooks in a fixed order, while finish plays the matching exit
 * animation.
 */
package com.zaldavel.createquetes.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import com.fenveto.textonphoto.R;

abstract public class BaseActivity extends AppCompatActivity {

    /**
     * @return layoutId
     */
    protected abstract @LayoutRes
    int getLayoutResId();

    /**
     * init UI
     */
    protected abstract void initViews();

    /**
     * load data
     */
    protected abstract void loadData();

    /**
     * all listeners
     */
    protected abstract void setupListeners();

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            overridePendingTransition(R.anim.activity_open_translate,R.anim.activity_close_scale);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be inflated before initViews looks up views, and setupListeners runs
        // only after loadData; any exception in these steps is logged and the activity closes
        // instead of showing a half-built screen.
        try {
            setContentView(getLayoutResId());
            initViews();
            loadData();
            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
