/*
 * Shows a list of upcoming calendar events in a RecyclerView, one row per GetupcomingEventModel,
 * with an icon, title, date and time. onCreateViewHolder inflates the row layout, and ViewHolder
 * caches its four views. onBindViewHolder formats the event's start string through DateUtils and
 * passes the event type to returnResourceForEventType, whose result is used as an index into
 * filter_images_selected. That mapping and the icon table are public and static, and FilterAdapter
 * uses both, so filter rows show the same icons as event rows.
 */
package com.prineVio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.calendar.CalendarEventListFragment;
import com.prineVio.ichframework.calendar.model.GetupcomingEventModel;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;

import java.util.ArrayList;

public class EventListViewAdapter extends RecyclerView.Adapter<EventListViewAdapter.ViewHolder> {

    /**
     * Static, so each constructor call writes the one shared field, and the most recently built
     * adapter decides its value for all instances.
     */
    private static Context mContext;
    /**
     * The constructor stores the caller's list by reference, so later changes to that list appear
     * on screen only after the adapter is notified.
     */
    ArrayList<GetupcomingEventModel> cabinetDetailModelsList;
    private ArrayList<MediaInfoModel> list;

    /**
     * Twenty icons whose positions are the indexes returned by returnResourceForEventType, so
     * reordering entries changes which icon each type gets. The fixed names there only reach
     * positions 0 to 15.
     */
    public static final Integer filter_images_selected[] = {
            R.drawable.mycal_clinical_study ,
            R.drawable.mycal_contact_other,
            R.drawable.mycal_counseling,
            R.drawable.mycal_scans,
            R.drawable.mycal_appointment,
            R.drawable.mycal_educational_active,
            R.drawable.mycal_exercise,
            R.drawable.mycal_home_visit,
            R.drawable.mycal_labwork,
            R.drawable.mycal_socal_ent_active,
            R.drawable.mycal_physicaltherapy,
            R.drawable.mycal_trip_active,
            R.drawable.mycal_treatregiment,
            R.drawable.mycal_video,
            R.drawable.mycal_wellness_active,
            R.drawable.mycal_misc_active,
            R.drawable.mycal_medication,
            R.drawable.mycal_creative_active,
            R.drawable.mycal_spiritual_active,
            R.drawable.mycal_chemotherapy_active};

    public EventListViewAdapter(Context context, ArrayList<GetupcomingEventModel> cabinetDetailModelsList) {
        this.mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calnew_eventlist_item_provider, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageView img = holder.img;
        TextView txtDateTime = holder.txtDateTime;
        TextView txtTitle = holder.txtTitle;
        String event_mediumDateFormat, event_time = "";
        GetupcomingEventModel model = cabinetDetailModelsList.get(position);
        String eventType = model.getType();
        String title = model.getTitle();
        String startDate = model.getStart();
        String endDate = model.getStart();
        // getAllDay is a string compared with the exact, case-sensitive literal "true", so it must
        // not be null for any row.
        if (model.getAllDay().equals("true")) {
            event_mediumDateFormat = DateUtils.getMediumDateFormat(startDate);
            event_time = DateUtils.getTimeStringFromServerFormat(endDate);
        } else {
            event_mediumDateFormat = DateUtils.getMediumDateFormat(startDate);
            event_time = DateUtils.getTimeStringFromServerFormat(endDate);
        }
        holder.txtTime.setText(event_time);
        // The index comes from the event type. For example, "LABS" matches "labs" ignoring case,
        // gives 8 and shows mycal_labwork.
        int id = returnResourceForEventType(model.getType());
        img.setImageResource(filter_images_selected[id]);
        txtDateTime.setText(event_mediumDateFormat);
        txtTitle.setText(title);

    }

    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }

    /**
     * Maps an event type name to a position in filter_images_selected by testing fixed names in
     * order, ignoring case. "chemotherapy" and "miscellaneousOther" both give 15, and "scans"
     * shares 3 with "diagnosticRadiologyScan". A null or unmatched type falls through to
     * CalendarEventListFragment.typeLookupList, and the type's position in that list is returned
     * as is. If the list is null or lacks the type, the result is 15.
     */
    public static int returnResourceForEventType(String type) {
        if ("clinicalStudy".equalsIgnoreCase(type))
            return 0;
        if ("contactOther".equalsIgnoreCase(type))
            return 1;
        if ("counseling".equalsIgnoreCase(type))
            return 2;
        if ("diagnosticRadiologyScan".equalsIgnoreCase(type))
            return 3;
        if ("doctorVisit".equalsIgnoreCase(type))
            return 4;
        if ("educationCoaching".equalsIgnoreCase(type))
            return 5;
        if ("exercise".equalsIgnoreCase(type))
            return 6;
        if ("homeVisit".equalsIgnoreCase(type))
            return 7;
        if ("labs".equalsIgnoreCase(type))
            return 8;
        if ("social".equalsIgnoreCase(type))
            return 9;
        if ("therapyRehab".equalsIgnoreCase(type))
            return 10;
        if ("travelAway".equalsIgnoreCase(type))
            return 11;
        if ("treatment".equalsIgnoreCase(type))
            return 12;
        if ("videoVisit".equalsIgnoreCase(type))
            return 13;
        if ("wellness".equalsIgnoreCase(type))
            return 14;
        if ("miscellaneousOther".equalsIgnoreCase(type))
            return 15;
        if ("chemotherapy".equalsIgnoreCase(type))
            return 15;
        if ("scans".equalsIgnoreCase(type))
            return 3;
        // Positions in typeLookupList double as icon indexes here, so the order of that list
        // decides which icon each extra type gets.
        if (CalendarEventListFragment.typeLookupList != null && CalendarEventListFragment.typeLookupList.indexOf(type) != -1)
            return CalendarEventListFragment.typeLookupList.indexOf(type);

        return 15;
    }

    /**
     * Finds the row's views once per inflated layout, so rebinding a recycled row does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView txtTitle, txtDateTime, txtTime;

        public ViewHolder(View v) {
            super(v);

            img = (ImageView) v.findViewById(R.id.imgEvent);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            txtDateTime = (TextView) v.findViewById(R.id.txtDateTime);
            txtTime = (TextView) v.findViewById(R.id.txtTime);

        }
    }
}
