/*
 * Runs the photo editor screen. onCreate builds a StickerCanvas on the first bundled background,
 * sends eight buttons to onClick and preloads an interstitial when ads are allowed. Text, colour,
 * font and preset actions all work on canvas.getLastTextViewClicked() and do nothing while it is
 * null. Premium fonts and stickers pass through unlockPremium, which spends coins and writes an
 * unlock record. Gallery backgrounds and quotes from QuotesActivity return through
 * onActivityResult. The save sheet receives a rendered bitmap and calls back maybeShowAd, while
 * onAdEvent may show the interstitial at random until adDisplayed is set.
 */
package com.fenveto.textonphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.common.CoinManager;
import com.fenveto.textonphoto.db.AssetsUnlockDB;
import com.fenveto.textonphoto.model.AssetsUnlock;
import com.fenveto.textonphoto.presets.TextPresets;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zaldavel.createquetes.AssetFiles;
import com.zaldavel.createquetes.adapter.FontAdapter;
import com.zaldavel.createquetes.adapter.TextParamAdapter;
import com.zaldavel.createquetes.dialogs.BackgroundPickerSheet;
import com.zaldavel.createquetes.dialogs.ColorPickerDialog;
import com.zaldavel.createquetes.dialogs.FontPickerSheet;
import com.zaldavel.createquetes.dialogs.SaveShareSheet;
import com.zaldavel.createquetes.dialogs.StickerSheetFragment;
import com.zaldavel.createquetes.entities.IClickEditText;
import com.zaldavel.createquetes.entities.ItemMenu;
import com.zaldavel.createquetes.entities.OptionMenu;
import com.zaldavel.createquetes.enums.TextStyle;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.DensityUtils;
import com.zaldavel.createquetes.lib.entities.STemplate;
import com.zaldavel.createquetes.lib.entities.TextParam;
import com.zaldavel.createquetes.lib.sticker.StickerCanvas;
import com.zaldavel.createquetes.lib.sticker.TextOverlayView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import util.JsonHelper;

/**
 * The editor: a StickerCanvas on a picture from assets/background, and one button per action.
 * Text actions work on the canvas's current text (the last one added or touched).
 */
public class MainActivityv2 extends AppCompatActivity implements View.OnClickListener, IClickEditText {
    /**
     * Request codes told apart in onActivityResult: 11 comes back from the gallery pick started by
     * showBackgrounds, 12 from QuotesActivity started by the Quotes button.
     */
    public static final int REQUEST_BACKGROUND = 11;
    public static final int REQUEST_QUOTE = 12;
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public boolean saved;
    /**
     * Set by showInterstitial only after show() was called. onAdEvent checks it, so random ad
     * events show at most one interstitial, while maybeShowAd ignores it.
     */
    public boolean adDisplayed;

    private StickerCanvas canvas;
    /**
     * Parent of the source TextViews added in addText; onDeleteTextView removes the view it is
     * given from here.
     */
    private FrameLayout sourceTexts;
    InterstitialAd interstitialAd;
    /**
     * Used only by onAdEvent to draw the random chance of an interstitial.
     */
    private final Random random = new Random();

    /**
     * Handed to toggleStyle and setStyle in applyPreset; its callback is empty, so applying styles
     * triggers nothing further here.
     */
    private final TextOverlayView.OnStylesAppliedListener stylesApplied = new TextOverlayView.OnStylesAppliedListener() {
        @Override
        public void onStylesApplied() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sourceTexts = findViewById(R.id.sourceTexts);

        STemplate template = new STemplate();
        // An empty background folder makes get(0) throw. The catch only logs, so the canvas is
        // still built, with no image path set on the template.
        try {
            template.setImagePath("assets://" + AssetFiles.listAssets("background").get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas = new StickerCanvas(this, template);
        DensityUtils.addFullSize((ViewGroup) findViewById(R.id.canvasArea), canvas);
        // When a text is deleted, its source view goes too. The current text is reset to null if
        // it is no longer on the canvas, so later actions hit the null checks instead of a removed
        // overlay.
        canvas.setTextViewListener(new TextOverlayView.OnDeleteListener() {
            @Override
            public void onDeleteTextView(View view) {
                sourceTexts.removeView(view);
                if (!canvas.getMyTextViewList().contains(canvas.getLastTextViewClicked())) {
                    canvas.setLastTextViewClicked(null);
                }
            }
        });

        // All eight buttons share one listener, and onClick tells them apart by view id, so a new
        // button needs both an id here and a branch there.
        for (int id : new int[]{R.id.btnAddText, R.id.btnColor, R.id.btnFont, R.id.btnPresets,
                R.id.btnSticker, R.id.btnBackground, R.id.btnQuotes, R.id.btnSave}) {
            findViewById(id).setOnClickListener(this);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        // The ad is only requested while ads are allowed. showInterstitial checks isLoaded and
        // adsAllowed again, so an ad that never loaded is never shown.
        if (adsAllowed()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public StickerCanvas getCanvas() {
        return canvas;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAddText) {
            addText(null);
        } else if (id == R.id.btnColor) {
            pickColor();
        } else if (id == R.id.btnFont) {
            showFonts();
        } else if (id == R.id.btnPresets) {
            showPresets();
        } else if (id == R.id.btnSticker) {
            showStickers();
        } else if (id == R.id.btnBackground) {
            showBackgrounds();
        } else if (id == R.id.btnQuotes) {
            startActivityForResult(new Intent(this, QuotesActivity.class), REQUEST_QUOTE);
        } else if (id == R.id.btnSave) {
            SaveShareSheet sheet = new SaveShareSheet();
            // Deselects with a point far off the canvas before getEditedBitmap, so the bitmap is
            // taken after deselection.
            canvas.deselectItemsAt(-Float.MAX_VALUE, -Float.MAX_VALUE);
            sheet.setBitmap(canvas.getEditedBitmap());
            sheet.setMainActivity(this);
            sheet.show(getSupportFragmentManager(), "save");
        }
    }

    /**
     * Each overlay mirrors a source text view of its own, laid out (but not drawn) under the
     * canvas. The overlay starts invisible and shows once it has been sized to its source.
     */
    public TextOverlayView addText(String text) {
        TextParam param = new TextParam();
        // The Add Text button passes null, which keeps TextParam's default text; a returned quote
        // passes its own text.
        if (text != null) {
            param.setText(text);
        }
        TextView source = new TextView(this);
        // Wrap-content size makes the source's layout size follow its text.
        sourceTexts.addView(source, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // this is passed as the IClickEditText, so the overlay can call back editTextNow.
        final TextOverlayView overlay = canvas.addTextView(param, source, this);
        overlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed on the first layout change, so the relayout and reveal run once per
                // overlay and not on every later move or resize.
                overlay.removeOnLayoutChangeListener(this);
                // Posted so relayout runs after the current layout pass has finished rather than
                // inside it.
                overlay.post(new Runnable() {
                    @Override
                    public void run() {
                        overlay.relayout();
                        overlay.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        return overlay;
    }

    @Override
    public void editTextNow() {
        // There is nothing to edit without a current text. Otherwise the dialog is prefilled with
        // its text; OK replaces it and Cancel leaves it as it was.
        final TextOverlayView overlay = canvas.getLastTextViewClicked();
        if (overlay == null) {
            return;
        }
        final EditText input = new EditText(this);
        input.setText(overlay.getTextParam().getText());
        new AlertDialog.Builder(this)
                .setTitle(R.string.edit_text)
                .setView(input)
                .setPositiveButton(R.string.common_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        overlay.setText(input.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void pickColor() {
        final TextOverlayView overlay = canvas.getLastTextViewClicked();
        if (overlay == null) {
            return;
        }
        // The picker opens on the current text colour.
        ColorPickerDialog dialog = new ColorPickerDialog(this, overlay.getTextParam().getColor());
        // Every callback applies the colour it receives, so the text follows the picker while it
        // moves and ends on whatever colour the dialog reports on pick or cancel.
        dialog.setListener(new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                overlay.setTextColor(selectedColor);
            }

            @Override
            public void onColorPicked(int selectedColor) {
                overlay.setTextColor(selectedColor);
            }

            @Override
            public void onColorCanceled(int selectedColor) {
                overlay.setTextColor(selectedColor);
            }
        });
        dialog.show();
    }

    /**
     * The presets, then the styles the user kept; the neutral button keeps the current text's
     * style.
     */
    private void showPresets() {
        // addAll needs getPresets to return a list that can grow. The kept styles from QuoteCache
        // follow the presets, in the order the grid shows them.
        List<TextParam> params = new TextPresets().getPresets();
        params.addAll(QuoteCache.getInstance().getTempTextParams());
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        TextParamAdapter adapter = new TextParamAdapter(this, params);
        // The dialog is built before the adapter listener is set, so onItemClick can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.presets)
                .setView(list)
                .setNeutralButton(R.string.keep_style, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        keepStyle();
                    }
                })
                .setNegativeButton(R.string.close, null)
                .create();
        adapter.setListener(new TextParamAdapter.TextParamListener() {
            @Override
            public void onItemClick(TextParam textParam) {
                applyPreset(textParam);
                dialog.dismiss();
            }

            @Override
            public void onDeleteClick(TextParam textParam) {
                // Deleting removes the kept style from QuoteCache, so it is gone the next time the
                // presets open.
                QuoteCache.getInstance().removeTempTextParam(textParam);
            }
        });
        list.setAdapter(adapter);
        dialog.show();
    }

    private void applyPreset(TextParam preset) {
        TextOverlayView overlay = canvas.getLastTextViewClicked();
        if (overlay == null) {
            return;
        }
        // Colour and shadow always come from the preset. toggleStyle(-1, ...) runs before the
        // preset's own styles are set, one by one, skipping CLEAR.
        overlay.setTextColor(preset.getColor());
        overlay.setShadow(preset.getColorShadow(), preset.getShadowDY());
        overlay.toggleStyle(-1, stylesApplied, true, true);
        // A null style array applies no extra style.
        if (preset.getTextStyle() != null) {
            for (TextStyle style : preset.getTextStyle()) {
                if (style != TextStyle.CLEAR) {
                    overlay.setStyle(style.getStyle(), stylesApplied);
                }
            }
        }
        // Font, background, background alpha and corner radius change only for a preset with a
        // non-empty tag view; a null or empty tag keeps the text's current values.
        if (preset.getTagView() != null && preset.getTagView().length() > 0) {
            overlay.setTextFont(preset.getFont());
            overlay.setBackground(preset.getColorBackground());
            overlay.setAlphaBackground(preset.getAlphaBackground());
            overlay.setRadiusSize(preset.getRadius());
        }
    }

    private void keepStyle() {
        TextOverlayView overlay = canvas.getLastTextViewClicked();
        if (overlay != null) {
            JsonHelper json = JsonHelper.getInstance();
            // The current text's param goes through toJson and fromJson, and the result is stored
            // in QuoteCache, so showPresets lists it after the presets.
            QuoteCache.getInstance().addTempTextParam(json.fromJson(json.toJson(overlay.getTextParam()), TextParam.class));
        }
    }

    private void applyFont(String font) {
        TextOverlayView overlay = canvas.getLastTextViewClicked();
        if (overlay != null) {
            overlay.setTextFont(font);
        }
    }

    /**
     * Spends the item's coins and records it as unlocked; short of coins, opens the upgrade
     * screen instead and returns false.
     */
    private boolean unlockPremium(String asset, int type, int cost) {
        CoinManager coinManager = CoinManager.getInstance();
        // Equal coins are enough: with 10 coins and a cost of 10 the check passes. When coins are
        // short, nothing is spent or recorded.
        if (coinManager.loadCoins() < cost) {
            openUpgrade();
            return false;
        }
        coinManager.spendCoins(cost);
        AssetsUnlock unlock = new AssetsUnlock();
        // Each unlock row gets a new random id, the asset key and the type passed in: 0 from the
        // font picker, 1 from the sticker picker.
        unlock.setAssetsUnlockID(UUID.randomUUID().toString());
        unlock.setAsset(asset);
        unlock.setType(type);
        AssetsUnlockDB.getInstance().insert(Arrays.asList(unlock));
        return true;
    }

    private void openUpgrade() {
        startActivity(new Intent(this, UpgradeActivityV2.class));
    }

    private void showFonts() {
        FontPickerSheet sheet = new FontPickerSheet();
        TextOverlayView current = canvas.getLastTextViewClicked();
        // The sheet previews fonts with the current text, or with TextParam's default text when no
        // text is current.
        sheet.setSubtitle(current != null ? current.getTextParam().getText() : new TextParam().getText());
        sheet.setListener(new FontAdapter.FontListener() {
            @Override
            public void onItemClick(OptionMenu fontItem) {
                applyFont(fontItem.getSource());
            }

            @Override
            public void onPremiumItemClick(OptionMenu fontItem) {
                // A premium font is applied only after unlockPremium succeeds:
                // FontPickerSheet.unlockFont gets the source, then the font goes on the current
                // text. On failure the upgrade screen is already open.
                if (unlockPremium(fontItem.getSource(), 0, fontItem.getCoin())) {
                    FontPickerSheet.unlockFont(fontItem.getSource());
                    applyFont(fontItem.getSource());
                }
            }

            @Override
            public void onPremiumRequested() {
                openUpgrade();
            }
        });
        sheet.show(getSupportFragmentManager(), "font");
    }

    private void showStickers() {
        StickerSheetFragment sheet = new StickerSheetFragment();
        sheet.setListener(new StickerSheetFragment.StickerListener() {
            @Override
            public void onItemSelected(ItemMenu item) {
                // Every sticker picked here is charged through unlockPremium at its coin price and
                // keyed by its url. On success it is marked not premium and added by its folder,
                // which for a sticker is its image URI.
                if (unlockPremium(item.getUrl(), 1, item.getCoin())) {
                    item.setPremium(false);
                    canvas.addSticker(item.getFolder());
                }
            }

            @Override
            public void onFolderSelected(String folder) {
                // A folder pick adds straight to the canvas, with no coin check.
                canvas.addSticker(folder);
            }

            @Override
            public void onPremiumRequested() {
                openUpgrade();
            }
        });
        sheet.show(getSupportFragmentManager(), "sticker");
    }

    private void showBackgrounds() {
        BackgroundPickerSheet sheet = new BackgroundPickerSheet();
        sheet.setListener(new BackgroundPickerSheet.BackgroundListener() {
            @Override
            public void onLocalPick() {
                // Accepts any image type; the result comes back to onActivityResult under
                // REQUEST_BACKGROUND.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_BACKGROUND);
            }

            @Override
            public void onBackgroundPick(String source) {
                // A listed background replaces the canvas image at once.
                canvas.setBackgroundImage(source);
            }
        });
        sheet.show(getSupportFragmentManager(), "background");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result with no data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A gallery result without a URI is ignored; otherwise the URI's string form becomes the
        // background source.
        if (requestCode == REQUEST_BACKGROUND && data.getData() != null) {
            canvas.setBackgroundImage(data.getData().toString());
        } else if (requestCode == REQUEST_QUOTE) {
            // The key must match the one the quote lists put in their result.
            String text = data.getStringExtra("KEY_TEMPLATE_STATUS_CONTENT_STATUS");
            TextOverlayView overlay = canvas.getLastTextViewClicked();
            // A quote fills the current text, or becomes a new text when none is current.
            if (overlay == null) {
                addText(text);
            } else {
                overlay.setText(text);
            }
        }
    }

    /**
     * Called when the save sheet is left: 1 closed, 2 after a save, 3 an interstitial was already
     * shown in this editor, so none is shown again.
     */
    public void maybeShowAd(int type) {
        // Every type but 3, including 1 and 2, tries showInterstitial. adDisplayed is not checked
        // here; only loading and adsAllowed are.
        if (type != 3) {
            showInterstitial();
        }
    }

    /**
     * Called on each text layout with the config's ad count less 14: one in count of them shows
     * the interstitial, if none was shown yet; a count below 1 shows none.
     */
    public void onAdEvent(int count) {
        // Example: count 4 shows the ad with chance 1 in 4 (nextInt(4) == 0), and count 1 always
        // shows it. The count > 0 test runs first because nextInt throws for a bound below 1.
        if (!adDisplayed && count > 0 && random.nextInt(count) == 0) {
            showInterstitial();
        }
    }

    /**
     * Ads are allowed as for the banners: not blocked by a click, not removed, no ad-free period.
     */
    private boolean adsAllowed() {
        // All three must hold: SplashActivity.adsBlocked is unset, ISREMOVEAD is false (false when
        // missing) and AdsManager.isAdsEnded is false.
        return !SplashActivity.adsBlocked && !AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", false) && !AdsManager.isAdsEnded();
    }

    private void showInterstitial() {
        // Needs both a loaded ad and ads still allowed; adDisplayed is set only when show() was
        // actually called.
        if (interstitialAd.isLoaded() && adsAllowed()) {
            interstitialAd.show();
            adDisplayed = true;
        }
    }
}
