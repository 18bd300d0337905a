/*
 * Lists the guidance entries from the "data" extra under a toolbar titled with the guidance
 * string. An inline ArrayAdapter fills each row, inflated from vital_guidance_item, with the
 * entry's display value, display date and text. The resulting ListView is added to the base
 * toolbar layout's container.
 */
package com.prineVio.vitals.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.prineVio.vitals.model.VitalGuidanceModel;

import java.util.ArrayList;

/**
 * The guidance given for a vital's readings (extra "data", a list of VitalGuidanceModel): per
 * reading its value, date and guidance text.
 */
public class VitalGuidanceActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.guidance));
        @SuppressWarnings("unchecked")
        ArrayList<VitalGuidanceModel> guidance = (ArrayList<VitalGuidanceModel>) getIntent().getSerializableExtra("data");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<VitalGuidanceModel>(this, R.layout.vital_guidance_item, guidance) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses the recycled row when the ListView offers one and inflates a row only
                // otherwise. All three fields are set on every call, so a reused row keeps no text
                // from an earlier entry.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.vital_guidance_item, parent, false);
                VitalGuidanceModel item = getItem(position);
                ((TextView) row.findViewById(R.id.vg_value)).setText(item.getVitalDisplyValue());
                ((TextView) row.findViewById(R.id.vg_date)).setText(item.getVitalDisplyDate());
                ((TextView) row.findViewById(R.id.vg_text)).setText(item.getText());
                return row;
            }
        });
        ((ViewGroup) findViewById(R.id.fl_base_toolbar_container)).addView(list);
    }
}
