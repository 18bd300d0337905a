/*
 * Lists attachments one per row and marks at most one of them as selected, by index. The selected
 * index starts at -1, meaning none. Setting it, by a call or by a tap, redraws every row so the
 * old mark clears. A tap selects its row first and then passes that row's Attachment to the
 * listener.
 */
package com.prineVio.ichframework.planofcare.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.planofcare.listener.IAttachmentClickListener;
import com.prineVio.ichframework.planofcare.model.Attachment;

import java.util.ArrayList;

/**
 * A row of attachments (name, or the link of a video link); the chosen one is marked and a tap
 * tells the listener.
 */
public class PocAttachmentListAdapter extends RecyclerView.Adapter<PocAttachmentListAdapter.Holder> {

    private final ArrayList<Attachment> attachments;
    private final IAttachmentClickListener listener;
    /**
     * An index, not an item: it does not move when the list changes, and -1 marks nothing.
     */
    private int selected = -1;

    public PocAttachmentListAdapter(ArrayList<Attachment> attachments, IAttachmentClickListener listener) {
        this.attachments = attachments;
        this.listener = listener;
    }

    public void setSelectedItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void unSelectSelectedItem() {
        setSelectedItem(-1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.poc_attachment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Attachment attachment = attachments.get(position);
        // Falls back to the url when the attachment has no name.
        holder.name.setText(attachment.getName() != null ? attachment.getName() : attachment.getUrl());
        // Only the row at the selected index has its TextView in the selected state.
        holder.name.setSelected(position == selected);
        holder.name.setOnClickListener(v -> {
            // Uses the holder's current position. If the holder is no longer bound, this is -1,
            // which clears the selection while the listener is still told.
            setSelectedItem(holder.getAdapterPosition());
            listener.onItemClick(attachment);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return attachments == null ? 0 : attachments.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvAttachmentName);
        }
    }
}
