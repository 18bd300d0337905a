/*
 * Builds the live help idle dialog: a pager of child tabs whose count depends on a "debug"
 * shared-preference flag, with three pages (contacts, recents, dial pad) when it is set and two
 * pages otherwise. The tab layout gets matching icon and label lists, and MyAdapter creates each
 * child page once and keeps it in a field. Page changes reload contacts, and list clicks can jump
 * to the dial pad page. A web-service callback turns an invites count from JSON into a badge.
 * Activity results are passed on to every child fragment.
 */
package com.prineVio.ichframework.livehelp.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.prineVio.ichframework.community.ui.SlidingTabLayout;
import com.prineVio.ichframework.livehelp.common.NonScrollingViewPager;
import com.prineVio.ichframework.livehelp.fragments.ContactListFragment;
import com.prineVio.ichframework.livehelp.fragments.DialPadFragment;
import com.prineVio.ichframework.livehelp.fragments.HistorySimpleFragment;
import com.prineVio.ichframework.livehelp.fragments.LiveHelpInviteFragment;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * =================================================================================
 * Live Help Idle state screen
 *
 * =>     1.When the user is not in call, Live Help Idle screen will be shown
 *        2.Contacts,Recent and DialPad fragments are the tabs in the idle screen
 *
 * =================================================================================
 */

public class LiveHelpContentPhoneFragment extends DialogFragment implements View.OnClickListener, HistorySimpleFragment.OnHistoryItemClickListner, ContactListFragment.OnContactItemClickListner {

    public static final String TAG = LiveHelpContentPhoneFragment.class.getSimpleName();
    /**
     * Created only when null in onCreateView, so the same adapter and its cached pages are reused
     * if this fragment recreates its view.
     */
    private MyAdapter mFragmentStatePagerAdapter = null;
    private View view = null;
    private NonScrollingViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;


    private Context context;

    private LiveHelpInviteFragment liveHelpInviteFragment;
    private ContactListFragment contactListFragment;
    private HistorySimpleFragment historySimpleFragment;
    private DialPadFragment dialPadFragment;


    /**
     * Page positions used by MyAdapter.getItem and PageSelectionListener; they must match the
     * order of the icon and label lists built in onCreateView.
     */
    private final static int CONTACTS = 0;
    private final static int RECENT_CALLS = 1;
    private final static int DIAL_PAD = 2;

    private final static int[] ICONS = new int[]{
            R.drawable.live_help_group_icon_pressed, R.drawable.live_help_icon_recent, R.drawable.live_help_icon_dial_pad
    };

    private final static int[] ICONS_SELECTED = new int[]{
            R.drawable.live_help_group_icon_pressed, R.drawable.live_help_recents_icon_pressed, R.drawable.live_help_dialer_icon_pressed
    };

    /**
     * One TextView per visible tab, sized from TABS, so it holds two entries in normal mode and
     * three in debug mode.
     */
    private TextView[] tabs;

    /**
     * Static, so it is shared by all instances and overwritten on every onCreateView; only its
     * length is used.
     */
    private static int[] TABS;
    private Typeface tf_Md, tf_Bd, tf_Lt;
    TextView invitesCountCFTextView;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.LOGD("livehelp", "LiveHelpContentPhoneFragment onCreateView");
        // The dialog cannot be dismissed with back or by touching outside it.
        this.setCancelable(false);
        context = getActivity();
        view = inflater.inflate(R.layout.live_help_idle_fragment_layout, container, false);

        if (mFragmentStatePagerAdapter == null)
            mFragmentStatePagerAdapter = new MyAdapter(getChildFragmentManager());
        mViewPager = (NonScrollingViewPager) view.findViewById(R.id.live_help_view_pager);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.live_help_sliding_tab_layout);
        // Receives the resolved white colour value, not a resource id.
        mSlidingTabLayout.setTextColorId( getResources().getColor(R.color.white));

        mViewPager.setAdapter(mFragmentStatePagerAdapter);

        // The tab count set here must match the icon list, the label list and MyAdapter.getCount,
        // which all read the same flag; otherwise tabs and pages would not line up.
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            TABS = new int[]{0, 1, 2};
        else
            TABS = new int[]{0, 1};

        tabs = new TextView[TABS.length];

        ArrayList<Integer> drawAbleIdsList2 = new ArrayList<>();
        drawAbleIdsList2.add(R.drawable.live_help_group_icon_pressed);
        drawAbleIdsList2.add(R.drawable.live_help_icon_recent);
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            drawAbleIdsList2.add(R.drawable.live_help_icon_dial_pad);

        // Icons in page order: contacts, recents, and in debug mode the dial pad as a third entry.
        mSlidingTabLayout.setDrawAblesIds(drawAbleIdsList2);

        ArrayList<String> drawAbleslabelsList = new ArrayList<>();
        drawAbleslabelsList.add(getResources().getString(R.string.contactList));
        drawAbleslabelsList.add(getResources().getString(R.string.Recents));
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            drawAbleslabelsList.add(getResources().getString(R.string.Dial_Pad));

        mSlidingTabLayout.setLables( drawAbleslabelsList);

        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.app_color));
        // The page listener is registered on the tab layout, not directly on the pager.
        mSlidingTabLayout.setOnPageChangeListener(new PageSelectionListener());

        // All three fonts are loaded from assets each time the view is created, but only tf_Md is
        // applied below.
        tf_Md = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        // Tabs 0 and 1 always exist; in normal mode the dial pad container is hidden instead, and
        // tabs has only two slots, so the loop below never meets an empty slot.
        tabs[0] = (TextView) view.findViewById(R.id.livehelp_contacts_tab);
        tabs[1] = (TextView) view.findViewById(R.id.livehelp_recent_tab);

        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            tabs[2] = (TextView) view.findViewById(R.id.livehelp_pad_tab);
        else
            ((LinearLayout) view.findViewById(R.id.lv_live_help_dial_pad)).setVisibility(View.GONE);

        invitesCountCFTextView = (TextView) view.findViewById(R.id.invitesCount);


        // Each tab gets the medium font and this fragment as its click listener.
        for (TextView tab : tabs) {
            tab.setTypeface(tf_Md);
            tab.setOnClickListener(this);
        }

        LinearLayout debugVal = (LinearLayout) view.findViewById(R.id.live_help_debug);
        // The debug panel is hidden in both modes; the conditional that follows makes the same
        // call.
        debugVal.setVisibility(View.GONE);
        if(!MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            debugVal.setVisibility(View.GONE);

        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    public void onClick(View v) {

    }

    /**
     * =================================================================================
     * PageSelectionListener is for listening the viewpager event to load the contacts onchanges.
     *
     *
     * =================================================================================
     */
    private class PageSelectionListener implements ViewPager.OnPageChangeListener {

        /**
         * Only position 0 (contacts) does anything: it reloads contacts if the contact list page
         * has been created. Other positions are ignored.
         */
        @Override
        public void onPageSelected(int position) {

            if (position == CONTACTS) {
                if (contactListFragment != null) {
                    contactListFragment.loadContacts();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }

    /**
     * On a non-null response, shows the value at message.video.invites as the invites badge.
     */
    WebServiceV2.WebServiceCallback callbackDash = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                buildIcon2(response, "video", "invites");

            }

        }
    };

    /**
     * Reads dashData.message[tabName][viewType] as a string. A missing "message" key throws
     * JSONException, which is logged, and a missing tabName key skips the read, so in both cases
     * the count stays "". Example: {"message":{"video":{"invites":"5"}}} with ("video","invites")
     * gives "5", and the badge shows 5.
     */
    private void buildIcon2(JSONObject dashData, String tabName, String viewType) {
        String liveHelpTabCount = "";
        try {
            if ((dashData != null) && dashData.getJSONObject("message").has(tabName)) {
                JSONObject acJO = dashData.getJSONObject("message").getJSONObject(tabName);
                if (acJO != null) {
                    liveHelpTabCount = acJO.getString(viewType);

                }
            }
        } catch (JSONException e) {

            e.printStackTrace();

        }


        // Hides the badge only for exactly "0" or an empty value. "00" passes this check, scans to
        // 0 and is shown as "0".
        if (liveHelpTabCount.equalsIgnoreCase("0") || liveHelpTabCount.equalsIgnoreCase("")) {
            invitesCountCFTextView.setVisibility(View.INVISIBLE);
        } else {
            invitesCountCFTextView.setVisibility(View.VISIBLE);

            // The Scanner skips any non-digit characters and takes the first run of digits, so "12
            // new" gives 12. If no digits are present, or the digits overflow an int, the badge is hidden.
            Scanner countScanner = new Scanner(liveHelpTabCount).useDelimiter("[^0-9]+");
            if (!countScanner.hasNextInt()) {
                invitesCountCFTextView.setVisibility(View.INVISIBLE);
                return;
            }
            int intViewTypeCount = countScanner.nextInt();

            // A count of 150 shows as "99+", and 42 shows as "42"; both use text size 10.
            if (intViewTypeCount > 99) {
                invitesCountCFTextView.setTextSize(10);
                invitesCountCFTextView.setText("99+");
            } else {
                invitesCountCFTextView.setTextSize(10);
                invitesCountCFTextView.setText(Integer.toString(intViewTypeCount));
            }
        }
    }
    /**
     * =================================================================================
     * MyAdapter is for the contacts list, recent, Dial Pad, and Invites section.
     *
     *
     * =================================================================================
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        /**
         * Passes the child fragment manager from onCreateView, so the pages are children of this
         * dialog.
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Reads the flag on every call, giving 3 pages in debug mode and 2 otherwise, in step
            // with the TABS length set in onCreateView.
            if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
                return 3;
            else
                return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                // In debug mode this page is the dial pad; otherwise an invite fragment is built
                // for the same position.
                case DIAL_PAD:
                    if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
                        if (dialPadFragment == null) {
                            dialPadFragment = new DialPadFragment();

                        }
                        fragment = dialPadFragment;
                    }else {
                        if (liveHelpInviteFragment == null) {
                            liveHelpInviteFragment = new LiveHelpInviteFragment();
                        }
                        fragment = liveHelpInviteFragment;
                    }
                    break;


                case CONTACTS:
                    // Each child is created once and cached in a field. The listener is set here
                    // and again in instantiateItem, so a fragment restored from state still reports
                    // clicks back here.
                    if (contactListFragment == null) {
                        contactListFragment = new ContactListFragment();
                        // The contact list gets this dialog's own arguments when it is first
                        // created.
                        contactListFragment.setArguments(getArguments());
                    }
                    contactListFragment.setOnContactItemClickListner(LiveHelpContentPhoneFragment.this);

                    fragment = contactListFragment;
                    break;

                case RECENT_CALLS:
                    if (historySimpleFragment == null) {
                        historySimpleFragment = new HistorySimpleFragment();
                    }

                    historySimpleFragment.setOnHistoryItemClickListner(LiveHelpContentPhoneFragment.this);
                    fragment = historySimpleFragment;
            }

            return fragment;
        }

        /**
         * FragmentStatePagerAdapter can return a fragment restored from saved state without
         * calling getItem, so the cached fields are pointed at the returned instance and its click
         * listener is set again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof ContactListFragment) {
                contactListFragment = (ContactListFragment) item;
                contactListFragment.setOnContactItemClickListner(LiveHelpContentPhoneFragment.this);
            } else if (item instanceof HistorySimpleFragment) {
                historySimpleFragment = (HistorySimpleFragment) item;
                historySimpleFragment.setOnHistoryItemClickListner(LiveHelpContentPhoneFragment.this);
            }
            return item;
        }
    }

    /**
     * In debug mode a recent-call click switches to the dial pad page at index 2; in normal mode
     * there is no third page and nothing happens.
     */
    @Override
    public void onHistoryItemClicked(String number, String name, String date, String duration) {
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            mViewPager.setCurrentItem(2);
    }

    /**
     * Works like onHistoryItemClicked: in debug mode it moves to the dial pad page, and otherwise
     * it does nothing.
     */
    @Override
    public void onContactItemClicked(String name, String number) {
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug"))
            mViewPager.setCurrentItem(2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK or RESULT_CANCELED and non-null data are passed on; null
        // entries in the child list are skipped.
        if ((resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) && (data != null)) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
