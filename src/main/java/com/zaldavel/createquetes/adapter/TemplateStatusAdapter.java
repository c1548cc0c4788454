/*
 * Shows a list of TemplateContent texts in a RecyclerView, one clickable row per item, and hides
 * rows whose text contains any listed word. The list is handed in through setStatuses. Each bound
 * row stores its item as the row view's tag, and a click reads that tag back and passes it to the
 * listener set through setOnStatusClickListener.
 */
package com.zaldavel.createquetes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenveto.textonphoto.R;
import com.zaldavel.createquetes.entities.TemplateContent;

import java.util.List;

public class TemplateStatusAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<TemplateContent> statuses;
    private OnStatusClickListener clickListener;

    public TemplateStatusAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the RecyclerView draws no rows before
        // setStatuses is called.
        return statuses == null ? 0 : statuses.size();
    }

    public interface OnStatusClickListener {
        void onItemClick(TemplateContent status);
    }

    public StatusViewHolder createStatusViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_temp_status_item, parent, false);
        return new StatusViewHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStatusViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StatusViewHolder.
        bindStatus((StatusViewHolder) holder, position);
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private TextView statusView;

        public StatusViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.lnRootView);
            statusView = view.findViewById(R.id.tvStatus);
            // bind onclick event
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so one set after rows are bound
                    // still receives clicks; the item comes from the tag written in bind, not from
                    // a stored position.
                    if(clickListener != null) {
                        TemplateContent status = (TemplateContent) view.getTag();
                        clickListener.onItemClick(status);
                    }
                }
            });
        }

        void bind(TemplateContent status) {
            if(status != null) {
                // set status view
                rootLayout.setTag(status);
                statusView.setText(status.getTextStatus());
            }

            try {
                // Rows are recycled, so visibility is reset first; otherwise a holder hidden for
                // one item would stay hidden when reused for an item with acceptable text.
                rootLayout.setVisibility(View.VISIBLE);
                // Matching is a case-sensitive substring search, so "Hello" is kept but "hello" is
                // hidden because it contains "hell"; a null status throws here, the catch logs it,
                // and the row stays visible with whatever tag and text it had before.
                if(status.getTextStatus().contains("assholes")||
                        status.getTextStatus().contains("fuck")||
                        status.getTextStatus().contains("shitload")||
                        status.getTextStatus().contains("bastard")||
                        status.getTextStatus().contains("shit")||
                        status.getTextStatus().contains("bitch")||
                        status.getTextStatus().contains("cunt")||
                        status.getTextStatus().contains("dickhead")||
                        status.getTextStatus().contains("dinosaur")||
                        status.getTextStatus().contains("f*ck")||
                        status.getTextStatus().contains("freak")||
                        status.getTextStatus().contains("screw")||
                        status.getTextStatus().contains("hell")||
                        status.getTextStatus().contains("dog")||
                        status.getTextStatus().contains("kill")
                        ) {
                    rootLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindStatus(StatusViewHolder holder, int position) {
        holder.bind(statuses.get(position));
    }

    public void setOnStatusClickListener(OnStatusClickListener listener) {
        clickListener = listener;
    }

    /**
     * The list is kept by reference and no change notification is sent, so the caller must refresh
     * the adapter after calling this.
     */
    public void setStatuses(List<TemplateContent> statuses) {
        this.statuses = statuses;
    }
}
