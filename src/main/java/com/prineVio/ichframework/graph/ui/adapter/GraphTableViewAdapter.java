/*
 * Turns a GraphDetailModal into the rows of a date/value table in a RecyclerView. setData stores
 * the model and picks a builder. A single series is copied and reversed. Blood-pressure data from
 * the "vital" category merges systolic and diastolic series into one "sys / dia" text per key.
 * "nutrition" merges breakfast, lunch and dinner percentages into one multi-line text per key.
 * Merged rows are sorted newest date first. onBindViewHolder then picks the row text from the same
 * category and series-count tests, and shows an empty-state view and hides a spinner as needed.
 */
package com.prineVio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prineVio.ichframework.model.GraphDetailModal;
import com.prineVio.ichframework.model.GraphModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GraphTableViewAdapter extends RecyclerView.Adapter<GraphTableViewAdapter.MyViewHolder> {

    /**
     * Rows shown by the table; each builder replaces it with a new list and then calls
     * notifyDataSetChanged.
     */
    private List<GraphModel.GraphPointItem> list = new ArrayList<>();
    /**
     * One Calendar is shared by every getFormatDate call, which sets its time before reading any
     * field.
     */
    private Calendar calendar = Calendar.getInstance();
    private Context mContext;
    /**
     * Hidden only when the model has at most one series; otherwise its visibility is left as it
     * is.
     */
    private Spinner mSpinner;
    /**
     * Empty-state view: each builder hides it first and shows it again if its list ends up empty.
     */
    private TextView noDataFoundTv;
    private GraphDetailModal graphsData;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView valueTv, dateTv;

        public MyViewHolder(View view) {
            super(view);
            valueTv = (TextView) view.findViewById(R.id.tv_value);
            dateTv = (TextView) view.findViewById(R.id.tv_date);
        }
    }


    public GraphTableViewAdapter(Context mContext, Spinner mSpinner, TextView noDataFoundTv) {
        this.mContext = mContext;
        this.mSpinner = mSpinner;
        this.noDataFoundTv = noDataFoundTv;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.graph_table_view_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Must be called before any row is bound, because onBindViewHolder and getSeverityText read
     * graphsData without a null check.
     */
    public void setData(GraphDetailModal graphsData) {
        this.graphsData = graphsData;
        buildListData();
    }

    private void buildListData() {
        try {

            // With two or more series only "nutrition" and "vital" are handled; any other category
            // leaves the current rows and the empty-state view unchanged. With zero series,
            // buildData(0) finds index 0 out of range, so the table empties and shows the
            // empty-state view.
            if (graphsData.getGraphLists().size() > 1) {
                if (graphsData.getGraphCategory().equalsIgnoreCase("nutrition")) {
                    buildMealConsumptionData();
                } else if (graphsData.getGraphCategory().equalsIgnoreCase("vital")) {
                    buildBloodPressureData();
                }
            } else {
                buildData(0);
                mSpinner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one series' points in the map's insertion order, then reverses them, so a map holding
     * keys a, b, c is shown as c, b, a.
     */
    private void buildData(int dataSetPosition) {

        noDataFoundTv.setVisibility(View.GONE);
        // If the position is out of range the list is emptied and the no-data text is shown.
        if (dataSetPosition < graphsData.getGraphLists().size()) {
            LinkedHashMap<String, GraphModel.GraphPointItem> map = graphsData.getGraphLists().get(dataSetPosition).getGraphPointListMap();
            list = new ArrayList<>(map.values());
            if (list.size() == 0) {
                noDataFoundTv.setVisibility(View.VISIBLE);
            }
        } else {
            list = new ArrayList<>();
            noDataFoundTv.setVisibility(View.VISIBLE);
        }
        Collections.reverse(list);
        GraphTableViewAdapter.this.notifyDataSetChanged();
    }

    /**
     * Systolic points come from series 0 and diastolic points from series 1, matched by map key.
     * For systolic {k1: 120} and diastolic {k1: 80, k2: 75}, k1 becomes "120 / 80" and k2 becomes
     * "-- / 75", each followed by a tab and the y-axis title. A systolic key with no diastolic
     * match ends in "/ --".
     */
    private void buildBloodPressureData() {

        noDataFoundTv.setVisibility(View.GONE);
        try {
            // Both maps start empty so a missing series merely adds no rows instead of failing the
            // loops below.
            LinkedHashMap<String, GraphModel.GraphPointItem> bpSystolicMap = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> bpDiastolicMap = new LinkedHashMap<>();
            GraphModel.GraphPointItem graphPointItem;
            LinkedHashMap<String, GraphModel.GraphPointItem> bpMap = new LinkedHashMap<>();
            if (graphsData.getGraphLists().size() > 0) {
                bpSystolicMap = graphsData.getGraphLists().get(0).getGraphPointListMap();
            }

            if (graphsData.getGraphLists().size() > 1) {
                bpDiastolicMap = graphsData.getGraphLists().get(1).getGraphPointListMap();
            }


            for (Map.Entry<String, GraphModel.GraphPointItem> systolicEntry : bpSystolicMap.entrySet()) {
                GraphModel.GraphPointItem bpSystolicItem = bpSystolicMap.get(systolicEntry.getKey());
                graphPointItem = new GraphModel.GraphPointItem();
                StringBuilder bpValueBuilder = new StringBuilder(NumberFormat.getInstance().format(
                        bpSystolicItem.graphValue));
                bpValueBuilder.append(" / ");

                if (bpDiastolicMap.containsKey(systolicEntry.getKey())) {
                    GraphModel.GraphPointItem bpDiastolicItem = bpDiastolicMap.get(systolicEntry.getKey());
                    bpValueBuilder.append(NumberFormat.getInstance().format(bpDiastolicItem.graphValue));

                } else {
                    bpValueBuilder.append("--");
                }

                bpValueBuilder.append("\t" + graphsData.getYaxisTitle());
                graphPointItem.graphToolTip = bpValueBuilder.toString();
                // The merged row takes the systolic point's date, and that date is what the later
                // sort reads.
                graphPointItem.date = bpSystolicItem.date;
                bpMap.put(systolicEntry.getKey(), graphPointItem);
            }

            // This pass only adds keys with no systolic point; keys already merged above are
            // skipped.
            for (Map.Entry<String, GraphModel.GraphPointItem> diastolicEntry : bpDiastolicMap.entrySet()) {
                GraphModel.GraphPointItem bpDiastolicItem = bpDiastolicMap.get(diastolicEntry.getKey());
                graphPointItem = new GraphModel.GraphPointItem();
                if (!bpSystolicMap.containsKey(diastolicEntry.getKey())) {
                    StringBuilder bpValueBuilder = new StringBuilder("-- / " + NumberFormat.getInstance().format(
                            bpDiastolicItem.graphValue));
                    bpValueBuilder.append("\t" + graphsData.getYaxisTitle());
                    graphPointItem.graphToolTip = bpValueBuilder.toString();
                    graphPointItem.date = bpDiastolicItem.date;
                    bpMap.put(diastolicEntry.getKey(), graphPointItem);
                }

            }


            list = new ArrayList<>(bpMap.values());
            // Orders rows newest first by comparing the second date with the first. A row whose
            // date cannot be parsed compares as equal to any other row.
            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem o1, GraphModel.GraphPointItem o2) {

                    Date bpDate1 = getParsedDate(o1.date);
                    Date bpDate2 = getParsedDate(o2.date);
                    if (bpDate1 != null && bpDate2 != null) {
                        return bpDate2.compareTo(bpDate1);
                    }

                    return 0;
                }
            });

            if (list.size() == 0) {
                noDataFoundTv.setVisibility(View.VISIBLE);
            }

            GraphTableViewAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Breakfast, lunch and dinner come from series 0, 1 and 2. Rows are merged per map key, and
     * each meal present for that key adds a line of the form "value% - label". A key is placed by
     * the first meal map that holds it: breakfast keys first, then lunch keys not yet in the
     * result, then dinner-only keys. Lunch and dinner values are joined only when that meal's map
     * holds the same key.
     */
    private void buildMealConsumptionData() {

        noDataFoundTv.setVisibility(View.GONE);
        try {
            LinkedHashMap<String, GraphModel.GraphPointItem> mealBreakfastMap = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mealLunchMap = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mealDinnerMap = new LinkedHashMap<>();
            GraphModel.GraphPointItem graphPointItem;
            // Despite its name, this map holds the merged meal rows keyed by the series' map keys.
            LinkedHashMap<String, GraphModel.GraphPointItem> bpMap = new LinkedHashMap<>();

            if (graphsData.getGraphLists().size() > 0) {
                mealBreakfastMap = graphsData.getGraphLists().get(0).getGraphPointListMap();
            }
            if (graphsData.getGraphLists().size() > 1) {
                mealLunchMap = graphsData.getGraphLists().get(1).getGraphPointListMap();
            }
            if (graphsData.getGraphLists().size() > 2) {
                mealDinnerMap = graphsData.getGraphLists().get(2).getGraphPointListMap();
            }

            for (Map.Entry<String, GraphModel.GraphPointItem> breakFast : mealBreakfastMap.entrySet()) {
                GraphModel.GraphPointItem mealBreakFastItem = mealBreakfastMap.get(breakFast.getKey());
                graphPointItem = new GraphModel.GraphPointItem();
                StringBuilder mealValueBuilder = new StringBuilder(
                        NumberFormat.getInstance().format(mealBreakFastItem.graphValue) + "%  - " + mContext.getString(R.string.graph_breakfast));

                if (mealLunchMap.containsKey(breakFast.getKey())) {
                    GraphModel.GraphPointItem bpDiastolicItem = mealLunchMap.get(breakFast.getKey());
                    mealValueBuilder.append("\n" + NumberFormat.getInstance().format(bpDiastolicItem.graphValue) + "%  -  " + mContext.getString(R.string.graph_lunch));

                }
                if (mealDinnerMap.containsKey(breakFast.getKey())) {
                    GraphModel.GraphPointItem bpDiastolicItem = mealDinnerMap.get(breakFast.getKey());
                    mealValueBuilder.append("\n" + NumberFormat.getInstance().format(bpDiastolicItem.graphValue) + "%  -  " + mContext.getString(R.string.graph_dinner));

                }

                graphPointItem.graphToolTip = mealValueBuilder.toString();
                graphPointItem.date = mealBreakFastItem.date;
                bpMap.put(breakFast.getKey(), graphPointItem);
            }

            for (Map.Entry<String, GraphModel.GraphPointItem> lunchEntry : mealLunchMap.entrySet()) {
                GraphModel.GraphPointItem mealLunchItem = mealLunchMap.get(lunchEntry.getKey());
                graphPointItem = new GraphModel.GraphPointItem();
                // At this point the result map holds exactly the breakfast keys, so this test
                // skips every key the breakfast pass already merged.
                if (!bpMap.containsKey(lunchEntry.getKey())) {
                    StringBuilder mealValueBuilder = new StringBuilder();
                    mealValueBuilder.append(NumberFormat.getInstance().format(mealLunchMap.get(lunchEntry.getKey()).graphValue) + "%  -  " + mContext.getString(R.string.graph_lunch));

                    if (mealDinnerMap.containsKey(lunchEntry.getKey())) {
                        GraphModel.GraphPointItem bpDiastolicItem = mealDinnerMap.get(lunchEntry.getKey());
                        mealValueBuilder.append("\n" + NumberFormat.getInstance().format(bpDiastolicItem.graphValue) + "%  -  " + mContext.getString(R.string.graph_dinner));
                    }

                    graphPointItem.graphToolTip = mealValueBuilder.toString();
                    graphPointItem.date = mealLunchItem.date;
                    bpMap.put(lunchEntry.getKey(), graphPointItem);
                }
            }

            for (Map.Entry<String, GraphModel.GraphPointItem> dinnerEntry : mealDinnerMap.entrySet()) {
                GraphModel.GraphPointItem mealDinnerItem = mealDinnerMap.get(dinnerEntry.getKey());
                graphPointItem = new GraphModel.GraphPointItem();
                // The result now holds every breakfast and lunch key, so only dinner-only keys
                // reach this branch.
                if (!bpMap.containsKey(dinnerEntry.getKey())) {
                    StringBuilder mealValueBuilder = new StringBuilder();
                    mealValueBuilder.append("\n" + NumberFormat.getInstance().format(mealDinnerMap.get(dinnerEntry.getKey()).graphValue) + "%  -  " + mContext.getString(R.string.graph_dinner));

                    graphPointItem.graphToolTip = mealValueBuilder.toString();
                    graphPointItem.date = mealDinnerItem.date;
                    bpMap.put(dinnerEntry.getKey(), graphPointItem);
                }

            }


            list = new ArrayList<>(bpMap.values());
            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem o1, GraphModel.GraphPointItem o2) {

                    Date bpDate1 = getParsedDate(o1.date);
                    Date bpDate2 = getParsedDate(o2.date);
                    if (bpDate1 != null && bpDate2 != null) {
                        return bpDate2.compareTo(bpDate1);
                    }
                    return 0;
                }
            });

            if (list.size() == 0) {
                noDataFoundTv.setVisibility(View.VISIBLE);
            }

            GraphTableViewAdapter.this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        try {
            GraphModel.GraphPointItem model = list.get(position);
            holder.dateTv.setText(getFormatDate(model.date));
            // These tests match the ones in buildListData: graphToolTip is filled only by the
            // merge builders, which run only for "nutrition" or "vital" with two or more series.
            // Every other case formats graphValue with English number formatting followed by the
            // y-axis title.
            if (graphsData.getGraphCategory().equalsIgnoreCase("healthtracker")) {
                holder.valueTv.setText(getSeverityText(model.graphValue.doubleValue(), model.tableViewTooltip));
            } else if (graphsData.getGraphCategory().equalsIgnoreCase("nutrition") && graphsData.getGraphLists().size() > 1) {
                holder.valueTv.setText(model.graphToolTip);
            } else if (graphsData.getGraphCategory().equalsIgnoreCase("vital") && graphsData.getGraphLists().size() > 1) {
                holder.valueTv.setText(model.graphToolTip);
            } else {
                holder.valueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(model.graphValue) + " " + graphsData.getYaxisTitle());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * For a non-collection chart the trimmed text passed in (the row's tableViewTooltip) is
     * returned as is. Otherwise the value maps to a label: 0 no issue, 1 minor, 2 moderate, 3
     * severe, 4 very severe. Any other value, such as 2.5 or 5, gives an empty string.
     */
    private String getSeverityText(double value, String unit) {
        if (!graphsData.isCollectionChart()) {
            return unit.trim();
        }
        String result = "";
        if (value == 0) {
            result = mContext.getResources().getString(R.string.no_issue);
        } else if (value == 1) {
            result = mContext.getResources().getString(R.string.minor);
        } else if (value == 2) {
            result = mContext.getResources().getString(R.string.moderate);
        } else if (value == 3) {
            result = mContext.getResources().getString(R.string.severe);
        } else if (value == 4) {
            result = mContext.getResources().getString(R.string.very_severe);
        }
        return result;
    }

    /**
     * Parses the server-format date string. If the 12-hour clock field or the minute is non-zero,
     * it shows the date with its time after converting to the local time zone; otherwise it shows
     * the date alone. A string that fails to parse is shown as an empty string.
     */
    private String getFormatDate(String inputDateString) {
        try {
            Date date = HealthTrackerGraphFragment.sdfServer.parse(inputDateString);
            calendar.setTime(date);
            String displayDate = DateUtils.convertDateToShortFormat(calendar.getTime());
            // Calendar.HOUR counts 0 to 11, so 12:00 and midnight both read as hour 0 here.
            if (calendar.get(Calendar.HOUR) != 0 || calendar.get(Calendar.MINUTE) != 0) {
                displayDate = DateUtils.convertDateTimeToShortFormat(DateUtils.convertToLocalTimeZone(calendar.getTime()));
            }
            return displayDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Used only by the sort comparators; returning null on a parse failure makes that row compare
     * as equal to any other.
     */
    private Date getParsedDate(String inputDateString) {
        try {
            return HealthTrackerGraphFragment.sdfServer.parse(inputDateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
