/*
 * Binds MessageSeenBy entries into RecyclerView rows, each showing the reader's full name, a
 * trailing icon for patient users and the status change time. The list is held by reference and
 * read on every bind, so later changes to it appear only after the adapter is notified.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.model.MessageSeenBy;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link MessageSeenBy}.
 */
public class ReadByRecyclerViewAdapter extends RecyclerView.Adapter<ReadByRecyclerViewAdapter.ViewHolder> {

    private final List<MessageSeenBy> mValues;

    public ReadByRecyclerViewAdapter(List<MessageSeenBy> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_read_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound entry so other code can reach the row's data through it.
        holder.mItem = mValues.get(position);
        holder.name.setText(mValues.get(position).getFullName());
        // Both branches set the end drawable because holders are recycled; if it were not cleared,
        // a non-patient row could keep a patient icon from an earlier bind.
        if(holder.mItem.isUserTypePatient()){
            holder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.ic_user_poc, 0);
        } else{
            holder.name.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0, 0, 0);
        }

        setDateTime(holder.time, mValues.get(position).getStatusChangeTime());

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;
        public final TextView time;
        public MessageSeenBy mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);

        }

        @Override
        public String toString() {
            // Adds the shown time text to the default description, which helps when logging
            // holders.
            return super.toString() + " '" + time.getText() + "'";
        }
    }

    /**
     * A null time clears the text so a recycled row never shows another entry's time; any other
     * value is formatted by Utility.setDateInbox.
     */
    private void setDateTime(TextView time, String dateTime) {
        if (dateTime == null) {
            time.setText("");
            return;
        }
        Utility.setDateInbox(time, dateTime);
    }
}
