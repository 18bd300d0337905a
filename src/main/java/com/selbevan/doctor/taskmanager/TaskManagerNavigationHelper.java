/*
 * Starts the task manager's follow-on screens for a CustomGoalModel: the task details screen for a
 * list of goals, and the notes screen for one goal. For notes it builds the get and post routes
 * from string templates and the goal's ids. It adds an owner query when the current user does not
 * own the goal, and it replaces the routes and request type for goals whose source is planOfCare.
 */
package com.selbevan.doctor.taskmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.notes.PlanOfCareNotesActivity;
import com.prineVio.ichframework.planofcare.model.CustomGoalModel;
import com.selbevan.doctor.taskmanager.activities.TaskManagerDetailsContainerActivity;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskManagerNavigationHelper {

	/**
	 * Passed to startActivityForResult, so the details screen's result comes back to the calling
	 * activity's onActivityResult under this code.
	 */
	public static int REQUEST_CODE = 1080;

	public static void navigateToTaskDetails(ArrayList<CustomGoalModel> data,
			Context ctx, int index) {
		Bundle bundle = new Bundle();
		Intent intent = null;
		// A null list starts nothing; otherwise ctx must be an Activity, since it is cast to one
		// to start for a result.
		if (data != null) {
			bundle.putSerializable("keyData", data);
			bundle.putInt("selectedGoalIndex", index);
			intent = new Intent(ctx, TaskManagerDetailsContainerActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			((Activity) ctx).startActivityForResult(intent, REQUEST_CODE);
		}
	}

	public static void callNotesActivity(CustomGoalModel goalModel,Context ctx){
		Intent notesIntent = new Intent(ctx,PlanOfCareNotesActivity.class);
		StringBuilder uriStringBuilder = new StringBuilder();

		// The template receives the problem, goal and task ids in that order, and the same string
		// serves as both the get and the post route.
		String postNotesUrl = String.format(ctx.getString(R.string.task_manager_comment), goalModel.getProblemId(), goalModel.getGoalId(), goalModel.getTaskId());

		String taskGoalTitle = "<b>"+goalModel.getGoalLabel()+": </b>"+goalModel.getTaskLabel();
		notesIntent.putExtra(PlanOfCareNotesActivity.TASK_GOAL_TITLE,taskGoalTitle);
		notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_REQUEST_FROM_KEY,
				PlanOfCareNotesActivity.NOTES_REQ_FROM_TASK_MANAGER);
		uriStringBuilder.append(postNotesUrl);
		// When another user owns the goal, the owner is appended as a query; for example, route
		// "r" with owner 42 becomes "r?ownerId=42".
		if(!UserPreference.getUserId(ctx).equals(goalModel.getOwnerId())){
			uriStringBuilder.append("?");
			uriStringBuilder.append("ownerId");
			uriStringBuilder.append("=");
			uriStringBuilder.append(goalModel.getOwnerId());
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, uriStringBuilder.toString());
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, uriStringBuilder.toString());

		}else{
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, postNotesUrl);
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, postNotesUrl);
		}
		// For planOfCare goals, the routes, title and request-from key set above are overwritten
		// with patient-based ones, and the extra map marks the note as a reply to a careplanGoal
		// task. This branch needs a non-null source and related patient.
		if(goalModel.getSource().equalsIgnoreCase("planOfCare")){
            String patientId = goalModel.getRelatedPatient().get_id();
			String getNotesUrl = String.format(ctx.getString(R.string.poc_doctor_comment_get),patientId,goalModel.getTaskId());
			String pcDoctorPostUrl = String.format(ctx.getString(R.string.poc_doctor_comment_post),patientId);
			HashMap<String,String> pocData = new HashMap<>();

			pocData.put("inResponseToId",goalModel.getTaskId());
			pocData.put("inResponseToObject","careplanGoal");
			pocData.put("patientId",patientId);
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_GET_ROUTE, getNotesUrl);
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_POST_ROUTE, pcDoctorPostUrl);
			notesIntent.putExtra(PlanOfCareNotesActivity.TASK_GOAL_TITLE, taskGoalTitle);
			notesIntent.putExtra(PlanOfCareNotesActivity.EXTRA_POC_DATA, pocData);
			notesIntent.putExtra(PlanOfCareNotesActivity.NOTES_REQUEST_FROM_KEY,
					PlanOfCareNotesActivity.NOTES_REQ_FROM_TASK_POC_PATIENT);
		}
		notesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(notesIntent);
	}
}
