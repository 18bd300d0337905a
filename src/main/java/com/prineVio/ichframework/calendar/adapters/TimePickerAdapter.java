/*
 * Shows time-picker values in a RecyclerView, shows AM and PM as localized strings, and tracks one
 * highlighted row that can be moved by tapping or with the up and down D-pad keys. selectedItem is
 * shared by three parts: the click listener in ViewHolder, the key listener installed in
 * onAttachedToRecyclerView, and onBindViewHolder, which turns it into the row's selected view
 * state. Text colour follows a separate flag on each TimepickerModel, so the highlighted row and
 * the coloured row can differ.
 */
package com.prineVio.ichframework.calendar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.model.TimepickerModel;

import java.util.ArrayList;

public class TimePickerAdapter extends RecyclerView.Adapter<TimePickerAdapter.ViewHolder> {
    /**
     * Adapter position of the highlighted row. It starts at the first row and changes only through
     * clicks or tryMoveSelection.
     */
    int selectedItem = 0;


    private Context mContext;
    ArrayList<TimepickerModel> cabinetDetailModelsList;

    public TimePickerAdapter(Context mContext, ArrayList<TimepickerModel> lastItemModelsList) {
        this.mContext = mContext;
        this.cabinetDetailModelsList = lastItemModelsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timepicker_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemView.setSelected(selectedItem == position);
        TextView txtTitle = holder.txtTitle;
        // Colour comes from the model's own selected flag, not from selectedItem.
        if (cabinetDetailModelsList.get(position).isSelected()
                ) {
            txtTitle.setTextColor(Color.parseColor("#29afc2"));
        } else {
            txtTitle.setTextColor(Color.parseColor("#646663"));
        }

        // Values equal to "am" or "pm" in any case are replaced by the R.string.AM or R.string.PM
        // text. For example, "Pm" shows the PM string, while a value such as "30" is shown
        // unchanged. getValue must not be null.
        txtTitle.setText(cabinetDetailModelsList.get(position).getValue().equalsIgnoreCase("am") ? mContext.getResources().getString(R.string.AM) : cabinetDetailModelsList.get(position).getValue().equalsIgnoreCase("pm") ? mContext.getResources().getString(R.string.PM) : cabinetDetailModelsList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }


    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Replaces any key listener already set on the RecyclerView. Returning true consumes the
        // key, and returning false lets other handlers see it.
        recyclerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            return tryMoveSelection(layoutManager, 1);
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return tryMoveSelection(layoutManager, -1);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Moves selectedItem by direction (+1 or -1) only when the target stays inside the list. With
     * 5 items and selectedItem 4, moving down tries 5, fails the bound check and returns false, so
     * the key press is left unhandled.
     */
    private boolean tryMoveSelection(RecyclerView.LayoutManager lm, int direction) {
        int tryItem = selectedItem + direction;

        // If still within valid bounds, move the selection, notify to redraw, and scroll
        if (tryItem >= 0 && tryItem < getItemCount()) {
            notifyItemChanged(selectedItem);
            selectedItem = tryItem;
            notifyItemChanged(selectedItem);
            // Scrolling keeps the newly highlighted row on screen. Clicks do not scroll, because
            // the tapped row is already visible.
            lm.scrollToPosition(selectedItem);
            return true;
        }
        return false;
    }


    /**
     * Non-static, so its click listener can read and change the adapter's selectedItem and call
     * notifyItemChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;

        public ViewHolder(View v) {
            super(v);

            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redraw the old selection and the new
                    notifyItemChanged(selectedItem);
                    // getLayoutPosition gives the position as currently drawn, so the highlight
                    // lands on the row the user actually tapped.
                    selectedItem = getLayoutPosition();
                    notifyItemChanged(selectedItem);
                }
            });
        }
    }




}
