/*
 * Hosts the plan-of-care template list inside the care-plan screen. onCreateView inflates the
 * container layout, records the activity as the context, and places a TemplateFragment into
 * poc_container before returning the view. A popup menu anchored under a tapped view offers a
 * template choice and a custom choice. Each choice starts its own activity and then closes the
 * popup.
 */
package com.selbevan.doctor.planofcare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.newcareplan.ui.fragments.BaseCarePlanFragment;
import com.prineVio.ichframework.planofcare.view.AddTemplateActivity;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskActivity;
import com.selbevan.hcp.connect.R;

public class PlanOfCareContainerFragment extends BaseCarePlanFragment {

    /**
     * Set from getActivity() in initView. showOptionsDialog needs it for the inflater, so the menu
     * can only open after onCreateView has run.
     */
    private Context context;

    private TextView addTask;
    private ImageView addTaskIv;
    private TextView filter;
    private ImageView filterIv;

    /**
     * Opens the template/custom menu anchored under the tapped view.
     */
    private final View.OnClickListener addTaskClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            showOptionsDialog(v);
        }
    };


    private final View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.poc_container_view, container, false);
        initView(view);

        // commitNow runs the transaction before returning, so the child fragment is in place when
        // the view is handed back. replace swaps out any fragment already in poc_container.
        getChildFragmentManager()
                .beginTransaction().replace(R.id.poc_container, TemplateFragment.newInstance())
                .commitNow();
        return view;
    }


    @Override
    public void initView(View view) {
        this.context = getActivity();
    }


    private void showOptionsDialog(View v) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the PopupWindow supplies the container.
        View menuView = layoutInflater.inflate(R.layout.poc_menu_dialog, null);

        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside close the popup. Being focusable, it also receives key events such as
        // back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(v);

        // Each menu item starts its screen first and then dismisses the popup.
        menuView.findViewById(R.id.addTemplate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                showTemplate();
                popupWindow.dismiss();
            }
        });
        menuView.findViewById(R.id.addCustom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustom();
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Starts the template picker with no extras.
     */
    private void showTemplate() {
        startActivity(new Intent(getContext(), AddTemplateActivity.class));
    }

    /**
     * Opens the custom task screen with screenType set to "All".
     */
    private void showCustom() {
        Intent intent = new Intent(getContext(), AddTaskActivity.class);
        intent.putExtra("screenType", "All");
        startActivity(intent);
    }

}
