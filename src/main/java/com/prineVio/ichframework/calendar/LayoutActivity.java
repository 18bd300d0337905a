/*
 * Lets the user switch event types on and off and returns the edited list. The selected flags from
 * the intent seed chosen, a set of row indices; addFilterPosition and removeFilterPosition change
 * it while the screen is open, and Done writes it back onto the flags before returning the list.
 */
package com.prineVio.ichframework.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.adapters.FilterAdapter;
import com.prineVio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The calendar's filter: a switch for each event type (EXTRA_FILTERS); Done gives the types back
 * with the switches' choice as their selected flag (RESULT_OK).
 */
public class LayoutActivity extends AppCompatActivity {

    public static final String EXTRA_FILTERS = "filters";

    /**
     * Holds indices into filters rather than the models; as a set, adding an index twice or
     * removing an absent one changes nothing.
     */
    private final Set<Integer> chosen = new HashSet<>();
    private ArrayList<FilterModel> filters;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calnew_filter_activity);
        filters = (ArrayList<FilterModel>) getIntent().getSerializableExtra(EXTRA_FILTERS);
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).isSelected()) {
                chosen.add(i);
            }
        }
        RecyclerView list = findViewById(R.id.cal_filter_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        FilterAdapter adapter = new FilterAdapter(this, filters);
        adapter.setNofifyManager(this);
        list.setAdapter(adapter);
        findViewById(R.id.cal_filter_done).setOnClickListener(v -> {
            // Every flag is rewritten, so a type whose index is not in chosen ends up deselected.
            for (int i = 0; i < filters.size(); i++) {
                filters.get(i).setSelected(chosen.contains(i));
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_FILTERS, filters));
            // Leaving by back sends no RESULT_OK, and the calendar then keeps its old filters.
            finish();
        });
    }

    public void addFilterPosition(int position) {
        chosen.add(position);
    }

    /**
     * chosen holds Integer, so the int is boxed and this removes that index value, not an element
     * at a position.
     */
    public void removeFilterPosition(int position) {
        chosen.remove(position);
    }
}
