/*
 * Shows a vertical list of text templates that arrive as a JSON string in the fragment's
 * arguments. When one is tapped, its trimmed text is handed back to the host activity as the
 * result and the activity finishes. onCreateView inflates the layout and finds the recycler view,
 * and onViewCreated then parses the list and attaches the adapter and click listener.
 */
package com.fenveto.textonphoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import util.JsonHelper;
import com.google.gson.reflect.TypeToken;
import com.zaldavel.createquetes.adapter.TemplateStatusAdapter;
import com.zaldavel.createquetes.entities.TemplateContent;

import java.lang.reflect.Type;
import java.util.List;

public class TemplateStatusFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private List<TemplateContent> templates;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_template_status_detail, container, false);
        recyclerView = rootView.findViewById(R.id.recTemplateStatusDetail);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final TemplateStatusAdapter adapter = new TemplateStatusAdapter(getActivity());

        // The fragment must be created with an arguments bundle whose "key_status_list" holds a
        // JSON array of TemplateContent. Without arguments, getArguments() returns null and this
        // line throws.
        String data = getArguments().getString("key_status_list");

        // The anonymous TypeToken subclass keeps the generic List<TemplateContent> type, which
        // would otherwise be erased, so the parser knows what type each element should become.
        Type type = new TypeToken<List<TemplateContent>>() {
        }.getType();
        templates = JsonHelper.getInstance().fromJson(data, type);

        adapter.setStatuses(templates);
        recyclerView.setAdapter(adapter);

        // The host activity ends with RESULT_OK and the trimmed text under
        // KEY_TEMPLATE_STATUS_CONTENT_STATUS, so whoever started it reads the chosen text in
        // onActivityResult.
        adapter.setOnStatusClickListener(new TemplateStatusAdapter.OnStatusClickListener() {
            @Override
            public void onItemClick(TemplateContent status) {
                Activity activity = getActivity();
                Intent retVal = new Intent();
                retVal.putExtra("KEY_TEMPLATE_STATUS_CONTENT_STATUS", status.getTextStatus().trim());
                activity.setResult(Activity.RESULT_OK, retVal);
                activity.finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Declares that changes in the adapter's content do not change the RecyclerView's own
        // size, so it can skip re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
    }
}
