/*
 * Shows calendar events sorted by start time in a RecyclerView, with an icon, title, date and time
 * on each row. The constructor sorts the passed list in place and keeps it by reference, so the
 * caller's list is reordered as well. onCreateViewHolder inflates the same row layout as
 * EventListViewAdapter, and onBindViewHolder formats the start string through DateUtils. The icon
 * comes from this class's own copy of the type-to-index mapping and icon table, which have the
 * same content as those in EventListViewAdapter and stay the same only if both are edited
 * together.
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
import com.prineVio.ichframework.calendar.model.CalendarEventModel;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EventListWeekViewAdapter extends RecyclerView.Adapter<EventListWeekViewAdapter.ViewHolder> {

    /**
     * Static, so each new adapter overwrites the context that every instance sees.
     */
    private static Context mContext;
    ArrayList<CalendarEventModel> cabinetDetailModelsList;
    private ArrayList<MediaInfoModel> list;

    /**
     * Twenty icons indexed by returnResourceForEventType. The position of each entry is what ties
     * it to an event type.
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

    public EventListWeekViewAdapter(Context context, ArrayList<CalendarEventModel> cabinetDetailModelsList) {
        this.mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;

        // Collections.sort is stable and reorders the list object itself, so events with equal
        // start times keep their incoming order, and the caller also sees the sorted order.
        Collections.sort(cabinetDetailModelsList, new Comparator<CalendarEventModel>() {
            // The pattern expects a date, a literal T, hours, minutes, seconds, exactly three
            // millisecond digits and a literal Z. The quoted Z is matched as a character, not read
            // as a zone, so the text is parsed in the default time zone. One formatter instance
            // serves every comparison of this sort.
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            @Override
            public int compare(CalendarEventModel o1, CalendarEventModel o2) {
                // A start string that does not fit the pattern turns the checked ParseException
                // into an IllegalArgumentException, which stops the sort and the constructor with
                // it.
                try {
                    return f.parse(o1.getStart()).compareTo(f.parse(o2.getStart()));
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        });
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
        CalendarEventModel model = cabinetDetailModelsList.get(position);
        String eventType = model.getType();
        String title = model.getTitle();
        String startDate = model.getStart();
        String endDate = model.getStart();
        // getAllDay must be non-null, because it is compared with the case-sensitive literal
        // "true".
        if (model.getAllDay().equals("true")) {
            event_mediumDateFormat = DateUtils.getMediumDateFormat(startDate);
            event_time = DateUtils.getTimeStringFromServerFormat(endDate);
        } else {
            event_mediumDateFormat = DateUtils.getMediumDateFormat(startDate);
            event_time = DateUtils.getTimeStringFromServerFormat(endDate);
        }
        holder.txtTime.setText(event_time);
        // For example, a type of "videoVisit" gives 13, which selects mycal_video. An unknown type
        // usually gives 15.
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
     * Checks fixed type names in order, ignoring case. "chemotherapy" and "miscellaneousOther"
     * give 15, and "scans" gives 3 like "diagnosticRadiologyScan". A null type matches none of
     * these names. Anything unmatched is looked up in CalendarEventListFragment.typeLookupList,
     * and if it is not found there, the result is 15.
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
        // The index found in typeLookupList is returned directly as an icon position, so that
        // list's order decides the icon for types not named above.
        if (CalendarEventListFragment.typeLookupList != null && CalendarEventListFragment.typeLookupList.indexOf(type) != -1)
            return CalendarEventListFragment.typeLookupList.indexOf(type);

        return 15;
    }

    /**
     * Holds the four row views found once per inflated layout, so recycled rows bind without new
     * lookups.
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
