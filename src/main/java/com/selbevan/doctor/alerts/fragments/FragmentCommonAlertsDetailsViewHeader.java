/*
 * Header fragment for an alert detail screen. It shows the patient name as the title, the provider
 * line as the subtitle and a search menu icon. Taps on the title container and on the search icon
 * are routed through onClick to the SearchHeaderCallback. setTitle caches both names, so a call
 * made before the view exists takes effect when initViews runs. On phones the subtitle is also
 * drawn white at 80 percent opacity.
 */
package com.selbevan.doctor.alerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.selbevan.doctor.alerts.callbacks.SearchHeaderCallback;
import com.selbevan.hcp.connect.R;

public class FragmentCommonAlertsDetailsViewHeader extends Fragment implements View.OnClickListener {
    private ImageView searchMenu;
    private View.OnClickListener onclick;
    private SearchHeaderCallback callback;
    private SearchView.OnQueryTextListener listener;
    private TextView title;
    private TextView subtitle;
    private ViewGroup titleContainer;
    private String patientName;
    private String doctorName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.alert_detail_header, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View view) {
        titleContainer=view.findViewById(R.id.container);
        searchMenu=view.findViewById(R.id.search_menu);
        title=view.findViewById(R.id.header_title);
        subtitle=view.findViewById(R.id.header_subtitle);
        titleContainer.setOnClickListener(this);
        searchMenu.setOnClickListener(this);

        // Both branches apply the cached names; only the phone layout restyles the subtitle first.
        boolean isTabletLayout = getResources().getBoolean(R.bool.IS_TABLET);

        if (isTabletLayout){
            setTitle(patientName, doctorName);
        }else {
            subtitle.setTextColor(getResources().getColor(R.color.white));
            subtitle.setAlpha(0.8f);

            setTitle(patientName, doctorName);
        }

    }

    /**
     * Shows or hides the title container and the search icon together, never one without the
     * other.
     */
    private void toggleView(boolean isTitleVisible){
        if (isTitleVisible){
            titleContainer.setVisibility(View.VISIBLE);
            searchMenu.setVisibility(View.VISIBLE);
        }else{
            titleContainer.setVisibility(View.GONE);
            searchMenu.setVisibility(View.GONE);
        }
    }

    public void setOnQueryTextListener(SearchView.OnQueryTextListener listener){
        this.listener = listener;
    }

    public void setOnSearchCloseListener(View.OnClickListener listener){
        this.onclick = listener;
    }

    /**
     * Stores the names even while the views are null, so initViews can apply them later.
     */
    public void setTitle(String patientName, String providerName){
        this.patientName = patientName;
        this.doctorName = providerName;
        if (title != null && patientName != null)
            title.setText(patientName);

        if (subtitle != null && providerName != null){
            // Example: providerName "X" gives the provider string resource followed by ": X".
            StringBuilder builder = new StringBuilder(getString(R.string.provider)).append(": ").append(providerName);
            subtitle.setText(builder.toString());
        }
    }

    public void setSearchHeaderListener(SearchHeaderCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The search case hides the title and the icon. The other two cases forward to the
        // callback and do nothing when none is set.
        switch (v.getId()){
            case R.id.search:
                toggleView(false);

                break;

            case R.id.search_menu:
                if (callback == null)
                    return;
                callback.onSearchMenuClick(v);
                break;

            case R.id.container:
                if (callback == null)
                    return;
                callback.onSearchTitleClickListener();
                break;
        }
    }

    /**
     * true hides the search icon and false shows it; nothing happens before the view exists.
     */
    public void hideShowRightMenu(boolean hide) {
        if (searchMenu == null)
            return;
        if (hide)
            searchMenu.setVisibility(View.GONE);
        else
            searchMenu.setVisibility(View.VISIBLE);
    }
}
