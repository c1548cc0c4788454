/*
 * Lists the stored quotes for one language from the local quotes database, then starts a
 * background sync and reports the outcome on a card above the list. onCreateView binds the views,
 * and onViewCreated loads the list, wires the adapter and calls startSync. The sync callbacks move
 * to the UI thread and, when new quotes arrive, offer a refresh that reloads the same list from
 * the database. The destroyed flag set in onDestroy makes late callbacks return without touching
 * the views. Tapping a quote returns its trimmed text to the activity as the result and finishes
 * it.
 */
package com.fenveto.textonphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenveto.textonphoto.db.QuotesDB;
import com.fenveto.textonphoto.model.Quotes;
import com.fenveto.textonphoto.sync.SyncManager;
import com.zaldavel.createquetes.adapter.TemplateStatusAdapter;
import com.zaldavel.createquetes.entities.TemplateContent;

import java.util.ArrayList;
import java.util.List;

public class TemplateSyncFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter. The refresh action clears and refills it
     * instead of replacing it, so notifyDataSetChanged shows the new content.
     */
    private List<TemplateContent> templates;
    private View syncCard;
    private View progressBar;
    private TextView actionText;
    private TextView statusText;
    private TemplateStatusAdapter adapter;
    /**
     * Set through setLanguage, or defaulted to "en" in onViewCreated when still null. Both the
     * first load and the refresh query filter on it.
     */
    private String language;
    /**
     * Set to true in onDestroy. Sync callbacks check it before posting work and again when that
     * work runs.
     */
    private boolean destroyed;

    /**
     * When newCount is 0, the card is hidden and a green snackbar reports that the quotes are
     * current. Otherwise the card that startSync made visible stays up, with the spinner hidden
     * and a refresh action. For example, newCount 3 fills have_new_quotes with "3" and renders the
     * result as HTML.
     */
    private void showSyncResult(int newCount) {
        if (newCount == 0) {
            syncCard.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(rootView, getText(R.string.sync_quote_lastest), Snackbar.LENGTH_LONG);
            // snackbar_text is the design library's id for the snackbar's message view, and it is
            // looked up here so the text can be recolored.
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.GREEN);
            snackbar.show();
        } else {
            statusText.setText(Html.fromHtml(getString(R.string.have_new_quotes, "" + newCount)));
            // INVISIBLE rather than GONE keeps the progress bar's layout space.
            progressBar.setVisibility(View.INVISIBLE);
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getText(R.string.refresh));
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The language is passed as a bind argument here. Quotes are ordered by Sort
                    // first, then by CreatedDate, both newest or highest first.
                    String query = "SELECT * FROM Quotes WHERE Lang = ? ORDER BY Sort DESC, CreatedDate DESC";
                    List<Quotes> allQuotes = QuotesDB.getInstance().getAll(query, language);

                    templates.clear();
                    for (Quotes quotes : allQuotes) {
                        templates.add(new TemplateContent(quotes.getContent()));
                    }

                    adapter.notifyDataSetChanged();
                    syncCard.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Every visibility is set explicitly, so the card looks the same whatever state it was in
     * before. The "try again" action calls startSync again.
     */
    private void showSyncError() {
        statusText.setText(getString(R.string.error_sync_quotes));
        syncCard.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        actionText.setText(getText(R.string.try_again));
        actionText.setVisibility(View.VISIBLE);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync();
            }
        });
    }

    /**
     * Shows the card with a spinner while the sync runs. Both callbacks post their UI work to the
     * main thread with runOnUiThread. Each call registers a new listener with SyncManager. If
     * posting throws, the exception is printed and not passed back to the sync manager.
     */
    public void startSync() {
        syncCard.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        actionText.setVisibility(View.GONE);

        SyncManager.getInstance().syncData(new SyncManager.SyncListener() {

            @Override
            public void onSyncSucceeded(final int newCount) {
                try {
                    // This first check avoids posting anything once the fragment is destroyed.
                    if (destroyed) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may have been destroyed while this waited in the queue.
                            if (destroyed) {
                                return;
                            }
                            showSyncResult(newCount);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSyncFailed() {
                try {
                    if (destroyed) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            showSyncError();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Call this before the view is created for it to affect the first load. A later call only
     * changes what the refresh action queries.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts as not destroyed, so sync results are shown until onDestroy runs.
        destroyed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_template_status_detail_sync, container, false);
        syncCard = rootView.findViewById(R.id.cardViewStatusSync);
        progressBar = rootView.findViewById(R.id.prg);
        actionText = rootView.findViewById(R.id.tvActionSync);
        statusText = rootView.findViewById(R.id.tvSyncStatus);
        recyclerView = rootView.findViewById(R.id.recTemplateStatusDetail);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any sync callback that arrives after this returns early instead of touching views that
        // no longer exist.
        destroyed = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TemplateStatusAdapter(getActivity());

        // With no language set, English quotes are shown.
        if (language == null) {
            language = "en";
        }

        // Quotes are doubled so the language value cannot break out of the SQL literal
        String query = "SELECT * FROM Quotes WHERE Lang = '" + language.replace("'", "''") + "'"
                + "ORDER BY Sort DESC, CreatedDate DESC";
        List<Quotes> allQuotes = QuotesDB.getInstance().getAll(query);

        // The list is built in full before it goes to the adapter, and startSync runs only
        // afterwards. The refresh action in showSyncResult depends on both the list and the
        // adapter already existing.
        templates = new ArrayList<>();
        for (Quotes quotes : allQuotes) {
            templates.add(new TemplateContent(quotes.getContent()));
        }

        adapter.setStatuses(templates);
        recyclerView.setAdapter(adapter);

        adapter.setOnStatusClickListener(new TemplateStatusAdapter.OnStatusClickListener() {
            @Override
            public void onItemClick(TemplateContent status) {
                Activity activity = getActivity();
                try {
                    Intent retVal = new Intent();
                    // If anything here throws, for example when the fragment has no activity, the
                    // exception is only printed and the screen stays open.
                    retVal.putExtra("KEY_TEMPLATE_STATUS_CONTENT_STATUS", status.getTextStatus().trim());
                    activity.setResult(Activity.RESULT_OK, retVal);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // The sync starts each time a view is created, after the list and adapter are in place.
        startSync();
    }
}
