/*
 * Base screen fragment that connects itself to a header as its action listener and offers helpers
 * for header text and a progress overlay. It holds two kinds of header: a BaseHeaderFragment, used
 * by the setHeader family only when it is a HeaderViewFragment, and an AppHeader, linked back to
 * this fragment on each resume. The setHeader calls do nothing until a matching header is given
 * through setHeaderView. setProgressBarLayout must run before showProgressBar or hideProgressBar,
 * which use the layout without a null check.
 */
package com.prineVio.ichframework.navigation.header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.ModuleTutorialUtils;
import com.prineVio.ichframework.navigation.BaseContainer;
import com.prineVio.ichframework.navigation.CoreBaseFragment;

public class BaseFragment extends CoreBaseFragment {


    private BaseHeaderFragment header=null;
    private AppHeader appHeader =null;
    public LinearLayout progressBarLayout;
    public BaseFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onResume() {
        // Runs before super.onResume so this fragment becomes the header's listener again each
        // time it returns to the front.
        initHeader();
        super.onResume();
    }

    /**
     * Here have to match with main activity header.
     */
    public void initHeader() {

        // Links only when a BaseContainer hosts this fragment and an AppHeader was given through
        // setHeaderView; otherwise nothing changes.
        if (getActivity() == null) return;
        if(getActivity() instanceof BaseContainer){
            BaseContainer nv = (BaseContainer)getActivity();
            appHeader = getAppHeader();
            if(appHeader==null) return;
            appHeader.setActionListener(this);
        }
    }

    /**
     * overloaded method we have no profile name here.
     * @param title
     * @param header
     */
    public void setHeader(String title, @ColorInt int header) {
        // Does nothing when no header is set or it is not a HeaderViewFragment. Every header
        // setter below uses the same guard.
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeader(title, header);
        }
    }

    /**
     * overloaded method we have no sub title here.
     * @param resID
     * @param title
     * @param header
     */
    public void setHeader(@DrawableRes int resID, String title, @ColorInt int header) {
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeader(resID, title, header);
        }
    }

    public void setTabHeader(int resID, String title, int header) {
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeader(resID, title, header);
        }
    }

    /**
     * drawer menu header will be visible here.
     * @param resID
     * @param title
     * @param header
     */
    public void setHeader(@DrawableRes int resID, String title, @ColorInt int header, @StringRes int subTitle) {
        // Forwards the icon, title and color to the same three-argument setupHeader that
        // setTabHeader uses.
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeader(resID, title, header);
        }
    }

    /**
     * drawer header mean visible.
     * @param title
     * @param headerColor
     * @param subTitle
     */
    public void setHeader(String title, @ColorInt int headerColor, @StringRes int subTitle) {
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeader(title, headerColor, subTitle);
        }
    }

    public void setHeaderTitleWithImage(String title, int resourceId) {
        if(this.header !=null && this.header instanceof HeaderViewFragment) {
            HeaderViewFragment headerViewFragment = (HeaderViewFragment) this.header;
            headerViewFragment.setupHeaderWithImage(title, resourceId);
        }
    }


    public void setHeaderView(BaseHeaderFragment header){
        // The header must not be null, because it is used at once to register this fragment as its
        // action listener.
        this.header = header;
        this.header.setActionListener(this);
    }

    public void setHeaderView(AppHeader header){
        // A null AppHeader is ignored and the current one is kept.
        if(header==null) return;
        this.appHeader = header;
        this.appHeader.setActionListener(this);
    }

    public BaseHeaderFragment getHeaderFragment(){
        return header;
    }

    public AppHeader getAppHeader(){ return appHeader;
    }



    @Override
    public void onLeftMenuSelected() {

    }

    public void loadTutorialOverlay(Context ctx,String name, int moduleId) {

    }

    public void loadTutorialVideo(Context ctx,String name, int moduleId) {

        // Starts the training video for the given module through ModuleTutorialUtils.
        new ModuleTutorialUtils().startTrainingVideo(ctx, name, moduleId);
    }

    @Override
    public void onRightMenuSelected() {
        // Sent with the activity's sendBroadcast rather than Utility.sendLocalBraodcast. When this
        // fragment is a CoreHeaderFragment's listener, a right-menu tap sends this intent first
        // and then the header's own right-drawer intent.
        Intent intent = new Intent("NAVIGATION_RIGHT_DRAWER_ACTION");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onTitleViewSelected() {

    }

    @Override
    public void onHeaderInfoSelected(View view) {

    }

    public void setProgressBarLayout(View view){
        // The given view must contain common_layout for show and hide to work.
        progressBarLayout = view.findViewById(R.id.common_layout);
    }
    public void showProgressBar() {
        // Changes visibility only when it differs from the target state.
        if (progressBarLayout.getVisibility() != View.VISIBLE){
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE){
            progressBarLayout.setVisibility(View.GONE);
        }
    }
    public LinearLayout getProgressBarLayout() {
        return progressBarLayout;
    }



}
