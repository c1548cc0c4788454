/*
 * Shows a bottom-sheet font picker. It builds a shared static list of font menu entries from
 * user-added font files, stored as a JSON list in preferences, and from the asset folders
 * "fonts/vi" and "fonts", then binds that list to a FontAdapter on a RecyclerView. Each entry gets
 * a favorite flag, the subtitle text, and a type plus premium and coin data from applyFontFlags.
 * onViewCreated looks up the views and then calls loadFonts, so setSubtitle and setListener must
 * be called before the view is created for their values to reach the entries and the adapter.
 * Picking a readable font file from storage saves it, clears the cached list and reports it to the
 * listener; an ad banner and a try-premium banner are shown only under preference checks.
 */
package com.zaldavel.createquetes.dialogs;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;
import com.fenveto.textonphoto.R;
import com.fenveto.textonphoto.SplashActivity;
import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.db.AssetDB;
import com.fenveto.textonphoto.model.Asset;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldavel.createquetes.adapter.FontAdapter;
import com.zaldavel.createquetes.adapter.FontAdapter.FontListener;
import com.zaldavel.createquetes.entities.OptionMenu;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.crypto.BackupHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FontPickerSheet extends BottomSheetDialogFragment {
    /**
     * Static, so the list outlives any one sheet and is rebuilt only when null or empty;
     * unlockFont and the file-pick handler change it for every later sheet.
     */
    public static List<OptionMenu> fontMenus;
    private String subtitle = "";
    /**
     * Built-in font file names minus those returned by getRemovedTemplates; any entry whose source
     * ends with one of these gets type 1 in applyFontFlags.
     */
    private List<String> unownedFonts;
    private View tryPremiumView;
    /**
     * Dismisses the sheet once it is dragged fully hidden; it takes effect only after the dialog's
     * show listener attaches it to the BottomSheetBehavior.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                try {
                    // Any exception from dismissing is logged rather than thrown out of the drag
                    // callback.
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };
    /**
     * Loaded only when the "IsBilling1" flag is false; otherwise it stays null and applyFontFlags
     * marks nothing premium.
     */
    private List<Asset> premiumAssets;
    private View rootView;
    private RecyclerView fontList;
    private TextView favoriteText, allText;
    private ImageView favoriteIcon;
    private FontAdapter adapter;
    private FontListener listener;
    private AdView adView;

    /**
     * Reuses or builds fontMenus, then refreshes every entry's text and flags, counts favorites
     * for the header, and binds a new adapter carrying the current listener. It reads fontList and
     * favoriteText, so it must run after onViewCreated has looked them up.
     */
    private void loadFonts() {
        try {
            try {
                // Computed once per sheet instance, because the field is only refilled when null
                // or empty.
                if (unownedFonts == null || unownedFonts.size() == 0) {
                    unownedFonts = new ArrayList<>(Arrays.asList(builtinFontFiles));
                    unownedFonts.removeAll(com.fenveto.textonphoto.QuoteCache.getInstance().getRemovedTemplates());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The first build adds user fonts first, then the files under "fonts/vi", then those
            // under "fonts"; later calls keep this order because the cached list is reused.
            if (fontMenus == null || fontMenus.size() == 0) {
                fontMenus = new ArrayList<>();
                List<String> viFontPaths = com.zaldavel.createquetes.lib.FileUtils.listAssets("fonts/vi", true);
                List<String> fontPaths = com.zaldavel.createquetes.lib.FileUtils.listAssets("fonts", true);
                try {
                    // Drops the "fonts/vi" entry from the top-level listing so the subfolder path
                    // is not added as a font; its files are already in viFontPaths.
                    fontPaths.remove("fonts/vi");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                List<String> assetFontPaths = new ArrayList<>();

                assetFontPaths.addAll(viFontPaths);
                assetFontPaths.addAll(fontPaths);
                fontMenus.addAll(loadUserFonts());
                for (String s : assetFontPaths) {
                    OptionMenu menu = new OptionMenu();
                    // Favorites match the whole asset path ignoring case, so a stored
                    // "FONTS/sunday.ttf" marks the source "fonts/Sunday.ttf". User fonts are never
                    // flagged here.
                    for (String str : com.fenveto.textonphoto.QuoteCache.getInstance().getFavorites()) {
                        if (str.equalsIgnoreCase(s)) {
                            menu.setFavorite(true);
                            break;
                        }
                    }
                    menu.setSource(s);
                    menu.setText(subtitle);
                    applyFontFlags(menu);
                    fontMenus.add(menu);
                }
            }
            // Runs for both a fresh and a cached list, so every sheet gets its own adapter over
            // the same shared entries.
            if (fontMenus != null && fontMenus.size() > 0) {
                adapter = new FontAdapter(fontMenus, getContext());
                int count = 0;
                try {
                    // Premium records are loaded before the loop below, so applyFontFlags can mark
                    // entries premium only on this second pass, and cached entries pick up the
                    // current purchase state.
                    if (!AppPreferences.getInstance().getBooleanFlag("IsBilling1", false)) {
                        premiumAssets = AssetDB.getInstance().getLeftPremium(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reapplies this sheet's subtitle and flags to every entry, cached ones included;
                // user fonts lose their "path - subtitle" text here and show just the subtitle.
                for (OptionMenu menu : fontMenus) {
                    if (menu.isFavorite()) {
                        count++;
                    }
                    menu.setText(subtitle);
                    applyFontFlags(menu);
                }
                try {
                    // With three favorite entries the header reads the favorites label followed by
                    // " (3)".
                    favoriteText.setText(getString(R.string.pick_font_favo) + " (" + count + ")");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapter.setListener(listener);
                fontList.setAdapter(adapter);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * With the billing flag set, this clears the premium flag on the first premium entry found,
     * whatever the file; it only changes flags and does not refresh any adapter.
     */
    public static void unlockFont(String file) {
        try {
            if (AppPreferences.getInstance().getBooleanFlag("IsBilling1", false)) {

                for (OptionMenu menu : fontMenus) {
                    if (menu.isPremium()) {
                        menu.setPremium(false);
                        break;
                    }
                }
            } else {
                // Clears the premium flag on the first menu whose source equals the file, ignoring
                // case. A null fontMenus throws, and the exception is caught below.
                for (OptionMenu menu : fontMenus) {
                    if (file.equalsIgnoreCase(menu.getSource())) {
                        menu.setPremium(false);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Reads the JSON string array under "ListFontUser". For example, ["/sdcard/a.ttf"] yields one
     * entry with source "/sdcard/a.ttf", text "/sdcard/a.ttf - " plus the subtitle, and type 3. If
     * parsing fails or yields null, the exception is logged and the entries built so far are
     * returned, which is an empty list in those cases.
     */
    public List<OptionMenu> loadUserFonts() {
        Gson gson = new Gson();
        List<OptionMenu> list = new ArrayList<>();
        try {

            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> listFont = new ArrayList<>();
            String json = AppPreferences.getInstance().getString("ListFontUser");
            if (json != null) {
                listFont = gson.fromJson(json, type);
            }

            for (String path : listFont) {
                OptionMenu menu = new OptionMenu();
                menu.setSource(path);
                menu.setText(path + " - " + subtitle);
                menu.setType(3);
                list.add(menu);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    /**
     * Checks each built-in name as a case-sensitive suffix; "fonts/18 Sunday.ttf" ends with "18
     * Sunday.ttf" and gets type 1. A premium asset match on the full source, ignoring case, runs
     * afterwards and overrides this with type 0, the premium flag and the asset's coin. If
     * unownedFonts is null the exception skips the premium check as well.
     */
    public void applyFontFlags(OptionMenu menu) {
        try {
            // Built-in fonts that are not owned get type 1
            for (String name : unownedFonts) {
                if (menu.getSource().endsWith(name)) {
                    menu.setType(1);
                }
            }


            if (premiumAssets != null && premiumAssets.size() > 0) {
                for (Asset asset : premiumAssets) {
                    if (asset.getAsset().equalsIgnoreCase(menu.getSource())) {
                        menu.setType(0);
                        menu.setPremium(true);
                        menu.setCoin(asset.getCoin());
                        break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These names are matched as suffixes with endsWith, so extension case matters: only a source
     * ending exactly in "BAILEYSC.TTF" matches that entry.
     */
    private String[] builtinFontFiles = {"2 1 Awesome Regular.otf",
            "2 1 FS Story Brush Slanted.otf",
            "2 1 FVF Fernando 08.ttf",
            "achregular.ttf",
            "1 1 Capitecas.otf",
            "4 Crimson-Roman.otf",
            "1 UVF Funkydori.ttf",
            "10 Vandella.otf",
            "12 Cornish.ttf",
            "4 FS Just Awesome Regular.otf",
            "11 Unthrift.otf",
            "6 UVF Ventography_Personal_Use_Only.ttf",
            "7 QX_LatypeSerif.ttf",
            "8 QX_Banda_regular.otf",
            "9 FS Ahkio-Thin.ttf",
            "13 Every Movie Every Night.ttf",
            "14 UVF BreathePro.otf",
            "15 SP3 - Shania Script.ttf",
            "16 Sarifa.otf",
            "Bitter-Regular.ttf",
            "Bitter-Bold.ttf",
            "Museo_700.otf",
            "17 Marpesia Pro.ttf",
            "18 Sunday.ttf",
            "SnellRoundhand.ttf",
            "4 Timesbi.ttf",
            "BAILEYSC.TTF",
    };

    /**
     * Applied to entries only when loadFonts runs, so a later call has no effect on a sheet that
     * is already showing.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Adds the path to the stored JSON list only if no entry matches it ignoring case, so "/a.TTF"
     * is not stored again beside "/a.ttf". A missing preference parses to null and starts a new
     * one-item list.
     */
    public void saveUserFont(String path) {
        Gson gson = new Gson();


        String json = AppPreferences.getInstance().getString("ListFontUser");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> listFont = new Gson().fromJson(json, type);

        if (listFont != null) {
            boolean isExisted = false;
            for (String s : listFont) {
                if (s.equalsIgnoreCase(path)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                listFont.add(path);
                AppPreferences.getInstance().putString("ListFontUser", gson.toJson(listFont));
            }
        } else {
            List<String> list = new ArrayList<>();
            list.add(path);
            AppPreferences.getInstance().putString("ListFontUser", gson.toJson(list));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in rootView, which later serves the view lookups and
        // locates the sheet container in the show listener.
        rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_font, null);
        return rootView;

    }


    /**
     * Releases the banner ad when the fragment is destroyed; adView is null if onViewCreated never
     * reached the ad setup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fontList = rootView.findViewById(R.id.rcvFont);
        fontList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        favoriteText = rootView.findViewById(R.id.tvFavoFont);
        allText = rootView.findViewById(R.id.tvAll);
        favoriteIcon = rootView.findViewById(R.id.ivFavor);
        // Switches the header styling to "All" and has the adapter show every entry; the favorites
        // click below does the reverse and filters to favorites.
        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteText.setTextColor(ContextCompat.getColor(getContext(), R.color.zumthor));
                allText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                favoriteIcon.setImageResource(R.drawable.ic_favorite_grey_400_24dp);
                adapter.showAll();
            }
        });
        favoriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_yellow_700_24dp);
                favoriteText.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));
                allText.setTextColor(ContextCompat.getColor(getContext(), R.color.zumthor));
                adapter.showFavoritesOnly();
            }
        });
        rootView.findViewById(R.id.tvPickFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chooser at the last font file that loaded successfully, since only a
                // valid pick updates "LastUrlFont".
                String lastFontPath = AppPreferences.getInstance().getString("LastUrlFont");
                StorageChooser chooser = new StorageChooser.Builder()
                        .withActivity(getActivity())
                        .withFragmentManager(getActivity().getFragmentManager())
                        .withMemoryBar(true)
                        .allowCustomPath(true)
                        .withPredefinedPath(lastFontPath)
                        .setType("file")
                        .build();
                chooser.show();
                chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                    @Override
                    public void onSelect(String path) {
                        try {
                            // Loading the typeface serves as the validity check; both a null
                            // result and an exception show the same "not a font" toast.
                            Typeface tf = Typeface.createFromFile(path);
                            if (tf != null) {
                                AppPreferences.getInstance().putString("LastUrlFont", path);
                                // Without a listener, only "LastUrlFont" is updated: the font is
                                // neither saved to the user list nor reported.
                                if (listener != null) {
                                    OptionMenu menu = new OptionMenu();
                                    menu.setSource(path);
                                    saveUserFont(path);
                                    menu.setType(3);
                                    // Clears the static cache so the next loadFonts rebuilds it,
                                    // which picks up the font just saved by saveUserFont.
                                    fontMenus = null;
                                    listener.onItemClick(menu);
                                }
                            } else {
                                Toast.makeText(getContext(), getString(R.string.file_not_format), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), getString(R.string.file_not_format), Toast.LENGTH_SHORT).show();
                            ex.printStackTrace();
                        }


                    }
                });
            }
        });
        loadFonts();
        try {
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        // Done in the show listener, once rootView sits inside the dialog's
                        // layout; its parent's CoordinatorLayout params carry the
                        // BottomSheetBehavior that receives sheetCallback. A cast failure is
                        // logged and leaves the sheet without the hide-to-dismiss callback.
                        View bottomSheet = (View) rootView.getParent();

                        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).getBehavior();
                        if (behavior != null && behavior instanceof BottomSheetBehavior) {
                            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            adView = rootView.findViewById(R.id.adView);
            // Requests a banner only when ads are not blocked for the process, the remove-ads flag
            // is unset, and AdsManager reports ads have not ended; the banner becomes visible only
            // once an ad loads.
            if (!SplashActivity.adsBlocked && !AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", false) && !AdsManager.isAdsEnded()) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("D619CA0329AE25D654BF12A0B8F5975D")
                        .addTestDevice("24622CD4AFCBD0377AD9E75088EEB751")
                        .build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        try {
                            adView.setVisibility(View.GONE);
                            SplashActivity.adsBlocked = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            AppPreferences.getInstance().putBoolean(BackupHelper.formatDefault(new Date()) + "adss", true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The try-premium banner appears only without a purchase, when it has not been closed
            // on the current formatted date, and when AssetDB says premium should be shown.
            // Closing it stores that day's key, so it stays hidden until the date string changes.
            if (!AppPreferences.getInstance().getBooleanFlag("IsBilling1", false) && !AppPreferences.getInstance().getBooleanFlag("ShowTryPremium" + (BackupHelper.formatDefault(new Date())), false) && AssetDB.getInstance().isShowPremium()) {
                tryPremiumView = view.findViewById(R.id.tryPremium);
                view.findViewById(R.id.ivCloseTryPremium).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tryPremiumView.setVisibility(View.GONE);
                        AppPreferences.getInstance().putBoolean("ShowTryPremium" + (BackupHelper.formatDefault(new Date())), true);
                    }
                });
                tryPremiumView.setVisibility(View.VISIBLE);
                tryPremiumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A null listener throws here, and the exception is logged, so the tap
                            // does nothing.
                            listener.onPremiumRequested();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
