/*
 * Shows the task manager module inside its own layout, sets a header styled by device type, and
 * opens one info popup keyed "taskManager" from both info callbacks.
 */
package com.selbevan.doctor.taskmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.hcp.connect.R;

public class TaskManagerModuleContainer extends ModuleContainer {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The false argument keeps the inflater from attaching the view, because the fragment host
		// attaches the returned view itself.
		View view = inflater
				.inflate(R.layout.taskmanager_container, container, false);
		return view;
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Tablets use initHeader with the dark icon, black colour and this container as listener;
		// phones use setHeader with the white icon on the app colour.
		if (Utils.isTablet(getActivity())) {
			initHeader(R.drawable.nav_task_mgmt, getTaskManagerTitle(ctx),
					this, R.color.black);
		} else {
			setHeader(R.drawable.nav_task_mgmt_white,
					getTaskManagerTitle(ctx),
					getResources().getColor(R.color.app_color));
		}
	}

	@Override
	public void onHeaderInfoSelected(View view) {
		super.onHeaderInfoSelected(view);
		showModuleInfoPopup(getActivity(), view, "taskManager");
	}

	@Override
	public void onInfoClick(ImageView infoButton) {
		super.onInfoClick(infoButton);
		showModuleInfoPopup(getActivity(), infoButton, "taskManager");
	}
}
