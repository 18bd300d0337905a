/*
 * Builds and positions a header tools menu popup. The constructor inflates the menu layout and
 * shows or hides its entries from the app type and user preference flags. Each entry's click
 * handler dismisses the popup, then navigates by broadcast, opens the change-user dialog through
 * FeedbackInterface, or logs out. show() measures the menu against the anchor view and the
 * display, picks a screen position, and creates the CustomPopup that the handlers dismiss, so
 * show() must run before any entry is clicked.
 */
package com.prineVio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.popup.CustomPopup;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;

public class HeaderToolsOptionPopUp implements PopupWindow.OnDismissListener{
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_REFLECT = 4;
    public static final int ANIM_AUTO = 5;
    /**
     * Assigned only in show(), and the click handlers dismiss through it, so it stays null until
     * the popup has been shown.
     */
    private CustomPopup popup;
    private LayoutInflater mInflater;
    private View mRootView;
    private ScrollView mScroller;
    private boolean mDidAction;
    private int mAnimStyle;
    private OnDismissListener mDismissListener;
    private boolean showLeftCloseBtn = false;
    /**
     * Zero means not yet measured; after the first show() caches the measured width, later shows
     * reuse it.
     */
    private int rootWidth = 0;
    /**
     * Serves as a Context for preferences and inflation, and as an Activity for its WindowManager
     * and fragment manager.
     */
    Activity context;
    String pointTitle;
    /**
     * Receives the change-user request, so it must be non-null whenever that entry is visible and
     * clicked.
     */
    FeedbackInterface feedbackInterface ;

    /**
     * Constructor.
     *
     * @param context Context
     */
    public HeaderToolsOptionPopUp(Activity context, String pointTitle, FeedbackInterface feedbackInterface) {
        this.pointTitle=pointTitle;
        this.context=context;
        this.feedbackInterface = feedbackInterface;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs context and mInflater to be set first, because it reads preferences and inflates
        // through them.
        setRootViewId(R.layout.header_tools_popup);
        mAnimStyle = ANIM_AUTO;
    }

    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        // Entry visibility is decided here when the view is built, not on each show().
        mRootView = mInflater.inflate(id, null);
        TextView profile = (TextView) mRootView.findViewById(R.id.profile);
        TextView settings = (TextView) mRootView.findViewById(R.id.settings);
        TextView changeUser = (TextView) mRootView.findViewById(R.id.change_user);
        TextView callSupport = (TextView) mRootView.findViewById(R.id.call_support);
        TextView logout = (TextView) mRootView.findViewById(R.id.logout);

        // The doctor app hides change-user whatever the care-giving flag says; otherwise that flag
        // decides.
        if(AppSharedPref.isDoctorApp(context)){
            changeUser.setVisibility(View.GONE);
        } else {
            if(UserPreference.getUserData(context).isHideCareGiving() ) {
                changeUser.setVisibility(View.GONE);
            } else {
                changeUser.setVisibility(View.VISIBLE);
            }
        }

        // The support entry appears only when the user's module map has a "support" key.
        if(UserPreference.getUserData(context).getModulesHashMap().containsKey("support")){
            callSupport.setVisibility(View.VISIBLE);
        }else{
            callSupport.setVisibility(View.GONE);
        }

        //enabling menu for profile module
        if (UserPreference.isProfileModuleEnable(context)){
            profile.setVisibility(View.VISIBLE);
        } else {
            profile.setVisibility(View.GONE);
        }

        if (UserPreference.isSettingModuleEnable(context)){
            settings.setVisibility(View.VISIBLE);
        } else {
            settings.setVisibility(View.GONE);
        }

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                checkAndClearMainBackStack();
                // The number is the action code the navigation broadcast carries; profile,
                // settings and support each pass a different one.
                Utility.navigationDrawerActionBroadcast(context, 126);
            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndClearMainBackStack();
                popup.dismiss();
                Utility.navigationDrawerActionBroadcast(context, 128);
            }
        });

        changeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                feedbackInterface.showChangeUserDialog();
            }
        });

        callSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndClearMainBackStack();
                Utility.navigationDrawerActionBroadcast(context, 130);
                popup.dismiss();
            }
        });


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
                Utility.logout(context);
            }
        });

    }

    /**
     * Pops at most one back-stack entry, and only on a tablet in the doctor app when the context
     * is an AppCompatActivity. Any exception is logged and swallowed, so the caller's broadcast
     * still runs.
     */
    private void checkAndClearMainBackStack(){
        try{
            boolean isTablet = Utils.isTablet(context);
            boolean isDoctorApp = AppSharedPref.isDoctorApp(context);
            if(isTablet && isDoctorApp ){
                if(context instanceof  AppCompatActivity){
                    AppCompatActivity currentActivity = (AppCompatActivity)context;
                    int count = currentActivity.getSupportFragmentManager().getBackStackEntryCount();
                    if(count > 0 ){
                        currentActivity.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }catch (Exception e){
            LogUtils.LOGE("checkAndClearMainBackStack()","header navigation"+e.getMessage());
        }
    }

    /**
     * Set animation style
     *
     * @param animStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int animStyle) {
        mAnimStyle = animStyle;
    }

    /**
     * Show popup window anchored to the given view.
     */
    public void show(View view) {
        int xPos = 0, yPos = 0;
        mDidAction = false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        //  Rectangle of the anchor view on screen
        Rect anchorRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1]
                + view.getHeight());

        // Measures the content so its size can be compared with the space around the anchor.
        mRootView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int rootHeight = mRootView.getMeasuredHeight();
        if (rootWidth == 0) {
            rootWidth = mRootView.getMeasuredWidth();
        }
        WindowManager windowManager = context.getWindowManager();
        int screenWidth =  windowManager.getDefaultDisplay().getWidth();

        //automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth) {
            // When the popup would overflow on the right, its right edge is aligned with the
            // anchor's and x is clamped at 0. For example, with screen 1080, anchor left 900,
            // width 100 and rootWidth 400, 1300 > 1080, so xPos = 900 - 300 = 600, ending at 1000.
            xPos = anchorRect.left - (rootWidth - view.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
            this.showLeftCloseBtn = true;

        } else {
            // A wider anchor centers the popup under it; a narrower one left-aligns with it.
            if (view.getWidth() > rootWidth) {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
            this.showLeftCloseBtn = false;
        }

        int dyTop = anchorRect.top;
        int dyBottom = windowManager.getDefaultDisplay().getHeight() - anchorRect.bottom;

        // Opens above only when there is strictly more room above; a tie opens below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        if (onTop) {
            // If the popup is taller than the space above, it is pinned at y=15 and the scroller,
            // when one is set, is shrunk.
            if (rootHeight > dyTop) {
                yPos = 15;
                if (mScroller != null) {
                    LayoutParams l =  mScroller.getLayoutParams();
                    l.height = dyTop - view.getHeight();
                }
            } else {
                // Places the popup's bottom at the anchor's top: anchor top 1700 with rootHeight
                // 500 gives yPos 1200.
                yPos = anchorRect.top - rootHeight;
            }
        } else {
            // Opens directly below the anchor, capping a set scroller to the space below when the
            // content is taller.
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom && mScroller != null) {
                LayoutParams l =  mScroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

        // Each show creates a new CustomPopup and replaces the reference the handlers dismiss.
        popup = new CustomPopup(context, mRootView, null).showAtLocation(xPos, yPos);
    }

    /**
     * Set listener on window dismissed.
     *
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // Forwards the dismissal only when no action was recorded and a listener is set; show()
        // resets mDidAction.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Listener for window dismiss
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    /**
     * Listener for item click
     */
    public interface OnActionItemClickListener {
        /**
         * Item-click callback carrying the source popup, the position and the action id.
         */
        public abstract void onItemClick(HeaderToolsOptionPopUp source, int pos, int actionId);
    }
}
