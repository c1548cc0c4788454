/*
 * Shows a bottom-sheet dialog with a three-column grid of stickers read from an asset folder, with
 * a row of tab views that switch the folder. onViewCreated wires everything: it builds the menu
 * list, creates the adapter over the shared items list, loads the first menu folder, and gives
 * each tab a handler that moves the highlight and calls loadStickers with a folder name.
 * loadStickers refills items in place and notifies the adapter, so the adapter must exist before
 * it runs. Taps on stickers and on the premium strip go to the StickerListener passed to
 * setListener. It also dismisses the dialog when the sheet is swiped to hidden, loads a banner ad
 * unless flags block it, and can show a premium prompt that is dismissed per date key.
 */
package com.zaldavel.createquetes.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenveto.textonphoto.R;
import com.fenveto.textonphoto.SplashActivity;
import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.db.AssetDB;
import com.fenveto.textonphoto.model.Asset;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.zaldavel.createquetes.AssetFiles;
import com.zaldavel.createquetes.adapter.StickerAdapter;
import com.zaldavel.createquetes.entities.ItemMenu;
import com.zaldavel.createquetes.lib.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.zaldavel.createquetes.crypto.BackupHelper;

public class StickerSheetFragment extends BottomSheetDialogFragment {

    private View rootView;
    private View newBadge;
    private View tryPremium;
    private View firstTab;
    /**
     * Tab view that currently carries the line_bottom highlight; every tab handler clears this
     * view's background before replacing it.
     */
    private View selectedTab;
    private CoordinatorLayout coordinator;

    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    /**
     * Built by buildMenu; onViewCreated only uses its first entry's folder for the initial load.
     */
    private List<ItemMenu> menuItems;
    /**
     * Backing list given to the adapter at construction; loadStickers clears and refills this same
     * instance and then notifies the adapter.
     */
    private List<ItemMenu> items;

    private StickerListener listener;

    private AdView adView;

    private void loadStickers(String folder) {
        try {
            List<String> assetPaths = AssetFiles.listAssets(folder);

            List<ItemMenu> stickers = new ArrayList<>();
            List<Asset> premiumAssets = null;

            // A failure reading the flag or the database leaves premiumAssets null; stickers still
            // load, just with none marked premium.
            try {
                if (!AppPreferences.getInstance().getBooleanFlag("IsBilling1", false)) {
                    premiumAssets = AssetDB.getInstance().getLeftPremium(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (String url : assetPaths) {
                ItemMenu item = new ItemMenu();
                item.setFolder("assets://" + url);
                item.setUrl(url);
                stickers.add(item);

                if (premiumAssets != null && premiumAssets.size() > 0) {
                    for (Asset asset : premiumAssets) {
                        // Matching ignores letter case, so an asset value and a path that differ
                        // only in case still match; the first match wins because of the break.
                        if(asset.getAsset().equalsIgnoreCase(url)) {
                            item.setCoin(asset.getCoin());
                            item.setPremium(true);
                            break;
                        }
                    }
                }
            }

            // Items are swapped in only after the whole new list is built, so the adapter never
            // sees a half-filled list.
            items.clear();
            items.addAll(stickers);

            adapter.notifyDataSetChanged();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh list of nine entries in fixed order, each with a thumbnail drawable and a
     * folder name; only the "dump" entry reads a stored flag.
     */
    public List<ItemMenu> buildMenu() {
        List<ItemMenu> menuItems = new ArrayList<>();

        ItemMenu bubble = new ItemMenu();
        bubble.setDrawable(R.drawable.tuzki_2013_avatar_6);
        bubble.setFolder("Bubble");
        menuItems.add(bubble);

        ItemMenu unicorn = new ItemMenu();
        unicorn.setDrawable(R.drawable.tuzki_2013_avatar_6);
        unicorn.setFolder("Unicorn");
        menuItems.add(unicorn);


        ItemMenu tuzkiDump = new ItemMenu();
        tuzkiDump.setDrawable(R.drawable.dump_7);
        tuzkiDump.setFolder("dump");
        try {
            // The "new" state comes straight from the stored "Sticker_new_dump" flag; if reading
            // preferences fails, the entry keeps its default.
            tuzkiDump.setNew(AppPreferences.getInstance().getBooleanFlag("Sticker_new_dump", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        menuItems.add(tuzkiDump);

        ItemMenu catty = new ItemMenu();
        catty.setDrawable(R.drawable.a5);
        catty.setFolder("Catty");

        menuItems.add(catty);


        ItemMenu christmas = new ItemMenu();
        christmas.setDrawable(R.drawable.emoji201402_1);
        christmas.setFolder("Christmas");
        menuItems.add(christmas);

        ItemMenu doodle = new ItemMenu();
        doodle.setDrawable(R.drawable.emoji201405_10);
        doodle.setFolder("Doodle");
        menuItems.add(doodle);

        ItemMenu forest = new ItemMenu();
        forest.setDrawable(R.drawable.list_icon_forest);
        forest.setFolder("Forest");
        menuItems.add(forest);

        ItemMenu job = new ItemMenu();
        job.setDrawable(R.drawable.xmas_1);
        job.setFolder("Job");
        menuItems.add(job);

        ItemMenu animalGif = new ItemMenu();
        animalGif.setDrawable(R.drawable.ahami);
        animalGif.setFolder("hami");
        menuItems.add(animalGif);

        return menuItems;
    }

    /**
     * Must be called before the user taps a sticker or the premium strip, because those click
     * handlers call this listener directly.
     */
    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and stored in a field, because onViewCreated looks up every
        // child view through rootView.
        rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_sticker, null);

        return rootView;
    }

    // Dismisses the dialog once the sheet has been swiped away.
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                try {
                    // Any exception from dismiss is printed and the sheet callback carries on.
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

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        coordinator = rootView.findViewById(R.id.frmContainer);
        // Keeps child views from taking focus inside the sheet.
        coordinator.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        recyclerView = rootView.findViewById(R.id.rcvBackground);

        menuItems = buildMenu();
        // Must be created before the adapter, which is constructed over this list.
        items = new ArrayList<>();

        adapter = new StickerAdapter(getActivity(), items);
        adapter.setMode(1);
        adapter.setListener(new StickerAdapter.StickerListener() {
            @Override
            public void onItemClick(ItemMenu item) {
                listener.onFolderSelected(item.getFolder());
            }

            @Override
            public void onPremiumItemClick(ItemMenu item) {
                listener.onItemSelected(item);
            }
        });

        // Three columns per row in the sticker grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Fills the grid with the first menu entry ("Bubble") before the adapter is attached, so
        // the sheet opens with content.
        loadStickers(menuItems.get(0).getFolder());

        recyclerView.setAdapter(adapter);

        firstTab = rootView.findViewById(R.id.iv1);
        // The first tab starts highlighted to match the initial "Bubble" load.
        selectedTab = firstTab;

        firstTab.setBackgroundResource(R.drawable.line_bottom);



        // Each tab handler follows the same order: clear the old highlight (resource 0 removes the
        // background), remember the tapped view, highlight it, then load its folder. Reassigning
        // selectedTab before clearing would leave the old tab highlighted.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);

                loadStickers("Bubble");
            }
        });

        rootView.findViewById(R.id.iv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("Catty");
            }
        });

        rootView.findViewById(R.id.iv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("hami");
            }
        });

        rootView.findViewById(R.id.iv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("Unicorn");
            }
        });

        rootView.findViewById(R.id.iv5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("Forest");
            }
        });

        rootView.findViewById(R.id.iv6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("Doodle");
            }
        });

        rootView.findViewById(R.id.iv7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("Christmas");
            }
        });

        rootView.findViewById(R.id.iv9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("ahu");
            }
        });

        try {
            // The badge is shown only while "Sticker_new_dump" is still false, that is, until the
            // dump tab has been opened once.
            newBadge = rootView.findViewById(R.id.ivNew);
            if (!AppPreferences.getInstance().getBooleanFlag("Sticker_new_dump", false)) {
                rootView.findViewById(R.id.ivNew).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.findViewById(R.id.iv8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTab.setBackgroundResource(0);
                selectedTab = view;
                selectedTab.setBackgroundResource(R.drawable.line_bottom);
                loadStickers("dump");

                // Storing the flag here keeps the badge hidden the next time the sheet is built;
                // the badge is also hidden at once for this sheet.
                AppPreferences.getInstance().putBoolean("Sticker_new_dump", true);
                try {
                    newBadge.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        try {
            // The behavior is looked up from the layout params of rootView's parent when the
            // dialog is shown, and sheetCallback is installed so a swipe to hidden dismisses the
            // dialog. A failed cast or a null parent is printed and ignored.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    try {
                        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) rootView.getParent()).getLayoutParams();
                        CoordinatorLayout.Behavior behavior = params.getBehavior();
                        if (behavior != null && behavior instanceof BottomSheetBehavior) {
                            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adView = rootView.findViewById(R.id.adView);

            // Ads are skipped if ads are blocked for this process, the "ISREMOVEAD" flag is set,
            // or AdsManager reports ads ended; any one of these is enough.
            boolean isRemovead = SplashActivity.adsBlocked || AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", false) || AdsManager.isAdsEnded();

            if (!isRemovead) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addTestDevice("D619CA0329AE25D654BF12A0B8F5975D")
                        .addTestDevice("24622CD4AFCBD0377AD9E75088EEB751")
                        .addTestDevice("4643AA8F3EB65B09C0A04047906711D7")
                        .build();

                adView.loadAd(adRequest);
                // The banner becomes visible only from onAdLoaded, so nothing is shown for it
                // until an ad has loaded.
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClicked() {
                        // A click hides the banner and sets the static adsBlocked, so later sheets
                        // in the same process skip ads; it also stores a flag keyed by the
                        // formatted current date plus "adss".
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
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The premium strip appears only when the "IsBilling1" flag is false, no close flag
            // exists under today's date key, and AssetDB reports that premium should be shown.
            if (!AppPreferences.getInstance().getBooleanFlag("IsBilling1", false) && !AppPreferences.getInstance().getBooleanFlag("ShowTryPremium" + BackupHelper.formatDefault(new Date()), false)) {
                if (AssetDB.getInstance().isShowPremium()) {

                    tryPremium = view.findViewById(R.id.tryPremium);
                    view.findViewById(R.id.ivCloseTryPremium).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tryPremium.setVisibility(View.GONE);
                            // Closing stores today's key, so the strip stays hidden until
                            // BackupHelper.formatDefault yields a different date string.
                            AppPreferences.getInstance().putBoolean("ShowTryPremium" + BackupHelper.formatDefault(new Date()), true);
                        }
                    });
                    tryPremium.setVisibility(View.VISIBLE);
                    // Tapping the strip itself, rather than its close button, asks the listener to
                    // start the premium flow; errors are printed.
                    tryPremium.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                listener.onPremiumRequested();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface StickerListener {
        void onItemSelected(ItemMenu item);

        void onFolderSelected(String folder);

        void onPremiumRequested();
    }
}
