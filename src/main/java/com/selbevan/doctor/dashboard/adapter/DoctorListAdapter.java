/*
 * Shows doctors in a RecyclerView, each row with a name and a selection checkbox, and filters them
 * by an out-of-office flag and a name search. It keeps two lists: doctorListOriginal holds the
 * full set and doctorList holds what is shown. applyFilter and reSetSearch rebuild doctorList from
 * the full set, while refreshList replaces the full set. Checkbox changes write the selected flag
 * straight into the Doctors objects, which both lists share. animateTo edits doctorList item by
 * item with fine-grained notifications, and a nested ItemDecoration draws the theme's list
 * dividers.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.selbevan.doctor.dashboard.model.Doctors;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  Context context;
    private  ArrayList<Doctors> doctorList;
    /**
     * Full, unfiltered set, copied at construction and at each refreshList, so filtering never
     * shrinks it.
     */
    private ArrayList<Doctors>doctorListOriginal ;
    public DoctorListAdapter(ArrayList<Doctors> mDoctorList, Context context) {
        // The caller's list itself becomes the shown list, not a copy.
        this.doctorList = mDoctorList;
        doctorListOriginal = new ArrayList<>(doctorList);
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_doctor_list, parent, false);
        return new ItemHolder(view);
    }

    /**
     * The holder is its own checkbox listener, so each toggle updates the Doctors at the holder's
     * current adapter position.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView tv_doctor_name;
        AppCompatCheckBox mCheckBox;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_doctor_name = itemView.findViewById(R.id.tv_doctor_name);
            mCheckBox =  itemView.findViewById(R.id.cb_selected_doctor);
            mCheckBox.setOnCheckedChangeListener(this);
        }



        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The row is resolved through getAdapterPosition at toggle time rather than the bind
            // position, so the flag lands on the item shown in this row now.
            doctorList.get(getAdapterPosition()).setSelected(b);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadView((ItemHolder)holder, position);
    }
    private void loadView(final ItemHolder holder,  final int position) {
        // A null entry leaves the row as it was bound before, and a null name keeps whatever text
        // the view already had.
        if(doctorList.get(position) != null){
           if(doctorList.get(position).getFullName() != null){
                holder.tv_doctor_name.setText(doctorList.get(position).getFullName());
           }
           holder.mCheckBox.setChecked(Boolean.valueOf(doctorList.get(position).getSelected()));
        }
    }
    @Override
    public int getItemCount() {
        return doctorList.size();
    }



    public void applyFilter(boolean isMakeOOOVacation, Editable toString) {
        ArrayList<Doctors>tempList = new ArrayList<>();
        // With the out-of-office switch on, start from only the doctors flagged isOOOVacation;
        // otherwise start from the whole set.
        if(isMakeOOOVacation) {
            for(Doctors doctor:doctorListOriginal){
                if(doctor.isOOOVacation()&&isMakeOOOVacation){
                    tempList.add(doctor);
                }
            }
        }else{
            tempList.addAll(doctorListOriginal);
        }

        // Only the emptiness check trims the search text; matching lowercases both sides and uses
        // the text as typed. For example, "smi" keeps "Dr Smith", and a doctor with no name is
        // dropped whenever any text is entered.
        if(toString.toString().trim().length() > 0){
            ArrayList<Doctors>finalList = new ArrayList<>();
            for(Doctors doctor:tempList){
                if(doctor.getFullName() != null && doctor.getFullName().toLowerCase().contains(toString.toString().toLowerCase())){
                    finalList.add(doctor);
                }
            }
            tempList = finalList;
        }

        LogUtils.LOGD("OOOVATION","Filtered list size  "+tempList.size());

        // A new list object is swapped in rather than the old one being edited, so a list returned
        // earlier by getSelectedDoctors no longer reflects what is shown.
        doctorList = tempList;
        notifyDataSetChanged();
    }

    /**
     * Only the doctors currently shown are changed, so after a filter the hidden doctors keep
     * their flags.
     */
    public void selectAll(boolean isSelectAll) {
        for(Doctors doctor:doctorList){
            doctor.setSelected(isSelectAll);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }
    /**
     * Draws the theme's listDivider drawable after each child and reserves matching space, below
     * rows for VERTICAL_LIST or to the right for HORIZONTAL_LIST.
     */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        public static final int HORIZONTAL_LIST = 0;
        public static final int VERTICAL_LIST = 1;
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        private Drawable mDivider;
        private int mOrientation;

        public DividerItemDecoration(Context context, int orientation) {
            // Reads android:listDivider from the context's theme; the TypedArray is recycled as
            // soon as the drawable has been taken.
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            mDivider = a.getDrawable(0);
            a.recycle();
            setOrientation(orientation);
        }

        public void setOrientation(int orientation) {
            // Only the two constants are accepted; any other value throws before the field
            // changes.
            if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
            if (mOrientation == VERTICAL_LIST) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * The divider spans the parent's width inside its padding and sits just below each
         * attached child's bottom margin; only children currently laid out get one.
         */
        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Each divider runs the parent's padded height and starts after the child's right margin.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // The reserved space matches the drawable's intrinsic size, so the drawn divider does
            // not overlap the next child.
            if (mOrientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
            }
        }
    }

    /**
     * Rebuilds the shown list as only the out-of-office doctors from the full set, dropping any
     * search text; with the flag off the shown list is left as it is.
     */
    public void reSetSearch(boolean isMakeOOOVacation) {
        if(isMakeOOOVacation){
            ArrayList<Doctors>tempList = new ArrayList<>();
            for(Doctors doctor:doctorListOriginal){
                if(doctor.isOOOVacation()){
                    tempList.add(doctor);
                }
            }
            doctorList = tempList;
            notifyDataSetChanged();
        }
    }

    public boolean hasItems() {
        return doctorList != null && doctorList.size() > 0;
    }

    public ArrayList<Doctors> getSelectedDoctors() {
        // Returns the shown list itself, unselected doctors included; callers read the selected
        // flags from it.
        return doctorList;
    }
    public ArrayList<Doctors> getAllDoctors() {
        return doctorListOriginal;
    }

    public void refreshList(ArrayList<Doctors> doctors) {
        if(doctors != null){
            // Copies the new doctors as the full set, then clears and refills the shown list in
            // place from that copy.
            doctorListOriginal = new ArrayList<>(doctors);
            doctorList.clear();
            doctorList.addAll(doctorListOriginal);
            notifyDataSetChanged();
        }

    }


    //Animation adapter




    public void animateTo(List<Doctors> models) {
        // Order matters: removals run first, so additions insert into a list holding only
        // surviving items, and then moves put survivors into the new order. Matching relies on
        // Doctors equality through contains and indexOf.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Doctors> newModels) {
        // Walks backwards so that removing index i never shifts the indices still to be visited.
        for (int i = doctorList.size() - 1; i >= 0; i--) {
            final Doctors model = doctorList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Doctors> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Doctors model = newModels.get(i);
            if (!doctorList.contains(model)) {
                // Inserts at the item's index in the new list. For example, new [A, C, B] over
                // shown [A, B] inserts C at 1, giving [A, C, B].
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Doctors> newModels) {
        // Works from the last target position down, moving each surviving item whose current index
        // differs from its index in the new list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Doctors model = newModels.get(toPosition);
            final int fromPosition = doctorList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Doctors removeItem(int position) {
        // Each edit is paired with its specific notify call so RecyclerView can animate that
        // change.
        final Doctors model = doctorList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Doctors model) {
        doctorList.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Doctors model = doctorList.remove(fromPosition);
        doctorList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
