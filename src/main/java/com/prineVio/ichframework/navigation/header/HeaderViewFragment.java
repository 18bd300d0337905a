package com.prineVio.ichframework.navigation.header;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;

/**
 * Fragment for the header bar. Its views are null until onCreateView runs, so every setupHeader
 * variant returns early before that.
 */
public class HeaderViewFragment extends BaseHeaderFragment  {
	private ImageView info = null;
	private ImageView leftMenu = null;
	private ImageView rightMenu = null;
	private TextView titleView = null;
	private ViewGroup headerLayout = null;
	public MedicalSummaryMenuAction action;
	private int moduleTag = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_header_view_layout, container, false);
		initViews(view);
		// Info-button visibility depends on moduleTag. setCurentModuleTag must therefore be called
		// before the view is created, or the default of -1 is used.
		Utils.setIsShowModuleInfo(getActivity(),moduleTag,info);
		return view;
	}

	private void initViews(View view) {
		info = (ImageView)view.findViewById(R.id.header_info);
		leftMenu = (ImageView)view.findViewById(R.id.menuLeft);
		rightMenu = (ImageView)view.findViewById(R.id.menuRight);
		titleView = (TextView)view.findViewById(R.id.titleView);
		headerLayout = (ViewGroup)view.findViewById(R.id.headerlayout);
		info.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
		rightMenu.setOnClickListener(this);
		titleView.setOnClickListener(this);
		// The tags 101 to 104 identify which header control was clicked. Click handling presumably
		// lives in BaseHeaderFragment, so these values must stay in line with it.
		leftMenu.setTag(Integer.valueOf(101));
		rightMenu.setTag(Integer.valueOf(102));
		titleView.setTag(Integer.valueOf(103));
		info.setTag(Integer.valueOf(104));
		
		// The doctor app always hides the right menu. The patient app shows it only when tech
		// support is available. INVISIBLE keeps its space in the layout, while hideRightMenu uses
		// GONE.
		if(AppSharedPref.isDoctorApp(getActivity())){
			rightMenu.setVisibility(View.INVISIBLE);
		}else if(AppSharedPref.isTechSupportAvailable(getActivity())){
			rightMenu.setVisibility(View.VISIBLE);
		} else {
			rightMenu.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method is use for show header with image title view.
	 * 
	 * @param message : header title name
	 * @param leftIcon: title name image
	 */
	public void setupHeaderWithImage(String message, int leftIcon){
		if(titleView == null){
			return;
		}
		titleView.setText(message);
		titleView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
	}

	/**************************************************************/
	/***this method is use for set current tinted to header layout
	 * change header layout background
	 */
	public void setupHeader(String message,int colorId){
		if(titleView == null){
			return;
		}

		titleView.setText(message);
		if(headerLayout!=null) {
			headerLayout.setBackgroundColor(colorId);
		}
	}

	/**************************************************************/
	/***this method is use for set  current header title and BG color
	 * Header title include any image
	 */
	public void setupHeader(int iconId,String title, int colorId){
		if(titleView == null){
			return;
		}

		titleView.setText(title);
		// An iconId of 0 or less keeps whatever drawable is already on the title.
		if(iconId > 0){
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0); //set title icon
		}
		if(headerLayout != null){
			headerLayout.setBackgroundColor(colorId);
		}
		// The activity toolbar is recoloured to match the header. getActivity() is not
		// null-checked, so this must run while the fragment is attached.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		if (toolbar != null){
			toolbar.setBackgroundColor(colorId);
		}
	}

	/**************************************************************/
	/***this method is use for set  current header title and BG color
	 * Header title include any image
	 */
	public void setupHeader(int iconId,String title, int colorId, boolean isShowInfoBtn){
		if(titleView == null){
			return;
		}

		titleView.setText(title);
		if(iconId > 0){
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0); //set title icon
		}
		if(headerLayout != null){
			headerLayout.setBackgroundColor(colorId);
		}
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		if (toolbar != null){
			toolbar.setBackgroundColor(colorId);
		}

		//show or hide the info button
		if(info != null){
			if (isShowInfoBtn) {
				info.setVisibility(View.VISIBLE);
			} else {
				info.setVisibility(View.GONE);
			}
		}

	}

	/**************************************************************/
	/***this method is use for set current tinted to header layout
	 * change header layout background
	 *
	 */
	public void setupHeader(String message, int colorId,int rightBtnIcon){
		if(titleView == null){
			return;
		}

		titleView.setText(message);
		if(headerLayout!=null)
			headerLayout.setBackgroundColor(colorId);
		if(rightMenu != null){
			rightMenu.setImageResource(rightBtnIcon);
		}
	}

	public void setCurentModuleTag(int module) {
		this.moduleTag = module;
	}


	public void hideLeftMenu(){
		if(leftMenu!=null){
			leftMenu.setVisibility(View.GONE);
		}

	}

	public void hideRightMenu(){
		if(rightMenu!=null){
			rightMenu.setVisibility(View.GONE);
		}


	}

	public void setAction(MedicalSummaryMenuAction action) {
		this.action = action;
	}
}
