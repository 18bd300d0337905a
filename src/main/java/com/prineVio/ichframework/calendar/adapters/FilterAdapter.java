/*
 * Lists event-type filters, each row showing the type's icon, its display text and a switch, and
 * reports which rows are switched on to a LayoutActivity. Each FilterModel keeps its own selected
 * flag. Binding copies that flag onto the switch and tells the activity to add or remove the row
 * position, and a user toggle updates both the model and the activity. setNofifyManager must be
 * called before the first bind, since binding calls the activity without checking for null.
 */
package com.prineVio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.LayoutActivity;
import com.prineVio.ichframework.calendar.model.FilterModel;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private Context mContext;
    ArrayList<FilterModel> eventList;
    private ArrayList<MediaInfoModel> list;

    /**
     * Receives addFilterPosition and removeFilterPosition calls, and stays null until
     * setNofifyManager is called.
     */
    LayoutActivity notifyManager;

    public FilterAdapter(Context mContext,ArrayList<FilterModel> eventList) {
        this.mContext=mContext;
        this.eventList=eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calnew_filter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageView img = holder.img;
        final SwitchCompat filterSwitch = holder.filterSwitch;
        TextView txtTitle = holder.txtTitle;

       // Uses EventListViewAdapter's static mapping and icon table, so a filter row shows the same
       // icon as events of that type.
       int id= EventListViewAdapter.returnResourceForEventType(eventList.get(position).getType());
       img.setImageResource(EventListViewAdapter.filter_images_selected[id]);

        txtTitle.setText(eventList.get(position).getTypeValue());

      filterSwitch.setOnCheckedChangeListener(null);
      if(eventList.get(position).isSelected()){
          // The old listener from a reused holder is detached first, so setting the switch here
          // does not fire it with the position stored in the tag.
          filterSwitch.setChecked(true);
          // Reporting on every bind keeps the activity's record of positions in step with the
          // models, including rows the user never toggled.
          notifyManager.addFilterPosition(position);
      }
      else {
          filterSwitch.setChecked(false);
          notifyManager.removeFilterPosition(position);

      }
      // The tag carries the bound position to the listener created below, which reads it back when
      // the switch changes.
      filterSwitch.setTag(position);
        filterSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position= (int) filterSwitch.getTag();
                // The model keeps the choice, so a later bind shows the switch as the user left it.
                eventList.get(position).setSelected(isChecked);
                if(isChecked) {
                    notifyManager.addFilterPosition(position);
                }
                else{
                    notifyManager.removeFilterPosition(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }
    public void setNofifyManager(LayoutActivity notifyManager){
        this.notifyManager=notifyManager;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView txtTitle;
        public SwitchCompat filterSwitch;


        public ViewHolder(View v) {
            super(v);

            img = (ImageView) v.findViewById(R.id.imgEvent);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            filterSwitch = (SwitchCompat) v.findViewById(R.id.filterSwitch);


        }
    }
}
