/*
 * Shows a full-screen dialog where the user can type a gift code to turn off ads, share the app
 * link, show or hide a guide section, and email support. The constructor does all the setup: it
 * styles the window, inflates the layout and wires four click handlers. The Next handler checks
 * the typed text against validCodes, which builds the accepted codes from this device's ANDROID_ID
 * and the app's versionCode, so a code matches only one device and one version. On a match it
 * writes the ISREMOVEAD flag through AppPreferences and closes the dialog. sendMail builds a
 * support email whose subject carries the same device id.
 */
package com.zaldavel.createquetes.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenveto.textonphoto.R;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class GiftCodeDialog extends Dialog {

	private EditText codeInput;
	private View guideLayout;

	public GiftCodeDialog(Context context) {
		super(context, R.style.Theme_Dialog);
		// applyDialogStyle requests FEATURE_NO_TITLE, which Android accepts only before content is
		// set, so this call has to stay ahead of setContentView.
		applyDialogStyle(this, true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_giftcode);
		codeInput = findViewById(R.id.etCode);
		guideLayout = findViewById(R.id.layoutGuilde);
		findViewById(R.id.lnShare).setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Copying to the clipboard and starting the share sheet sit in separate try
				// blocks, so a clipboard failure still lets the share intent start.
				try {
					// API levels below 11 have only the older android.text ClipboardManager, which
					// takes plain text; newer levels take a ClipData.
					if (android.os.Build.VERSION.SDK_INT < 11) {
						android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard
								.setText("https://play.google.com/store/apps/details?id=com.fenveto.textonphoto");
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData
								.newPlainText(
										"Copied Text",
										"https://play.google.com/store/apps/details?id=com.fenveto.textonphoto");
						clipboard.setPrimaryClip(clip);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Best application to make quote https://play.google.com/store/apps/details?id=com.fenveto.textonphoto");
					sendIntent.setType("text/plain");
					getContext().startActivity(sendIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		findViewById(R.id.tvShowMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap switches the guide between VISIBLE and GONE, and GONE also frees the
				// space it took in the layout.
				if (guideLayout.getVisibility() == View.VISIBLE) {
					guideLayout.setVisibility(View.GONE);
				} else {
					guideLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = codeInput.getText().toString();
				boolean validate = false;
				// The comparison ignores case, so typing the upper-case form of a code still
				// matches.
				for (String s : validCodes(getContext())) {
					if (s.equalsIgnoreCase(code)) {
						validate = true;
						break;
					}
				}
				// A wrong code only shows an error toast and leaves the dialog open for another
				// try.
				if (validate) {
					AppPreferences.getInstance().putBoolean("ISREMOVEAD", true);
					Toast.makeText(getContext(), getContext().getString(R.string.removeads_success), Toast.LENGTH_SHORT).show();
					dismiss();
				} else {
					Toast.makeText(getContext(), getContext().getString(R.string.removeads_error), Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.lnSendMail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMail(getContext(), "support@mail.example");
			}
		});
	}

	// Codes that remove ads on this device, built from the device id and the app version
	public static List<String> validCodes(Context c) {
		// If reading the id or the package info fails, the codes are still built with an empty id
		// or a version of 0. For example, with id "abc" and versionCode 12, both entries are their
		// prefix followed by "abc12".
		List<String> l = new ArrayList<String>();
		String idStr = "";
		try {
			idStr = android.provider.Settings.Secure.getString(
					c.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int c_version = 0;
		try {
			c_version = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		l.add("xoaquangcao" + idStr + c_version);
		l.add("removeads" + idStr + c_version);
		return l;
	}
	public static void sendMail(Context context, String mail) {
        // A null address or null context returns without doing anything, and the outer catch
        // swallows every other failure.
        if (mail == null) return;
        if (context == null) return;
        try {
            String idStr = android.provider.Settings.Secure.getString(context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            mail = mail.trim();

            String brand = android.os.Build.BRAND;
            String device = android.os.Build.DEVICE;
            String version = Build.VERSION.RELEASE;
            String resolution = "";
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                @SuppressWarnings("deprecation")
                Display d = wm.getDefaultDisplay();
                // The size comes from the deprecated Display width and height. If that fails, the
                // subject carries an empty resolution.
                resolution = Integer.toString(d.getWidth()) + "x" + Integer.toString(d.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The subject reads as the EmailFrom string, then " gift ", brand, a space, device,
            // "ac" and the id, then " (release,WxH)", for example "(8.0,1080x1920)".
            String subject = context.getResources().getString(R.string.EmailFrom) + " gift "
                    + brand + " " + device + "ac" + idStr + " (" + version + "," + resolution + ")";

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            // The address is split on commas, so one string can name several recipients.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, mail.split(","));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(emailIntent, "Send mail"));

        } catch (Exception e) {
        }
    }
	/**
	 * Called on this dialog from the constructor. It removes the title bar, sets the background
	 * drawable and applies the cancelable flag.
	 */
	public void applyDialogStyle(Dialog d, boolean cancelable) {
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.getWindow().setBackgroundDrawableResource(R.drawable.bg_null);
		d.setCancelable(cancelable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
