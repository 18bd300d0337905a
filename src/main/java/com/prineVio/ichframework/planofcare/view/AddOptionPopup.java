/*
 * Shows a two-entry menu as a dropdown under the anchor view and starts one of two add screens
 * from it. Each call inflates a new menu and popup, and nothing is kept between calls. Either
 * entry starts its screen from the caller's context and then dismisses the popup.
 */
package com.prineVio.ichframework.planofcare.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.planofcare.view.add_task.AddTaskActivity;

/**
 * The "add" menu of the plan of care: add tasks from a template, or a custom task.
 */
public final class AddOptionPopup {

    private AddOptionPopup() {
    }

    /** Shows the menu under the anchor. */
    public static void showOptionsDialog(Context context, View anchor) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.poc_menu_dialog, null);
        PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let the user close the menu by tapping elsewhere or pressing
        // back without picking an entry.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(anchor);
        // The dismiss follows startActivity so that the menu does not stay open over the caller
        // once the new screen returns.
        menuView.findViewById(R.id.addTemplate).setOnClickListener(v -> {
            context.startActivity(new Intent(context, AddTemplateActivity.class));
            popupWindow.dismiss();
        });
        menuView.findViewById(R.id.addCustom).setOnClickListener(v -> {
            context.startActivity(new Intent(context, AddTaskActivity.class).putExtra("screenType", "All"));
            popupWindow.dismiss();
        });
    }
}
