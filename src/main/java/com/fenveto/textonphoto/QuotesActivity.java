/*
 * Lets the user pick a quote from bundled or online lists. onCreate parses the device-language
 * template file into categories, and each category tap, or the online button, pushes a fragment
 * onto the back stack. The back-stack listener hides the category panel while any fragment is open
 * and shows it again when the stack empties. A category fragment gets the category name and its
 * quotes as string arguments.
 */
package com.fenveto.textonphoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldavel.createquetes.AssetFiles;
import com.zaldavel.createquetes.adapter.TemplateCategoryAdapter;
import com.zaldavel.createquetes.entities.TemplateStatusCategory;
import com.zaldavel.createquetes.entities.TemplateStatusData;

import java.util.Locale;

import util.JsonHelper;

/**
 * The quotes screen, started for result by the editor: the bundled quote categories of the device
 * language and an entry for the online quotes. Each opens its list over the categories; a tapped
 * quote comes back as KEY_TEMPLATE_STATUS_CONTENT_STATUS (the lists set the result and finish).
 */
public class QuotesActivity extends AppCompatActivity {
    /**
     * The category panel, hidden while a quote list is on the back stack.
     */
    private View categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        categories = findViewById(R.id.lnCategories);

        // The template file is picked by Locale.getDefault().getLanguage(), a language code such
        // as en, so the categories follow the device language.
        TemplateStatusData data = JsonHelper.getInstance().fromJson(
                AssetFiles.readTemplateStatus(Locale.getDefault().getLanguage()), TemplateStatusData.class);
        TemplateCategoryAdapter adapter = new TemplateCategoryAdapter(this);
        adapter.setCategories(data.getListCateStatus());
        adapter.setListener(new TemplateCategoryAdapter.CategoryListener() {
            @Override
            public void onCategoryClick(TemplateStatusCategory category) {
                Bundle args = new Bundle();
                args.putString("key_case_name", category.getName());
                // The category's quotes travel as a JSON string in the arguments, next to its
                // name.
                args.putString("key_status_list", JsonHelper.getInstance().toJson(category.getContentOnline()));
                TemplateStatusFragment fragment = new TemplateStatusFragment();
                fragment.setArguments(args);
                show(fragment);
            }
        });
        RecyclerView list = findViewById(R.id.recCategories);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        findViewById(R.id.btnOnlineQuotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new TemplateSyncFragment());
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Example: one open list gives count 1 and hides the categories; popping it gives
                // 0 and shows them again.
                boolean open = getSupportFragmentManager().getBackStackEntryCount() > 0;
                categories.setVisibility(open ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void show(Fragment fragment) {
        // replace with addToBackStack(null) makes Back pop the open list, and the listener above
        // then restores the categories.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.quotesContainer, fragment)
                .addToBackStack(null)
                .commit();
    }
}
