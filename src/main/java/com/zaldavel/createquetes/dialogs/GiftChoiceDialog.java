/*
 * Full-screen dialog that offers three choices: opening UpgradeActivityV2, starting
 * RewardedActivity, or opening GiftCodeDialog. The constructor styles the window, sets the layout
 * and wires each choice. The video choice checks the network first. When stored preferences and
 * AdsManager both say ads have ended, it shows when that period ends but still lets the user start
 * a video. Every choice except the upgrade one closes this dialog once the next screen or dialog
 * is opened.
 */
package com.zaldavel.createquetes.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenveto.textonphoto.R;
import com.fenveto.textonphoto.SplashActivity;
import com.fenveto.textonphoto.UpgradeActivityV2;
import com.fenveto.textonphoto.common.AdsManager;
import com.zaldavel.createquetes.RewardedActivity;
import com.zaldavel.createquetes.crypto.BackupHelper;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.util.Date;

public class GiftChoiceDialog extends Dialog {

    private final Context context;
    private final View newAppBadge;
    private final ImageView otherAppIcon;
    private final TextView otherAppView;

    public GiftChoiceDialog(final Context context) {
        super(context, R.style.Theme_Dialog);

        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // any content is added.
        configureDialog(this, true);

        this.context = context;
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.dialog_choise_gift);
        findViewById(R.id.tvUpdatePro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only works when the dialog was created from SplashActivity; from any other
                    // context the cast fails, the exception is logged and the tap does nothing.
                    // The result comes back to that activity's onActivityResult with request code
                    // 2910.
                    SplashActivity activity= (SplashActivity) context;
                    activity.startActivityForResult(new Intent(activity,UpgradeActivityV2.class),2910);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.tvWatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(!hasNetworkInfo(getContext()))
                    {
                        Toast.makeText(getContext(), getContext().getString(R.string.no_internet_ad), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The stored flag and AdsManager must both report that ads have ended before
                    // the waiting message is shown; otherwise the video starts at once.
                    boolean isAdsEnded=AppPreferences.getInstance().getBoolean("IsEndAds");
                    if(AdsManager.isAdsEnded()&&isAdsEnded) {
                        // The end time is stored as text in "yyyy/MM/dd HH:mm"; if it doesn't
                        // parse, parseDate returns null, formatting that null throws, and the
                        // outer catch swallows it, so nothing opens.
                        Date endDate= BackupHelper.parseDate(AppPreferences.getInstance().getString("EndAds"),"yyyy/MM/dd HH:mm");

                        new MaterialDialog.Builder(getContext())
                                .title(R.string.try_after)

                                .content(Html.fromHtml(String.format(getContext().getString(R.string.success_video_des),
                                        "<font color=\"#F50057\">"+BackupHelper.formatDate(endDate,"yyyy/MM/dd HH:mm")+"</font>")))

                                .positiveText(R.string.common_button_ok)
                                .negativeText(R.string.watch_ads)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    // Even during the wait, the negative button still lets the
                                    // user start the video.
                                    @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                                        getContext().startActivity(new Intent(getContext(), RewardedActivity.class));
                                        dismiss();
                                    }
                                })
                                .show();
                    }else {
                        getContext().startActivity(new Intent(getContext(), RewardedActivity.class));
                        dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift code dialog is shown before this one is dismissed, and both use the
                // same context.
                GiftCodeDialog codeDialog=new GiftCodeDialog(getContext());
                codeDialog.show();
                dismiss();
            }
        });
        otherAppView= findViewById(R.id.tvOtherApp);
        otherAppIcon=  findViewById(R.id.tvIconOther);
        newAppBadge=  findViewById(R.id.newApp);
        newAppBadge.setVisibility(View.GONE);
        if(!isConnected(getContext()))
            return;
    }

    /**
     * Only checks that an active network exists, while isConnected also requires that network to
     * be connected.
     */
    private boolean hasNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    public void configureDialog(Dialog dialog, boolean cancelable) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_null);
        dialog.setCancelable(cancelable);
    }

    /**
     * A failure while querying connectivity counts as connected, so an error here never blocks the
     * caller.
     */
    public boolean isConnected(Context context) {
        try {
            ConnectivityManager conManager =
                    (ConnectivityManager) context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork =
                    conManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
            return true;
        }

        return false;
    }

}
