/*
 * Shows prepared date/value rows and, on rows with guidance entries, a guidance link that loads
 * guidance history for that row's vital and opens VitalGuidanceActivity with the results. A click
 * stores the row in the shared model field and resets guidanceList. Blood pressure chains two
 * requests: the systolic response adds its entries and then requests diastolic data. The final
 * callback adds its own entries and starts the activity. Both callbacks read the shared model and
 * guidanceList, so the row clicked last decides the title and date range of later requests.
 */
package com.prineVio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.VitalsUtils;
import com.prineVio.ichframework.graph.ui.model.GraphTableModel;
import com.prineVio.ichframework.network.VitalsWebservice2;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.vitals.fragment.VitalGuidanceActivity;
import com.prineVio.vitals.model.VitalGuidanceHistoryModel;
import com.prineVio.vitals.model.VitalGuidanceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GraphTableViewAdapter2 extends RecyclerView.Adapter<GraphTableViewAdapter2.MyViewHolder> {

    private List<GraphTableModel> graphTableModelList;
    private Context context;
    /**
     * Collects guidance entries across the chained requests; it is replaced with a fresh list on
     * every click.
     */
    private ArrayList<VitalGuidanceModel> guidanceList = new ArrayList<>();
    /**
     * The row whose guidance is being loaded; set on click and read by getGuidanceHistoryGraphData
     * and both callbacks.
     */
    private GraphTableModel model;
    /**
     * When non-null it is appended to the request URL as an id query parameter.
     */
    String patientId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTv, dateTv;
        public LinearLayout guidanceDetails;

        public MyViewHolder(View view) {
            super(view);
            guidanceDetails = (LinearLayout) view.findViewById(R.id.guidanceDetails);
            valueTv = (TextView) view.findViewById(R.id.tv_value);
            dateTv = (TextView) view.findViewById(R.id.tv_date);
        }
    }


    public GraphTableViewAdapter2(Context mContext, List<GraphTableModel> graphTableModelList, TextView noDataFoundTv,String patientId) {
        this.graphTableModelList = graphTableModelList;
        this.context = mContext;
        this.patientId = patientId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_table_view_row, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            final GraphTableModel model = graphTableModelList.get(position);
            holder.dateTv.setText(model.getDate());
            holder.valueTv.setText(model.getValue());

            if (model.getGuidanceCount() > 0) {
                holder.guidanceDetails.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the link's space, so rows line up whether or
                // not they have guidance.
                holder.guidanceDetails.setVisibility(View.INVISIBLE);
            }
            // A new listener is set on every bind, so a reused row always acts on the row it now
            // shows.
            holder.guidanceDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GraphTableViewAdapter2.this.model = model;
                    // Blood pressure first requests "BloodPressure_Systolic" with sysCallback,
                    // which then requests the diastolic data; any other vital goes straight to
                    // callback with its own name.
                    if (model.getVital().equalsIgnoreCase("BloodPressure")) {
                        guidanceList = new ArrayList<>();
                        getGuidanceHistoryGraphData("BloodPressure_Systolic", sysCallback);
                    } else {
                        guidanceList = new ArrayList<>();
                        getGuidanceHistoryGraphData(GraphTableViewAdapter2.this.model.getVital(), callback);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return graphTableModelList.size();
    }

    /**
     * Fills the route template with the stored row's minimum date, maximum date and the given
     * vital name, in that order. For example, a patient id "p1" adds "&id=p1" to the end of the
     * formatted route.
     */
    private void getGuidanceHistoryGraphData(String vital, WebServiceV2.WebServiceCallback systemCallback) {
        String minDate = model.getMinDate();
        String maxDate = model.getMaxDate();
        String url = String.format(context.getString(R.string.vital_guidance_graph_route), minDate, maxDate, vital);
        if(patientId!=null){
            url= url+"&id="+patientId;
        }
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalGuidanceGraphData(true, systemCallback, url);
    }


    /**
     * Runs only when the response is non-null and its success field is 1. The "message" value is
     * parsed as a list of history entries. Each non-null entry gets the row's title and a
     * "systolic - value unit" display text, then joins guidanceList. A response that fails the
     * success test stops the chain, so no activity opens.
     */
    private WebServiceV2.WebServiceCallback sysCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VitalGuidanceHistoryModel>>() {
                }.getType();
                ArrayList<VitalGuidanceHistoryModel> data = gson.fromJson(response.opt("message").toString(), listType);
                for (VitalGuidanceHistoryModel vitalGuidanceHistoryModel : data) {
                    if (vitalGuidanceHistoryModel != null) {
                        vitalGuidanceHistoryModel.setTitle(model.getTitle());
                        vitalGuidanceHistoryModel.getGuidance().setTitle(model.getTitle());
                        VitalGuidanceModel vitalGuidanceModel = vitalGuidanceHistoryModel.getGuidance();
                        vitalGuidanceModel.setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(vitalGuidanceHistoryModel.getDate()));
                        vitalGuidanceModel.setVitalDisplyValue(context.getString(R.string.systolic) + " - " + vitalGuidanceHistoryModel.getValue() + " " + vitalGuidanceHistoryModel.getUnit());
                        guidanceList.add(vitalGuidanceModel);
                    }
                }

                // Starts the second half of the blood-pressure chain; callback then adds the
                // diastolic entries after the systolic ones and opens the activity.
                if (model != null) {
                    getGuidanceHistoryGraphData("BloodPressure_Diastolic", callback);
                }
            }
        }
    };


    /**
     * Final step of every guidance load: adds entries from a successful response to guidanceList
     * and starts the activity with the whole list. Diastolic entries get a "diastolic - value
     * unit" label, and other vitals get text from VitalsUtils.
     */
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VitalGuidanceHistoryModel>>() {
                }.getType();
                ArrayList<VitalGuidanceHistoryModel> data = gson.fromJson(response.opt("message").toString(), listType);
                for (VitalGuidanceHistoryModel vitalGuidanceHistoryModel : data) {
                    if (vitalGuidanceHistoryModel != null) {
                        vitalGuidanceHistoryModel.setTitle(model.getTitle());
                        vitalGuidanceHistoryModel.getGuidance().setTitle(model.getTitle());
                        VitalGuidanceModel vitalGuidanceModel = vitalGuidanceHistoryModel.getGuidance();
                        if (vitalGuidanceHistoryModel.getVital().equalsIgnoreCase("BloodPressure_Diastolic")) {
                            vitalGuidanceModel.setVitalDisplyValue(context.getString(R.string.diastolic) + " - " + vitalGuidanceHistoryModel.getValue() + " " + vitalGuidanceHistoryModel.getUnit());
                        } else {
                            vitalGuidanceModel.setVitalDisplyValue(VitalsUtils.getVitalConvertedValueWithUnit(context, vitalGuidanceHistoryModel.getVital(), vitalGuidanceHistoryModel.getValue(), vitalGuidanceHistoryModel.getUnit()));
                        }
                        vitalGuidanceModel.setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(vitalGuidanceHistoryModel.getDate()));
                        guidanceList.add(vitalGuidanceModel);
                    }
                }
                callVitalGuidanceActivity(guidanceList);
            }
        }
    };


    /**
     * Sends the list under the "data" extra; VitalGuidanceModel must be serializable or parcelable
     * for putExtra to take an ArrayList of it.
     */
    private void callVitalGuidanceActivity(ArrayList<VitalGuidanceModel> params) {
        Intent intent = new Intent();
        intent.putExtra("data", params);
        intent.setClass(context, VitalGuidanceActivity.class);
        context.startActivity(intent);
    }

}
