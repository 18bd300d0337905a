/*
 * Callbacks for header taps on the info icon, left menu, right menu and title.
 */
package com.prineVio.ichframework.navigation.header;

import android.view.View;

public interface HeaderViewAction {

	void onHeaderInfoSelected(View view);
	
	void onLeftMenuSelected();
	
	void onRightMenuSelected();
	
	void onTitleViewSelected();

}
