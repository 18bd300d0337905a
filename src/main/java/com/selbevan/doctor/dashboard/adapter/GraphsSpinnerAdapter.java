/*
 * Feeds a spinner one text row per graph collection, showing that collection's title.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;

public class GraphsSpinnerAdapter  extends BaseAdapter {
    Context context;
    private ArrayList<GraphCollections> graphCollections;
    LayoutInflater inflater;

    public GraphsSpinnerAdapter(Context applicationContext, ArrayList<GraphCollections> graphCollections) {
        this.context = applicationContext;
        this.graphCollections = graphCollections;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return graphCollections.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem gives null and getItemId gives 0 for every position, so a collection can be
        // reached only through its position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh view is inflated on every call, and the view passed in is not reused.
        view = inflater.inflate(R.layout.spinner_item_graph, null);
        // The inflated root of the item layout is the text view itself
        TextView names = (TextView) view;
        names.setText(graphCollections.get(i).getTitle());
        return view;
    }
}
