/*
 * Builds everything in onCreateView from its arguments: the shown data sets are those the graph's
 * handle list names, or all of them, and the same sets feed both the chart and the table rows.
 * Rows group readings with the same date string; when there are none, chart and table are hidden
 * and a text takes their place. GraphView scales all points of all sets to one shared range and
 * spaces each set's points evenly across its width. The optional listener is told once the view is
 * built.
 */
package com.prineVio.ichframework.graph.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.VitalsUtils;
import com.prineVio.ichframework.graph.ui.adapter.GraphTableViewAdapter2;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.graph.ui.model.GraphTableModel;
import com.prineVio.ichframework.graph.ui.model.GraphValue;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One graph of a patient (argument "graph_details", a GraphCollections): its data sets drawn as
 * lines, and a table of the readings, newest first, whose guidance can be opened. "patientId"
 * names the patient for the guidance; "isHeaderHide" hides the title; "infostring" is shown
 * when there are no readings.
 */
public class HighChartGraphFragment extends Fragment {

    /** Told when the graph has been drawn. */
    public interface OnVitalLoadedListener {
        void finishLoading();
    }

    /**
     * Only read in onCreateView, so it must be set before the view is created to be called.
     */
    private OnVitalLoadedListener onVitalLoadedListener;

    public void setOnVitalLoadedListener(OnVitalLoadedListener onVitalLoadedListener) {
        this.onVitalLoadedListener = onVitalLoadedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.high_chart_graph_fragment, container, false);
        Bundle args = getArguments();
        GraphCollections graph = (GraphCollections) args.getSerializable("graph_details");
        TextView title = view.findViewById(R.id.hc_title);
        title.setText(graph.getTitle());
        // A missing isHeaderHide reads as false, so the title shows by default.
        title.setVisibility(args.getBoolean("isHeaderHide") ? View.GONE : View.VISIBLE);

        Map<String, List<GraphValue>> series = getShownSeries(graph);
        List<GraphTableModel> rows = buildRows(graph, series);
        TextView noData = view.findViewById(R.id.hc_no_data);
        GraphView chart = view.findViewById(R.id.hc_chart);
        RecyclerView table = view.findViewById(R.id.hc_table);
        // Rows are empty exactly when no shown set holds a reading, so the chart is never drawn
        // without table rows.
        if (rows.isEmpty()) {
            String info = args.getString("infostring");
            noData.setText(info == null || info.isEmpty() ? getString(R.string.no_data_found) : info);
            noData.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
            table.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            chart.setSeries(series);
            table.setLayoutManager(new LinearLayoutManager(getActivity()));
            table.setAdapter(new GraphTableViewAdapter2(getActivity(), rows, noData, args.getString("patientId")));
        }
        // Called whether or not readings were found.
        if (onVitalLoadedListener != null) {
            onVitalLoadedListener.finishLoading();
        }
        return view;
    }

    /** The data sets named in the graph's handles, or all of them when it names none. */
    private Map<String, List<GraphValue>> getShownSeries(GraphCollections graph) {
        // Without a handle list every data set is shown, in the collections' own order.
        if (graph.getGraphApiHandles() == null) {
            return graph.getCollections();
        }
        Map<String, List<GraphValue>> shown = new LinkedHashMap<>();
        try {
            // Handles are read as a JSON array of names; names with no data set are skipped and
            // the rest keep the handle order, e.g. two names of which one is unknown give a
            // one-entry map.
            JSONArray handles = new JSONArray(graph.getGraphApiHandles());
            for (int i = 0; i < handles.length(); i++) {
                List<GraphValue> values = graph.getCollections().get(handles.getString(i));
                if (values != null) {
                    shown.put(handles.getString(i), values);
                }
            }
        } catch (JSONException e) {
            // Malformed handle text falls back to all sets, discarding any entries already
            // gathered.
            return graph.getCollections();
        }
        return shown;
    }

    /**
     * One row per reading time, newest first; several data sets read at the same time share a
     * row, e.g. "120 / 80 mmHg".
     */
    private List<GraphTableModel> buildRows(GraphCollections graph, Map<String, List<GraphValue>> series) {
        Map<String, List<GraphValue>> byDate = new LinkedHashMap<>();
        for (List<GraphValue> values : series.values()) {
            for (GraphValue value : values) {
                // Readings share a row only when their date strings are equal character for
                // character.
                List<GraphValue> atDate = byDate.get(value.getDate());
                if (atDate == null) {
                    atDate = new ArrayList<>();
                    byDate.put(value.getDate(), atDate);
                }
                atDate.add(value);
            }
        }
        List<String> dates = new ArrayList<>(byDate.keySet());
        // Dates sort as text in reverse, which is newest first only for a fixed-width, year-first
        // form.
        Collections.sort(dates, Collections.reverseOrder());
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        // US digits with at most one decimal: 120.0 prints as 120 and 98.64 as 98.6.
        format.setMaximumFractionDigits(1);
        List<GraphTableModel> rows = new ArrayList<>();
        for (String date : dates) {
            List<GraphValue> values = byDate.get(date);
            int guidance = 0;
            StringBuilder shown = new StringBuilder();
            for (GraphValue value : values) {
                // The row's guidance count is the sum over its readings.
                guidance += value.getGuidanceCount();
                shown.append(shown.length() == 0 ? "" : " / ").append(format.format(value.getValue()));
            }
            // A lone reading goes through VitalsUtils with its raw value and the unit; several are
            // joined, e.g. readings 120 and 80 give "120 / 80" followed by the unit.
            String text = values.size() == 1
                    ? VitalsUtils.getVitalConvertedValueWithUnit(getActivity(), graph.getVital(),
                    String.valueOf(values.get(0).getValue()), graph.getUnit())
                    : shown + " " + graph.getUnit();
            // The first ten characters, or the whole string when shorter, are passed as both day
            // arguments.
            String day = date.length() >= 10 ? date.substring(0, 10) : date;
            rows.add(new GraphTableModel(graph.getTitle(), graph.getVital(), DateUtils.getDateTimeInShortFormat(date),
                    text, guidance, day, day));
        }
        return rows;
    }

    /**
     * Draws data sets as lines over the same value scale, each in its own colour, readings in
     * the order given, with the lowest and highest value written at the left.
     */
    public static class GraphView extends View {

        /**
         * Colours repeat by set index, so a fifth set reuses the first colour.
         */
        private static final int[] COLORS = {0xFF2375A8, 0xFFA85B23, 0xFF23A85B, 0xFF8E23A8};
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Replaced as a whole by setSeries or setPoints, each of which requests a redraw.
         */
        private final List<List<Double>> series = new ArrayList<>();

        public GraphView(Context context, AttributeSet attrs) {
            super(context, attrs);
            line.setStrokeWidth(4f);
            text.setColor(Color.DKGRAY);
            text.setTextSize(24f);
        }

        /**
         * One line per map entry, in the map's iteration order, which also picks its colour.
         */
        public void setSeries(Map<String, List<GraphValue>> values) {
            series.clear();
            for (List<GraphValue> set : values.values()) {
                List<Double> points = new ArrayList<>();
                for (GraphValue value : set) {
                    points.add(value.getValue());
                }
                series.add(points);
            }
            invalidate();
        }

        /** Draws point lists given directly, e.g. a health tracker graph's data sets. */
        public void setPoints(List<List<Double>> points) {
            series.clear();
            series.addAll(points);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (List<Double> points : series) {
                for (double value : points) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
            // min stays above max only when no set holds a point, so an empty view draws nothing.
            if (min > max) {
                return;
            }
            float left = 80f;
            float top = 20f;
            float width = getWidth() - left - 20f;
            float height = getHeight() - 2 * top;
            // A flat graph uses a range of 1, putting every point on the top edge since max minus
            // value is zero.
            double range = max == min ? 1 : max - min;
            canvas.drawText(NumberFormat.getInstance(Locale.US).format(max), 4f, top + 10f, text);
            canvas.drawText(NumberFormat.getInstance(Locale.US).format(min), 4f, top + height, text);
            for (int s = 0; s < series.size(); s++) {
                List<Double> points = series.get(s);
                line.setColor(COLORS[s % COLORS.length]);
                float lastX = 0;
                float lastY = 0;
                for (int i = 0; i < points.size(); i++) {
                    // Points are spaced by index, not time: a 600-wide view gives width 500, so
                    // three points sit at x 80, 330 and 580; a single point is centred.
                    float x = left + (points.size() == 1 ? width / 2 : width * i / (points.size() - 1));
                    // Higher values sit higher: a 240-tall view gives height 200, so with min 80
                    // and max 120 the value 100 lands at y = 20 + 200 × 20 / 40 = 120.
                    float y = top + (float) (height * (max - points.get(i)) / range);
                    canvas.drawCircle(x, y, 6f, line);
                    if (i > 0) {
                        canvas.drawLine(lastX, lastY, x, y, line);
                    }
                    lastX = x;
                    lastY = y;
                }
            }
        }
    }
}
