/*
 * Shows a popup anchored to a view that lists labs, health-tracker and vitals graph options and
 * reports the chosen one to a listener. When patient info is present, each option's icon is tinted
 * to show whether that graph is enabled, and each option is shown or hidden according to the graph
 * selections in the filter model. Choosing an option calls the matching listener method and then
 * closes the popup.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.Utills.popup.CustomPopup;
import com.selbevan.doctor.dashboard.model.CustomFilterModel;
import com.selbevan.doctor.dashboard.model.PatientInfo;
import com.selbevan.hcp.connect.R;

public class DashboardGraphPopup {
    private Context context;
    private OnClickListener listener;
    private View anchor;
    private PatientInfo patientInfo;
    private CustomFilterModel customFilterModel;

    public DashboardGraphPopup(Context context, OnClickListener listener, View anchor, PatientInfo patientInfo,CustomFilterModel customFilterModel) {
         this.context=context;
         this.listener=listener;
         this.anchor=anchor;
         this.patientInfo = patientInfo;
         this.customFilterModel = customFilterModel;

    }

    /**
     * Each method fires after a tap on its matching option, just before the popup is dismissed.
     */
    public interface OnClickListener
    {
        void labsGraphClickListener();
        void healthTrackerGraphClickListener();
        void vitalsGraphClickListener();
    }

    /**
     * Shows the popup immediately and returns this instance for chaining. Click handlers are
     * attached after the popup is already showing.
     */
    public DashboardGraphPopup show()
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView =  layoutInflater.inflate(R.layout.dashboard_graph_option_popup, null);
        // Found by the same id as labsItemContainer inside the try block, so both names refer to
        // one view.
        LinearLayout labsItemLayout =  contentView.findViewById(R.id.labsItemContainer);

        CustomPopup customPopup =  new CustomPopup(context, contentView, null).showAtLocation(anchor);
        // Without patient info, icons keep their layout colors and every option keeps its layout
        // visibility.
        if(patientInfo != null) {
            // Any exception while tinting or setting visibility is printed and stops the rest of
            // this block, so later options keep their layout defaults. A null filter model is one
            // way this happens.
            try {
                //Health tracker
                ImageView ivGraphHealthTracker = contentView.findViewById(R.id.ivGraphHealthTracker);
                setGraphIconEnableDisable(ivGraphHealthTracker,patientInfo.isHTEnable());
                LinearLayout healthTrackerItemContainer = contentView.findViewById(R.id.healthTrackerItemContainer);
                healthTrackerItemContainer.setVisibility(customFilterModel.getGraphs().isHealthTrackersSelected()?View.VISIBLE:View.GONE);

                //Vitals
                ImageView ivGraphVitals = contentView.findViewById(R.id.ivGraphVitals);
                setGraphIconEnableDisable(ivGraphVitals,patientInfo.isVitalEnable());
                LinearLayout vitalItemContainer = contentView.findViewById(R.id.vitalItemContainer);
                vitalItemContainer.setVisibility(customFilterModel.getGraphs().isVitalsSelected()?View.VISIBLE:View.GONE);

                //Labs
                ImageView ivGraphLabs = contentView.findViewById(R.id.ivGraphLabs);
                setGraphIconEnableDisable(ivGraphLabs,patientInfo.isLabEnable());
                LinearLayout labsItemContainer = contentView.findViewById(R.id.labsItemContainer);
                labsItemContainer.setVisibility(customFilterModel.getGraphs().isLabsSelected()?View.VISIBLE:View.GONE);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        labsItemLayout.setOnClickListener(view -> {
            // With no listener, a tap does nothing and the popup stays open.
            if(listener != null) {
                listener.labsGraphClickListener();
                customPopup.dismiss();
            }
        });

        LinearLayout healthTrackerItemContainer =  contentView.findViewById(R.id.healthTrackerItemContainer);
        healthTrackerItemContainer.setOnClickListener(view -> {
            if(listener != null) {
                listener.healthTrackerGraphClickListener();
                customPopup.dismiss();
            }
        });

        LinearLayout vitalItemContainer =  contentView.findViewById(R.id.vitalItemContainer);
        vitalItemContainer.setOnClickListener(view -> {
            if(listener != null) {
                listener.vitalsGraphClickListener();
                customPopup.dismiss();
            }
        });
        return this;
    }

    /**
     * Applies an SRC_ATOP color filter, which recolors the icon's opaque pixels: s4_color when
     * enabled and svg_vitals when disabled.
     */
    private void setGraphIconEnableDisable(ImageView ivImageView,boolean isEnable) {
        if(isEnable) {
            ivImageView.setColorFilter(ContextCompat.getColor(context, R.color.s4_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            ivImageView.setColorFilter(ContextCompat.getColor(context, R.color.svg_vitals), android.graphics.PorterDuff.Mode.SRC_ATOP);
        }
    }
}
