/*
 * Binds each fetched event to a row showing its start, its type with status, and its comment, plus
 * five buttons that each send an update for that event. Every button builds a small field map and
 * passes it to putChangeEventDate, along with the session token and the row's event id. A shared
 * callback shows the reply's message as a toast. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.selbevan.doctor.TransitionalBilling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.DoctorTransitionalBillingWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.TransitionalBilling.model.EventInfoModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EventAdapter extends BaseAdapter {
    /**
     * Kept as passed in; getCount and getView read it directly on every call.
     */
    ArrayList<EventInfoModel> list;
    Context mContext;
    /**
     * Refers to the holder of the row bound most recently; getView reassigns it on every call.
     */
    private ViewHolder holder;



    public EventAdapter(Context mContext, ArrayList<EventInfoModel> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = convertView;
        // A null convertView means there is no row to recycle: the layout is inflated, its views
        // are looked up once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            // inflate the item layout
            vi = mInflater.inflate(R.layout.test2, null);

            // initialize the view holder
            holder = new ViewHolder();
            holder.txtDayDate = (TextView) vi.findViewById(R.id.txtDayDate);
            holder.txtStatus = (TextView) vi.findViewById(R.id.txtStatus);
            holder.txtComments = (TextView) vi.findViewById(R.id.txtComments);
            holder.icon = (ImageView) vi.findViewById(R.id.imageView);
            holder.btnChange = (Button)vi.findViewById(R.id.btnChange);
            holder.btnCompleted = (Button)vi.findViewById(R.id.btnCompleted);
            holder.btnMessageLeft = (Button)vi.findViewById(R.id.btnMessageLeft);
            holder.btnNote = (Button)vi.findViewById(R.id.btnNote);
            holder.btnCancel = (Button)vi.findViewById(R.id.btnCancel);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // set the values to be displayed
        holder.txtDayDate.setText(list.get(position).getStart());
        holder.txtStatus.setText(list.get(position).getType() + " - " + list.get(position).getStatus());
        holder.txtComments.setText(list.get(position).getComment());


        //Change Button
        holder.btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("start","2016-01-24T00:00:00.000Z");
                dataMap.put("end","2015-12-24T00:00:00.000Z");
                DoctorTransitionalBillingWebService.getInstance(mContext).putChangeEventDate(true,callback,dataMap, UserPreference.getUserData(mContext).getSessionToken(),list.get(position).getId());
            }
        });

        //Completed Button
        holder.btnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("status","Completed");
                DoctorTransitionalBillingWebService.getInstance(mContext).putChangeEventDate(true,callback,dataMap, UserPreference.getUserData(mContext).getSessionToken(),list.get(position).getId());
            }
        });

        //Message Left Button
        holder.btnMessageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("status","Message");
                DoctorTransitionalBillingWebService.getInstance(mContext).putChangeEventDate(true,callback,dataMap, UserPreference.getUserData(mContext).getSessionToken(),list.get(position).getId());
            }
        });

        //Note Button
        holder.btnNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("note","Second doc appointment");
                DoctorTransitionalBillingWebService.getInstance(mContext).putChangeEventDate(true,callback,dataMap, UserPreference.getUserData(mContext).getSessionToken(),list.get(position).getId());
            }
        });

        //Cancel Button
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> dataMap = new HashMap<String, String>();
                dataMap.put("status","Cancel");
                DoctorTransitionalBillingWebService.getInstance(mContext).putChangeEventDate(true,callback,dataMap, UserPreference.getUserData(mContext).getSessionToken(),list.get(position).getId());
            }
        });
        return vi;
    }



    /**
     * Caches one row's views so that rebinding a recycled row needs no lookups.
     */
    class ViewHolder {
        TextView txtDayDate;
        TextView txtStatus;
        TextView txtComments;
        ImageView icon;
        Button btnChange;
        Button btnCompleted;
        Button btnMessageLeft;
        Button btnNote;
        Button btnCancel;
    }

    //Web service Callback
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        // Shared by all five buttons; a non-null reply shows its message field as a long toast, or
        // an empty toast if that field is absent, and a null reply shows nothing.
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            if(jobj != null){
                Toast.makeText(mContext, "" + jobj.optString("message") , Toast.LENGTH_LONG).show();
            }
        }
    };
}
