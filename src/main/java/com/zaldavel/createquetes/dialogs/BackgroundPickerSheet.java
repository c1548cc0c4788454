/*
 * Bottom sheet that offers background images in a four-column grid, plus entries for choosing a
 * local image, and reports the choice through BackgroundListener. onViewCreated builds the option
 * list from a fixed transparent entry and the files under the "background" asset folder, then
 * wires the grid and the two local-pick views. Once the dialog is shown, it attaches a sheet
 * callback so that sliding the sheet fully away dismisses the fragment. The owner must call
 * setListener before the user taps, because picks go straight to that listener.
 */
package com.zaldavel.createquetes.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenveto.textonphoto.R;
import com.zaldavel.createquetes.AssetFiles;
import com.zaldavel.createquetes.adapter.TemplateImageAdapter;
import com.zaldavel.createquetes.entities.OptionMenu;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackgroundPickerSheet extends BottomSheetDialogFragment {
    private RecyclerView recyclerView;
    private List<OptionMenu> options;
    private View rootView;
    private BackgroundListener listener;

    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Hidden means the sheet has been slid fully out of view; dismissing here closes the
            // fragment along with the sheet.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public interface BackgroundListener {
        void onLocalPick();
        void onBackgroundPick(String source);
    }

    private List<OptionMenu> loadBackgroundOptions() {
        List<OptionMenu> options = new ArrayList<>();

        OptionMenu transOption = new OptionMenu();
        // The transparent entry is always added first, so it takes position 0 in the grid ahead of
        // every asset.
        transOption.setType(-92);
        transOption.setSource("assets://trans.png");
        options.add(transOption);
        try {
            List<String> assetPaths = AssetFiles.listAssets("background");
            for (String item: assetPaths){
                OptionMenu menu = new OptionMenu();
                menu.setSource("assets://"+item);
                options.add(menu);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent because the dialog framework adds the returned view to the sheet
        // container itself.
        rootView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_background_list, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View tvLocal = rootView.findViewById(R.id.tvBackgroundLocal);
        recyclerView = rootView.findViewById(R.id.rcvBackground);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // get options
        options = loadBackgroundOptions();
        final TemplateImageAdapter adapter = new TemplateImageAdapter(options);
        adapter.setListener(new TemplateImageAdapter.TemplateImageListener() {
            @Override
            public void onItemClick(OptionMenu option) {
                try {
                    // A missing listener throws here, and the exception is turned into a toast;
                    // the sheet stays open after a pick, unlike the local-pick handlers, which
                    // dismiss it.
                    listener.onBackgroundPick(option.getSource());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.error_unknow, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPremiumItemClick(OptionMenu option) {

            }
        });
        recyclerView.setAdapter(adapter);

        // Both local-pick views do the same thing; with no listener set, the tap is ignored and
        // the sheet stays open.
        rootView.findViewById(R.id.tvBackgroundLocal2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocalPick();
                    dismiss();
                }
            }
        });

        tvLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocalPick();
                    dismiss();
                }
            }
        });

        try {
            // The behavior can only be reached after show, when rootView sits inside the sheet
            // container whose layout params carry the BottomSheetBehavior.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        View bottomSheet = (View) rootView.getParent();
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                        CoordinatorLayout.Behavior behavior = params.getBehavior();
                        // Any other kind of behavior is left alone, and sliding the sheet away
                        // then does not dismiss the fragment.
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
    }
}
