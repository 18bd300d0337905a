package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.prineVio.ichframework.calendar_provider.ProviderEventListViewAdapter;
import com.selbevan.hcp.connect.R;

import java.util.List;

public class MyDashboardCalendarRecyclerViewAdapter extends RecyclerView.Adapter<MyDashboardCalendarRecyclerViewAdapter.ViewHolder> {

    private final List<CalendarEventModel> mValues;
    private Context ctx;

    public MyDashboardCalendarRecyclerViewAdapter(List<CalendarEventModel> items) {
        mValues = items;
    }

    @Override
    public MyDashboardCalendarRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.dashboard_calendar_popup,
                parent, false);
        ctx = parent.getContext();
        return new MyDashboardCalendarRecyclerViewAdapter.ViewHolder (view);
    }

    @Override
    public void onBindViewHolder(final MyDashboardCalendarRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        setValues(holder, mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        CalendarEventModel mItem;
        final TextView txtViewTitle;
        final TextView txtViewLocation;
        final TextView txtViewDateTime;
        final TextView txtViewDes;
        ImageView imgViewIcon;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtViewTitle = view.findViewById(R.id.title);
            txtViewDateTime = view.findViewById(R.id.date_time);
            txtViewLocation = view.findViewById(R.id.location);
            txtViewDes = view.findViewById(R.id.txtViewDes);
            imgViewIcon = view.findViewById(R.id.imgViewIcon);
        }
    }

    private void setValues(MyDashboardCalendarRecyclerViewAdapter.ViewHolder holder, CalendarEventModel alertModel){

        try{

            String title = alertModel.getTitle();
            String dateTime = alertModel.getStart();
            String location = alertModel.getLocation();
            String type = alertModel.getType();
            String des = alertModel.getNotes();

            location = getLocationStr(location);

            holder.txtViewTitle.setText(title);
            holder.txtViewLocation.setText(location);
            if(des == null || des.length() == 0) {
                holder.txtViewDes.setVisibility(View.GONE);
            }else{
                holder.txtViewDes.setVisibility(View.VISIBLE);
            }
            holder.txtViewDes.setText(des);


            dateTime = DateUtils.getDateTimeInMediumFormat(dateTime);
            holder.txtViewDateTime.setText(dateTime);

            int filterIndex = ProviderEventListViewAdapter.returnResourceForEventType(type);
            int resourceId = ProviderEventListViewAdapter.filter_images_selected[filterIndex];

            holder.imgViewIcon.setImageResource(resourceId);

        }catch (Exception e){
            LogUtils.LOGE("MyDashboardCalendarRecyclerViewAdapter",
                    "setValues()"+e.getMessage());
        }

    }

    private String getLocationStr(String location){
        String at = ctx.getString(R.string.location);
        StringBuilder locationStr = new StringBuilder();
        locationStr.append("(").append(at).append(location).append(")");
        return locationStr.toString();
    }

}
