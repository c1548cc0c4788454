/*
 * Shows a screen where a bundled image can be shared and a save folder chosen. initViews, the
 * BaseActivity hook overridden here, finds every view, sets up the toolbar, shows the app storage
 * directory as the default path and attaches the click handlers. Each share handler decodes the
 * drawable bg_temp_1 itself and hands it on in one of three ways: as a PNG written to the public
 * Pictures directory and sent through a system chooser, as Facebook share content, or as a
 * MediaStore entry passed to a Google+ share intent. The static savePath keeps the default
 * directory so the default button can restore the label after the folder chooser has changed it.
 */
package com.fenveto.textonphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codekidlabs.storagechooser.StorageChooser;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.zaldavel.createquetes.activities.BaseActivity;
import com.zaldavel.createquetes.lib.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SaveAndShareActivity extends BaseActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;

    /**
     * Set in initViews to the absolute path of the app storage directory. Being static, it is
     * shared by every instance of this activity and overwritten each time one initialises; the
     * folder chooser changes only the label, never this field.
     */
    private static String savePath;

    private ImageView outputPreview;
    private ImageView choosePathButton;
    private ImageView defaultPathButton;

    private TextView savePathText;

    /**
     * Facebook SDK button whose content is set once by createShareContent; shareFacebookButton
     * builds its own content on each click and opens a ShareDialog instead.
     */
    private ShareButton facebookShareButton;
    private ImageView shareFacebookButton;
    private ImageView shareGPlusButton;
    private ImageView shareMoreButton;

    private LinearLayout saveImageLayout;
    private LinearLayout setWallpaperLayout;

    /**
     * Wraps the decoded drawable in a one-photo ShareMediaContent with a caption and hashtag and
     * attaches it to facebookShareButton. It must therefore run only after that button has been
     * looked up in initViews.
     */
    private void createShareContent(){
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bg_temp_1);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .setCaption("#Create Quotes")
                .build();
        ShareMediaContent content = new ShareMediaContent.Builder()
                .addMedium(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#FenveTo").build())
                .build();
        facebookShareButton.setShareContent(content);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_save_and_share;
    }

    @Override
    protected void initViews() {

        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        outputPreview = findViewById(R.id.imgImageOutputPreview);
        choosePathButton = findViewById(R.id.imgChooseSavePath);
        defaultPathButton = findViewById(R.id.tvImageSaveDefault);
        savePathText = findViewById(R.id.tvImageSavePath);
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll paths
        // too long for the line.
        savePathText.setSelected(true);

        facebookShareButton = findViewById(R.id.fb_share_button);

        shareFacebookButton = findViewById(R.id.shareFacebook);
        shareGPlusButton = findViewById(R.id.shareGPlus);
        shareMoreButton = findViewById(R.id.shareMore);

        saveImageLayout = findViewById(R.id.lnSaveImage);
        setWallpaperLayout = findViewById(R.id.lnSetWallpaper);

        // getSupportActionBar is null when no action bar was installed, so the up-arrow setup is
        // guarded; the arrow's clicks arrive in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // A failure here is only printed, so the rest of the view setup still runs.
        try {
            toolbar.setCollapsible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs each vertical offset of the app bar, which is 0 when fully expanded and grows more
        // negative as it collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                appBarLayout.getTotalScrollRange();

                Log.d("mAppBarLayout", String.valueOf(verticalOffset));
            }
        });

        // The path goes into both the static field and the label, so the default button can put it
        // back later.
        savePath = FileUtils.getAppStorageDir().getAbsolutePath();
        savePathText.setText(savePath);

        saveImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setWallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        shareMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bg_temp_1);
                    OutputStream output;
                    String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Share_" + UUID.randomUUID().toString() + ".png";
                    File dest = new File(fileName);
                    output = new FileOutputStream(dest);
                    // The finally block closes the stream even when compress or flush throws. The
                    // quality of 100 does not affect PNG output, which is lossless.
                    try {
                        image.compress(Bitmap.CompressFormat.PNG, 100, output);
                        output.flush();
                    } finally {
                        //now close
                        output.close();
                    }
                    Uri screenshotUri = Uri.parse("file://" + dest.getPath());
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "From CQ with love");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    sharingIntent.setType("image/*");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        choosePathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills every label of the StorageChooser dialog from the escaped strings below,
                // then builds a chooser limited to directories that accepts custom paths, can
                // create folders and shows a memory bar.
                try {
                    /* Storage Chooser */
                    com.codekidlabs.storagechooser.Content content = new com.codekidlabs.storagechooser.Content();

                    content.setCreateLabel("T\u1ea1o");
                    content.setInternalStorageText("Thi\u1ebft b\u1ecb");
                    content.setCancelLabel("H\u1ee7y b\u1ecf");
                    content.setSelectLabel("Ch\u1ecdn");
                    content.setNewFolderLabel("Th\u01b0 m\u1ee5c m\u1edbi");
                    content.setFolderErrorToastText("C\u00f3 l\u1ed7i khi t\u1ea1o th\u01b0 m\u1ee5c m\u1edbi");
                    content.setFolderCreatedToastText("Th\u01b0 m\u1ee5c m\u1edbi \u0111\u00e3 \u0111\u01b0\u1ee3c t\u1ea1o");
                    content.setOverviewHeading("Ch\u1ecdn n\u01a1i l\u01b0u \u1ea3nh");

                    StorageChooser chooser = new StorageChooser.Builder()
                            .withActivity(SaveAndShareActivity.this)
                            .withFragmentManager(getFragmentManager())
                            .allowCustomPath(true)
                            .allowAddFolder(true)
                            .setDialogTitle("Ch\u1ecdn n\u01a1i l\u01b0u \u1ea3nh")
                            .setType("dir")
                            .withMemoryBar(true)
                            .withContent(content)
                            .build();

                    // The select listener is registered right after show(). On selection it only
                    // replaces the label text with the chosen path and logs it; savePath keeps the
                    // default.
                    chooser.show();

                    // get path that the user has chosen
                    chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                        @Override
                        public void onSelect(String path) {
                            savePathText.setText(path);
                            Log.e("SELECTED_PATH", path);
                        }

                    });

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        defaultPathButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Puts the label back to the directory recorded at startup, undoing any folder
                    // picked in the chooser.
                    savePathText.setText(savePath);
                }catch (Exception e){

                }
            }
        });

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // This must come after facebookShareButton has been found above, because
        // createShareContent writes its content into that button.
        createShareContent();

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh single-photo SharePhotoContent on each click. AUTOMATIC mode lets
                // ShareDialog choose the native app or the web dialog, whichever is available.
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bg_temp_1);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .setCaption("#FenveTo")
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(new ShareHashtag.Builder().setHashtag("#FenveTo").build())
                        .build();
                ShareDialog shareDialog = new ShareDialog(SaveAndShareActivity.this);
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        });

        shareGPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Copies the picture into the MediaStore and returns the new image's content URI
                    // as a string, or null if storing fails.
                    String url = MediaStore.Images.Media
                            .insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.bg_temp_1), null, null);
                    // Builds the Google+ share intent with the MediaStore URI as its stream and
                    // text as its caption, then launches it with request code 0.
                    Intent shareIntent = new PlusShare.Builder(SaveAndShareActivity.this)
                            .setType("image/*")
                            .setText("#Create Quote")
                            .addStream(Uri.parse(url))
                            .getIntent();

                    startActivityForResult(shareIntent, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to previous activity (if there is any)
        }
        // Other items, and the home item after finish(), still reach the base implementation,
        // whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
