/*
 * Shows a small promo dialog for one of several other apps, chosen by type, with a close link and
 * a download link. Both links finish the host activity as well as dismissing the dialog. The
 * constructor picks which of three preset app rows is visible and, for type 4, rewrites the third
 * row's title and icon. Download maps type to a package name and opens its store page, first as a
 * market: link and then as an https link when nothing handles market:.
 */
package com.zaldavel.createquetes.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenveto.textonphoto.R;

public class MoreAppsDialog extends Dialog {

    private final View app1View;
    private final View app2View;
    private final View app3View;
    private final TextView title3;
    private final ImageView icon3;
    private Activity activity;

    public MoreAppsDialog(final Activity activity, final int type) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_show_more);

        this.app1View = findViewById(R.id.app1);
        this.app2View = findViewById(R.id.app2);
        app3View = findViewById(R.id.app3);
        icon3 = findViewById(R.id.iv3);
        title3 = findViewById(R.id.tv3);

        findViewById(R.id.tvClose).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        MoreAppsDialog.this.activity.finish();
                    }
                });
        // Exactly one row stays visible: type 0 shows app2, type 1 shows app1, and any other value
        // shows app3.
        if(type == 0) {
            app2View.setVisibility(View.VISIBLE);
            app1View.setVisibility(View.GONE);
            app3View.setVisibility(View.GONE);
        }else if(type == 1) {
            app1View.setVisibility(View.VISIBLE);
            app2View.setVisibility(View.GONE);
            app3View.setVisibility(View.GONE);
        }else {
            app3View.setVisibility(View.VISIBLE);
            app2View.setVisibility(View.GONE);
            app1View.setVisibility(View.GONE);
            if(type == 4) {
                title3.setText(R.string.closet);
                icon3.setImageResource(R.drawable.closet_icon);
            }
        }
        findViewById(R.id.tvDownload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Types 0 and 2, and any value not matched below, open the default package, while
                // 1, 3 and 4 each get their own. So type 2 shows row three but links to the
                // default package.
                String packageName = "studio.slight.timertodo";
                if(type == 1) {
                    packageName = "studio.slight.offscreen";
                } else if(type == 3) {
                    packageName = "com.note.noti.notinote";
                } else if(type == 4) {
                    packageName = "outfit.style.mycloset";
                }
                try {
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,Uri.parse("market://details?id=" + packageName));
                    // NEW_TASK and CLEAR_TOP are added to the market intent only; the https
                    // fallback starts without them.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e){
                    Intent marketIntent = new Intent(
                            Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    activity.startActivity(marketIntent);
                }

                // Dismiss and finish run after either launch path, so the host activity closes
                // once the store page has been started.
                dismiss();
                MoreAppsDialog.this.activity.finish();
            }
        });
    }
}
