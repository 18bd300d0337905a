/*
 * Base header fragment that binds a drawer button, support icon and logo on phones and turns taps
 * into drawer intents or callbacks. onClick dispatches on an Integer tag from the MENU_* constants
 * that each clickable view carries. Drawer requests go out as intents, while title and info taps
 * go to the HeaderViewAction given by setActionListener, with a toast when none is set.
 */
package com.prineVio.ichframework.navigation.header;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;

public class CoreHeaderFragment extends Fragment implements View.OnClickListener{

    /**
     * The four tag values, 101 to 104, must stay distinct for the switch in onClick.
     */
    public static final int MENU_TITLE_ACTION_INFO = 104;
    public HeaderViewAction action=null;

    protected ImageView leftMenu = null;
    protected ImageView supportImageView = null;
    protected ImageView logo = null;
    protected ImageView brandLogo = null;
    protected TextView userName = null;
    protected TextView moduleTitle = null;
    protected ImageView toggleView = null;
    protected ImageView moduleInfo = null;
    protected Dialog dialog = null;
    protected View.OnClickListener supportButtonOnClickListener;

    public static final int MENU_LEFT_ACTION = 101;
    public static final int MENU_RIGHT_ACTION = 102;
    public static final int MENU_TITLE_ACTION = 103;

    public void setSupportButtonClickListener(View.OnClickListener onClickListener){
     this.supportButtonOnClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
// Views are bound only on phones; on tablets leftMenu, supportImageView and logo stay null.
if(!getResources().getBoolean(R.bool.IS_TABLET))
       initViews(view);
        return view;
    }

    private void initViews(View view) {

        leftMenu = view.findViewById(R.id.drawerImage);
        supportImageView = view.findViewById(R.id.supportImageView);
        logo = view.findViewById(R.id.brandlogo);

        // onClick reads this tag to pick the left-drawer case.
        leftMenu.setTag(MENU_LEFT_ACTION);
        leftMenu.setOnClickListener(this);
    }

    public ImageView getTopLogo() {
        return logo;
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener needs an Integer tag, because getTag unboxes it: a
        // missing tag throws and a tag of another type fails the cast. A tag that matches no case
        // does nothing.
        int action = getTag(v);
        switch (action){
            case MENU_LEFT_ACTION:
                openLeftDrawer();
                break;

            case MENU_RIGHT_ACTION:
                // The listener, if any, is told first, and the right drawer opens either way.
                if (this.action != null)
                    this.action.onRightMenuSelected();
                openRightDrawer();
                break;

            case MENU_TITLE_ACTION:
                // Title and info taps need a listener; without one only a toast is shown.
                if (this.action == null) {
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.action.onTitleViewSelected();

                break;


            case MENU_TITLE_ACTION_INFO:
                if (this.action == null) {
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.action.onHeaderInfoSelected(v);

                break;
        }
    }


    public int getTag(View v){
        return (int)v.getTag();
    }

    public void setActionListener(HeaderViewAction listener){
        action= listener;
    }


    protected void openLeftDrawer(){

        // Receivers must listen for this exact action string.
        Intent intent = new Intent("NAVIGATION_LEFT_DRAWER_ACTION");
        Utility.sendLocalBraodcast(getActivity(),intent);
    }


    protected void openRightDrawer(){

        Intent intent = new Intent("NAVIGATION_RIGHT_DRAWER_ACTION");
        Utility.sendLocalBraodcast(getActivity(),intent);
    }
}
