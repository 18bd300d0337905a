/*
 * Binds rows of a patient search cursor to a list row showing a photo, name, age and an inactive
 * marker. bindView replaces SimpleCursorAdapter's own column mapping with reads by column index.
 */
package com.selbevan.doctor.dashboard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.doctor.dashboard.utils.CircularImage;
import com.selbevan.hcp.connect.R;

public class PatientSearchResultAdapter extends SimpleCursorAdapter {
	private Context context = null;
	private static final String tag = PatientSearchResultAdapter.class
			.getName();
	
	public PatientSearchResultAdapter(Context context, int layout, Cursor cursor,
			String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		CircularImage patientImage = (CircularImage) view
				.findViewById(R.id.iv_patient);
		TextView patientName = (TextView) view
				.findViewById(R.id.tv_patient_name);
		TextView patientAge = (TextView) view.findViewById(R.id.tv_age);
		View msInactiveLayout=view.findViewById(R.id.ms_inactive_layout);

		// Columns are read by position: 1 holds the photo URL, 2 the name, 3 the age and 5 a
		// connection flag.
		Utils.urlLoadImage(DoctorApplication.imageLoader,patientImage, cursor.getString(1));

		
		patientName.setText((cursor.getString(2)));
		// The age is shown after the localized age label and a colon, taken as raw cursor text.
		patientAge.setText(context.getResources().getString(R.string.age)+":"+(cursor.getString(3)));

		String isConnectedString = cursor.getString(5);
		// Only the text "true", in any letter case, hides the inactive layout; any other value
		// shows it.
		if(isConnectedString.equalsIgnoreCase("true")){
			msInactiveLayout.setVisibility(View.GONE);
		}else{
			msInactiveLayout.setVisibility(View.VISIBLE);
		}

	}

}
