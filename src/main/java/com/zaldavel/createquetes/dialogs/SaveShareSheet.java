/*
 * Shows an edited bitmap in a full-height bottom sheet, where the user can save it, crop it, set
 * it as wallpaper, choose a save folder or share it. Before showing, the caller hands over the
 * bitmap with setBitmap and may also call setSaveMode and setMainActivity. onCreateView inflates
 * the layout and arranges for the sheet to expand once the dialog shows, and onViewCreated wires
 * every button. The handlers share three pieces of state: image is the current picture and is
 * replaced by crops, originalImage is where each crop starts, and savedImageUri is filled by a
 * save and reused by sharing. Two AppPreferences keys persist across sheets: "URL_SAVED" holds the
 * chosen folder, and "IsSaveFirst" controls the first-save hint and the bounce animation.
 */
package com.zaldavel.createquetes.dialogs;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codekidlabs.storagechooser.StorageChooser;
import com.fenveto.textonphoto.App;
import com.fenveto.textonphoto.MainActivityv2;
import com.fenveto.textonphoto.R;
import com.fenveto.textonphoto.SplashActivity;
import com.fenveto.textonphoto.common.AdsManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusShare;
import com.zaldavel.createquetes.crypto.BackupHelper;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.BitmapUtils;
import com.zaldavel.createquetes.lib.DensityUtils;
import com.zaldavel.createquetes.lib.FileUtils;
import com.zaldavel.createquetes.lib.NotificationHelper;
import com.zaldavel.createquetes.lib.ShareHelper;

import java.io.File;
import java.util.Date;

/**
 * A fragment built with the no-argument constructor has no context field set, so getScreenHeight
 * falls back to the application context in that case.
 */
public class SaveShareSheet extends BottomSheetDialogFragment {
    private LinearLayout saveImageLayout, setWallpaperLayout, closeLayout;
    private ImageView choosePathView, defaultPathView, previewView, facebookShareView, googlePlusView, shareMoreView;
    private ShareButton facebookShareButton;
    private TextView savePathText;
    private View cropLayout;
    private View rootView;
    /**
     * setBitmap points both fields at the same bitmap, and only a crop later makes image differ
     * from originalImage.
     */
    private Bitmap image, originalImage;
    private AdView adView;
    private MainActivityv2 mainActivity;
    private View bottomLayout;

    /**
     * A value of 1 writes to NotificationHelper.getSavedPngFile(). Any other value, including the
     * default 0, writes to getSavedFile().
     */
    private int saveMode;

    /**
     * This holds a handle only while the bounce runs, so the save click can stop it. It stays null
     * once "IsSaveFirst" is set.
     */
    private YoYo.YoYoString saveAnimation;

    /**
     * This stays null until a save writes a file and its notification returns a URI. The "more"
     * share button reuses it to skip saving again.
     */
    private Uri savedImageUri;

    /**
     * Lint flags fragments with non-default constructors because the platform recreates fragments
     * through the no-argument constructor. After such a recreation, context is null.
     */
    @SuppressLint("ValidFragment")
    public SaveShareSheet(Context context) {
        this.context = context;
    }

    public SaveShareSheet() {

    }

    /**
     * This may be null, and getScreenHeight fills it in lazily from App.getAppContext().
     */
    private Context context;


    /**
     * Returns true whenever ConnectivityManager reports any active network entry. It needs the
     * fragment attached, because it goes through getActivity().
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }

    /**
     * Builds Facebook share content from the bundled drawable resource, not from the edited image,
     * with a caption and a hashtag. It attaches that content to the ShareButton, which must
     * already be looked up before this is called.
     */
    private void loadShareContent() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.bg_temp_1);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(icon).setCaption("#Create Quotes").build();

        ShareMediaContent content = new ShareMediaContent.Builder()
                .addMedium(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#FenveTo").build())
                .build();
        facebookShareButton.setShareContent(content);
    }

    /**
     * Reads the default display's height in pixels through WindowManager. It uses the stored
     * context, or the application context when that is null.
     */
    private int getScreenHeight() {
        if (context == null) context = App.getAppContext();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            return metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the fallback height, returned only when the display lookup throws.
        return 1280;
    }

    /**
     * Bounces the save button for up to 50 repeats of 2000 ms each, roughly 100 seconds, but only
     * while no save has set "IsSaveFirst". saveImageLayout must already be assigned, which is why
     * onViewCreated calls this right after finding it.
     */
    public void playSaveAnimation() {
        try {
            if (!AppPreferences.getInstance().getBoolean("IsSaveFirst")) {
                // The listener callbacks do nothing. The returned YoYoString is kept so the save
                // handler can stop the animation.
                saveAnimation = YoYo.with(Techniques.Bounce).repeat(50).duration(2000).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(saveImageLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSaveMode(int saveMode) {
        this.saveMode = saveMode;
    }

    /**
     * Applies the bitmap through WallpaperManager on the calling thread and reports success or
     * failure with a toast. Any exception from setBitmap is caught and turned into the error
     * toast.
     */
    public void setWallpaper(Bitmap bmp) {
        WallpaperManager wallPaperManager = WallpaperManager.getInstance(getActivity());
        try {
            wallPaperManager.setBitmap(bmp);
            Toast.makeText(getActivity(), getString(R.string.set_wall_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.set_wall_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void setMainActivity(MainActivityv2 mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Must be called before the sheet's view is created, because the deferred preview and every
     * handler read image.
     */
    public void setBitmap(Bitmap image) {
        this.image = image;
        this.originalImage = image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with no parent. The sheet's container and its layout params only exist after
        // the dialog attaches this view.
        rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_save_n_share, null);

        try {
            // The work is deferred to OnShowListener because rootView's parent, the design
            // library's bottom sheet frame, only exists once the dialog is shown.
            this.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        // The parent's CoordinatorLayout params carry the sheet's behavior. A
                        // ClassCastException here is caught and leaves the default sheet height.
                        View bottomSheet = (View) rootView.getParent();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                        CoordinatorLayout.Behavior behavior = params.getBehavior();

                        // Expand the sheet to the full screen height
                        if (behavior != null && behavior instanceof BottomSheetBehavior) {
                            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
                            ((BottomSheetBehavior) behavior).setPeekHeight(getScreenHeight());
                            // Registering sheetCallback here means that dragging the sheet fully
                            // down dismisses the fragment. requestLayout makes the new peek height
                            // take effect.
                            rootView.requestLayout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Destroys the ad view after the fragment itself is torn down. adView stays null when the
     * layout has no ad view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is declared final so the save handler can hide the hint once the user saves.
        final TextView tvSaveFirst = rootView.findViewById(R.id.tvSaveFirst);
        try {
            if (!AppPreferences.getInstance().getBoolean("IsSaveFirst")) {
                tvSaveFirst.setVisibility(View.VISIBLE);
                tvSaveFirst.setText(Html.fromHtml(getString(R.string.not_save_first)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adView = rootView.findViewById(R.id.adView);
            // The banner is requested only if the view exists, SplashActivity.adsBlocked is not
            // set, "ISREMOVEAD" is false, and AdsManager does not report ads as ended.
            if (adView != null && SplashActivity.adsBlocked != true && AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", false) != true && !AdsManager.isAdsEnded()) {
                AdRequest adRequest = new AdRequest
                        .Builder()
                        .addTestDevice("D619CA0329AE25D654BF12A0B8F5975D")
                        .addTestDevice("24622CD4AFCBD0377AD9E75088EEB751")
                        .build();
                adView.loadAd(adRequest);
                // A click hides the banner and sets the process-wide SplashActivity.adsBlocked
                // flag. It also stores a true flag under a key built from
                // BackupHelper.formatDefault(new Date()) plus the suffix "adss".
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        try {
                            adView.setVisibility(View.GONE);
                            SplashActivity.adsBlocked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            AppPreferences.getInstance().putBoolean(BackupHelper.formatDefault(new Date()) + "adss", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The banner only becomes visible once an ad has actually loaded.
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        previewView = rootView.findViewById(R.id.imgImageOutputPreview);

        bottomLayout = rootView.findViewById(R.id.layoutBottom);

        // Posting defers the sizing until after layout, so bottomLayout.getHeight() returns a
        // measured value instead of 0. For example, if DensityUtils.getScreenHeight() gives 1920,
        // the bottom layout is 600 and dpToPx(60) gives 180, the preview gets a height of 1140.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = previewView.getLayoutParams();
                params.height = (int) (DensityUtils.getScreenHeight() - bottomLayout.getHeight() - DensityUtils.dpToPx(60));

                previewView.setLayoutParams(params);

                previewView.setImageBitmap(image);
            }
        });

        cropLayout = rootView.findViewById(R.id.lnCrop);
        // Cropping always starts from originalImage, so repeated crops do not compound. Each
        // result replaces image and the preview but never originalImage.
        cropLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ImageCropDialog(getActivity(), false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }, originalImage, new ImageCropDialog.CropCallback() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCropped(Bitmap bitmap) {
                        image = bitmap;
                        previewView.setImageBitmap(image);
                    }
                }).show();
            }
        });

        choosePathView = rootView.findViewById(R.id.imgChooseSavePath);
        defaultPathView = rootView.findViewById(R.id.tvImageSaveDefault);
        savePathText = rootView.findViewById(R.id.tvImageSavePath);
        // A TextView only scrolls a marquee ellipsis while it is selected, so this lets a long
        // path scroll if the layout enables marquee.
        savePathText.setSelected(true);

        facebookShareButton = rootView.findViewById(R.id.fb_share_button);
        facebookShareView = rootView.findViewById(R.id.shareFacebook);
        googlePlusView = rootView.findViewById(R.id.shareGPlus);
        shareMoreView = rootView.findViewById(R.id.shareMore);
        saveImageLayout = rootView.findViewById(R.id.lnSaveImage);
        playSaveAnimation();
        setWallpaperLayout = rootView.findViewById(R.id.lnSetWallpaper);
        closeLayout = rootView.findViewById(R.id.lnClose);


        // Shows the folder that FileUtils.ensureDirectory derives from the stored "URL_SAVED"
        // value, including when that key is absent.
        savePathText.setText(FileUtils.ensureDirectory(AppPreferences.getInstance().getString("URL_SAVED")));

        // The save flow runs in order: hide the hint, pick a file by saveMode, write it, post a
        // notification that yields the content URI, show a toast, set "IsSaveFirst", and then
        // handle the side effects. Only a failure in writing, notifying or the toast reaches the
        // outer catch and its error toast. The later steps each have their own try, so one failure
        // there does not skip the rest.
        saveImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    tvSaveFirst.setVisibility(View.GONE);
                    File file;
                    if (saveMode == 1)
                        file = NotificationHelper.getSavedPngFile();
                    else
                        file = NotificationHelper.getSavedFile();

                    // Writes the current image, which reflects any crop, and returns the file that
                    // was written. Its path feeds both the notification and the toast.
                    File savedFile = BitmapUtils.saveBitmapToFile(image, file);
                    savedImageUri = NotificationHelper.showSavedImageNotification(getActivity(), image, savedFile.getAbsolutePath(), savedFile.getName());
                    Toast.makeText(getActivity(), getString(R.string.image_save_success) + " " + savedFile.getPath(), Toast.LENGTH_LONG).show();
                    // The flag is set only after a successful write, so the hint and the bounce do
                    // not return on the next sheet.
                    AppPreferences.getInstance().putBoolean("IsSaveFirst", true);

                    try {
                        if (mainActivity != null) {
                            mainActivity.saved = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (saveAnimation != null)
                            saveAnimation.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Passes 3 when mainActivity.adDisplayed is already true, otherwise 2. The
                    // close button uses 1 in that second case.
                    try {
                        if (mainActivity != null) {
                            if (mainActivity.adDisplayed) {
                                mainActivity.maybeShowAd(3);
                            } else
                                mainActivity.maybeShowAd(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The wallpaper crop starts from the current image rather than originalImage and uses a
        // fixed aspect ratio. The cropped result goes straight to setWallpaper and does not
        // replace image.
        setWallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageCropDialog cropDialog = new ImageCropDialog(getActivity(), false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }, image, new ImageCropDialog.CropCallback() {
                    @Override
                    public void onDismissed() {

                    }

                    @Override
                    public void onCropped(Bitmap bitmap) {
                        setWallpaper(bitmap);
                    }
                });

                cropDialog.setFixedAspect(true);
                cropDialog.show();
            }
        });

        // Both layers of try catch everything, so dismiss() runs after the ad call whatever
        // happens there.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    try {
                        if (mainActivity != null) {
                            if (mainActivity.adDisplayed) {
                                mainActivity.maybeShowAd(3);
                            } else
                                mainActivity.maybeShowAd(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
            }
        });

        // If an earlier save stored savedImageUri, this shares that URI at once. Otherwise it
        // shows a progress dialog and, one second later on the main thread, saves to
        // getSavedFile() regardless of saveMode, obtains a URI from the notification, and sends
        // the share intent.
        shareMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (savedImageUri != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                        // The text extra carries a store page address built from this app's
                        // package name.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                        startActivity(shareIntent);
                    } else {
                        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.app_name)
                                .content(R.string.please_wait)
                                .progress(true, 0).show();

                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    File savedFile = BitmapUtils.saveBitmapToFile(image, NotificationHelper.getSavedFile());
                                    try {
                                        // Only this call has its own catch, so a notification
                                        // failure still dismisses the dialog and starts the share,
                                        // using whatever URI savedImageUri held before.
                                        savedImageUri = NotificationHelper.showSavedImageNotification(getActivity(), image, savedFile.getAbsolutePath(), savedFile.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    progressDialog.dismiss();

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, savedImageUri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                    startActivity(shareIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }, 1000);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a directory-only StorageChooser with localized labels, where the user can enter a
        // custom path or add a folder. The listener is attached after show(), and a selection is
        // handled when the user picks a directory.
        choosePathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    com.codekidlabs.storagechooser.Content chooserContent = new com.codekidlabs.storagechooser.Content();
                    chooserContent.setCreateLabel(getString(R.string.create));
                    chooserContent.setInternalStorageText(getString(R.string.device));
                    chooserContent.setCancelLabel(getString(R.string.cancel));
                    chooserContent.setSelectLabel(getString(R.string.pick));
                    chooserContent.setNewFolderLabel(getString(R.string.new_folder_save));
                    chooserContent.setFolderErrorToastText(getString(R.string.error_new_folder));
                    chooserContent.setFolderCreatedToastText(getString(R.string.success_choise_url));
                    chooserContent.setOverviewHeading(getString(R.string.choise_url_save));

                    StorageChooser storageChooser = new StorageChooser.Builder()
                            .withActivity(getActivity())
                            .withFragmentManager(getActivity().getFragmentManager())
                            .allowCustomPath(true)
                            .allowAddFolder(true)
                            .setDialogTitle(getString(R.string.pick_url_save))
                            .setType("dir")
                            .withMemoryBar(true)
                            .withContent(chooserContent)
                            .build();

                    storageChooser.show();

                    storageChooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                        @Override
                        public void onSelect(String path) {
                            try {
                                Toast.makeText(getActivity(), getString(R.string.image_will_save) + " " + path, Toast.LENGTH_SHORT).show();
                                try {
                                    savePathText.setText(path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppPreferences.getInstance().putString("URL_SAVED", path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Removes the stored folder, then asks ensureDirectory for the path it yields with no
        // stored value, and shows that path. Any exception is swallowed without feedback.
        defaultPathView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppPreferences.getInstance().remove("URL_SAVED");
                    String defUrl = FileUtils.ensureDirectory(AppPreferences.getInstance().getString("URL_SAVED"));
                    Toast.makeText(getActivity(), getString(R.string.image_will_save) + " " + defUrl, Toast.LENGTH_SHORT).show();
                    savePathText.setText(defUrl);
                } catch (Exception e) {

                }
            }
        });

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // This runs after facebookShareButton is assigned, because loadShareContent calls
        // setShareContent on it.
        loadShareContent();

        // If the online check itself throws, the handler goes on to share anyway, and only a
        // confirmed offline state stops it. The share runs one second later through ShareHelper
        // with the current image, independent of savedImageUri.
        facebookShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isOnline()) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.app_name)
                        .content(R.string.please_wait)
                        .progress(true, 0).show();

                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper shareHelper = new ShareHelper();
                        shareHelper.shareBitmap(getActivity(), image);
                        progressDialog.dismiss();

                    }
                }, 1000);
            }
        });

        // Every tap saves the image to getSavedFile() again and overwrites savedImageUri before
        // building the Google+ share intent. The intent is launched with request code 101.
        googlePlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isOnline()) {
                        Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                            .title(R.string.app_name)
                            .content(R.string.please_wait)
                            .progress(true, 0).show();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File savedFile = BitmapUtils.saveBitmapToFile(image, NotificationHelper.getSavedFile());
                                progressDialog.dismiss();
                                savedImageUri = NotificationHelper.showSavedImageNotification(getActivity(), image, savedFile.getAbsolutePath(), savedFile.getName());

                                Intent shareIntent = new PlusShare.Builder(getActivity())
                                        .setType("image/*")
                                        .setText("#CreateQuote")
                                        .addStream(savedImageUri)
                                        .getIntent();
                                startActivityForResult(shareIntent, 101);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), getString(R.string.error_google_plush), Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * This field is initialized when the fragment is constructed, so it already exists when the
     * show listener registers it. Reaching STATE_HIDDEN dismisses the dialog fragment, and other
     * states are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

    };
}
