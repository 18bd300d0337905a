/*
 * Shows one level of a dynamic education menu as a vertical list, below a breadcrumb strip with
 * one entry per heading passed in. onCreateView reads the "url" and "heading" arguments, rebuilds
 * the breadcrumb, shows a spinner, and requests the sub-menu tiles for that url. The callback
 * parses the JSON, maps each item to a SubMenuItems, and installs a DynEducationSubMenuAdapter; on
 * failure it shows a toast or warning text instead. Back-key presses and breadcrumb taps report an
 * index to the IDynEducationNotification manager, which is either injected or taken from the
 * parent fragment.
 */
package com.prineVio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.framework.v2.model.EducationTopMenuItemModel;
import com.prineVio.framework.v2.model.EducationTopMenuModel;
import com.prineVio.framework.v2.parser.manager.SelbevanParserManager;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.community.ui.PublicForum;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.EducationWebServiceV2;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynEducationSubMenuFragment extends Fragment {
    /**
     * Holds the same value as DynEducationTopMenuFragment.FRAG_TAG, because both use PublicForum's
     * simple name.
     */
    public static final String FRAG_TAG = PublicForum.class.getSimpleName();
    private RecyclerView subMenuListView;
    private DynEducationSubMenuAdapter mAdapter;
    private Context mContext;
    private IDynEducationNotification notifManager;
    /**
     * Static, so it is shared by every instance of this fragment: each onCreateView overwrites it,
     * and every response callback hides whichever instance's spinner was stored last.
     */
    public static LinearLayout progressBarLayout;
    /**
     * Replaced by the "url" argument; when it is empty, no request is made.
     */
    private String url = "";
    /**
     * Breadcrumb container; inflatHorizontalView clears and refills it on every onCreateView.
     */
    LinearLayout hsv;
    LayoutInflater inflater;
    HorizontalScrollView scrollView;
    /**
     * Heading path from the root down to this level; the last element is the current level and
     * drives the back-key index.
     */
    ArrayList<String> title;
    TextView txtWarning;

    /**
     * Leaves hsv null, which makes onCreateView fetch the breadcrumb views and the manager from
     * the parent fragment.
     */
    public DynEducationSubMenuFragment() {
    }

    /**
     * Takes the breadcrumb views directly; with this constructor the manager must still be
     * supplied through setManagerLayout.
     */
    public DynEducationSubMenuFragment(LinearLayout hsv, HorizontalScrollView scrollView) {
        this.hsv = hsv;
        this.scrollView = scrollView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // The parent fragment must exist, already have its view, contain both breadcrumb ids and
        // implement IDynEducationNotification, otherwise these lookups or the cast throw.
        if (hsv == null) {
            // Made again by the framework: the breadcrumb and the manager are the parent's.
            hsv = getParentFragment().requireView().findViewById(R.id.edu_breadcrumb);
            scrollView = getParentFragment().requireView().findViewById(R.id.edu_breadcrumb_scroll);
            notifManager = (IDynEducationNotification) getParentFragment();
        }
        View rootView = inflater.inflate(R.layout.dyna_education_sub_menu_list, container, false);
        subMenuListView = rootView.findViewById(R.id.list_sub_menu_details);
        // Must run after subMenuListView is assigned on the line above.
        initRecyclerView();
        txtWarning = rootView.findViewById(R.id.txtWarning);
        // Arguments are required: a missing bundle or "heading" list makes the following calls
        // throw, because title.size() is used right away.
        Bundle bundle = getArguments();
        url = (String) bundle.get("url");
        title = (ArrayList<String>) bundle.get("heading");

        // The breadcrumb is built before the request starts, so the path is visible while the
        // tiles load.
        inflatHorizontalView();
        showProgressBarLayout(rootView);

        // With a null or empty url no request is sent, so the callback never runs and the spinner
        // shown above stays visible.
        if (!TextUtils.isEmpty(url)){
            EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(
                    false,
                    mListWebServiceCallback,
                    UserPreference.getUserData(mContext).getSessionToken(),
                    mContext,
                    url);
        }
        // The root must be focusable and focused, otherwise the key listener below never receives
        // the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Key events arrive for both down and up, so matching only ACTION_UP handles each
                // back press once.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Sends the current level's index; for headings [Home, A, B] that is 2. A
                    // breadcrumb tap on the Home entry sends 1 instead.
                    notifManager.notifyOnBackKeyListner(title.size()-1);
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    /**
     * Sets a vertical list layout; the adapter is attached only later, in the response callback.
     */
    public void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        subMenuListView.setLayoutManager(linearLayoutManager);
    }
    /**
     * Also stores the spinner in the static field, so the callback can hide it later.
     */
    void showProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            // Responses can arrive after the fragment is detached; skipping them then avoids
            // touching stale views and a stale context.
            if (isAdded()) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (json != null) {
                    // Parser kind 1 is used with this level's url; a null result or a set error
                    // flag is handled in the else branch below.
                    EducationTopMenuModel topMenuModel = (EducationTopMenuModel) new SelbevanParserManager().parse(1, json.toString().trim(), url);
                    if (topMenuModel != null && !topMenuModel.isHasError()) {
                        ArrayList<EducationTopMenuItemModel> topMenuItemModels = topMenuModel.getMenuItems();
                        ArrayList<SubMenuItems> subMenuItems = new ArrayList<>();
                        // Only the first item gets true as its second constructor argument; for
                        // three items the flags are true, false, false.
                        boolean firstObject = true;

                        SubMenuItems subMenuItem = null;
                        for (EducationTopMenuItemModel model : topMenuItemModels) {
                            if (firstObject) {
                                firstObject = false;
                                subMenuItem = new SubMenuItems(model.getType(), true, model.getSubMenuRequestURL(), model.getMediaType(), model.getImageURL(), model.getCaption(), model.getId(),model.getLeaf(),model.getShowOpenIcon());
                            } else {
                                subMenuItem = new SubMenuItems(model.getType(), false, model.getSubMenuRequestURL(), model.getMediaType(), model.getImageURL(), model.getCaption(), model.getId(),model.getLeaf(),model.getShowOpenIcon());
                            }
                            subMenuItems.add(subMenuItem);
                        }
                        // An empty result shows the no-content toast and the warning text, and
                        // hides the list.
                        if (topMenuItemModels != null && topMenuItemModels.size() > 0) {
                            subMenuListView.setVisibility(View.VISIBLE);
                            mAdapter = new DynEducationSubMenuAdapter(mContext, R.layout.dyna_sub_menu_list_item, subMenuItems, notifManager);
                            subMenuListView.setAdapter(mAdapter);
                            txtWarning.setVisibility(View.GONE);
                        } else {
                            createErrorToast(mContext.getString(R.string.no_content_to_display_at_this_time_));
                            txtWarning.setVisibility(View.VISIBLE);
                            txtWarning.setText(mContext.getString(R.string.no_content_to_display_at_this_time_));
                            subMenuListView.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached when parsing returned null or the model reports an error.
                        createErrorToast(mContext.getString(R.string.unable_to_display_content));
                        txtWarning.setVisibility(View.VISIBLE);
                        txtWarning.setText(mContext.getString(R.string.unable_to_display_content));
                        subMenuListView.setVisibility(View.GONE);
                    }
                } else {
                    // A null JSON response only shows a toast; the warning text and the list keep
                    // their current visibility.
                    createErrorToast(mContext.getString(R.string.unable_to_show_data_please_check_your_network));

                }

            }
        }
    };
    /**
     * Needs mContext, hsv, scrollView and title to be set, so it is called from onCreateView only
     * after all four are assigned.
     */
    void inflatHorizontalView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        hsv.removeAllViews();
        View view;
        for(int i = 0; i < title.size(); i++) {
            view = getView(i);
            hsv.addView(view);
        }

        // Posted so the scroll runs after the new children are laid out; before layout the
        // breadcrumb's width is not yet known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to an x offset equal to the content's width; smoothScrollTo clamps this
                // to the maximum scroll, so the strip ends at its right edge where the current
                // heading is.
                scrollView.smoothScrollTo(scrollView.getChildAt(0).getWidth(), 0);
            }
        });
    }

    /**
     * Overloads Fragment.getView() with an int parameter and builds the breadcrumb entry for
     * heading i.
     */
    View getView(final int i) {
        View root = inflater.inflate(R.layout.edu_title_item, null);

        // hiding & showing elements
        ImageView imgArrow = (ImageView)root.findViewById(R.id.imgArrow);
        TextView txtHeading = (TextView)root.findViewById(R.id.txtHeading);
        ImageView imgHome = (ImageView)root.findViewById(R.id.imgHome);
        TextView txtHeading2 = (TextView)root.findViewById(R.id.txtHeading2);


        // The last heading goes into txtHeading2 and the earlier ones into txtHeading; the home
        // icon shows only for index 0. For [Home, A, B]: entry 0 uses txtHeading with the icon,
        // entry 1 uses txtHeading without it, and entry 2 uses txtHeading2. With a single heading,
        // entry 0 is also the last, so it uses txtHeading2 and shows the icon.
        if(i == title.size()-1) {
            txtHeading.setVisibility(View.GONE);
            txtHeading2.setVisibility(View.VISIBLE);
            txtHeading2.setText(title.get(i));
            if(i == title.size()-1)
            {
                txtHeading2.setTextColor(Color.parseColor("#ffffff"));
                imgHome.setVisibility(View.VISIBLE);
                if(i == 0)
                {
                    imgHome.setVisibility(View.VISIBLE);
                    imgHome.setImageResource(R.drawable.mdcn_ic_home);
                }
                else
                {
                    imgHome.setVisibility(View.GONE);
                    imgHome.setImageResource(R.drawable.mdcn_ic_home);
                }


            }
            else
            {
                txtHeading2.setTextColor(Color.parseColor("#35b59e"));
            }
        }
        else
        {
            txtHeading2.setVisibility(View.GONE);
            txtHeading.setVisibility(View.VISIBLE);
            txtHeading.setText(title.get(i));
            if(i == title.size()-1)
            {
                txtHeading.setTextColor(Color.parseColor("#ffffff"));
            }
            else
            {
                txtHeading.setTextColor(Color.parseColor("#35b59e"));
            }
            if(i == 0)
            {
                imgHome.setVisibility(View.VISIBLE);
                imgHome.setImageResource(R.drawable.mdcn_ic_home);
            }
            else
            {
                imgHome.setVisibility(View.GONE);
                imgHome.setImageResource(R.drawable.mdcn_ic_home);
            }

        }

        // The tag is one more than the position, so tapping entry 0 reports 1 and tapping entry 1
        // reports 2.
        txtHeading.setTag(i + 1);

        // Only txtHeading has a listener, and it is GONE on the last entry, so only earlier
        // entries respond to taps.
        txtHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int)txtHeading.getTag();
                notifManager.notifyOnBackKeyListner(index);
            }
        });
        // Tapping the home icon finishes the hosting activity and leaves the whole menu.
        imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


        return root;
    }


    private void createErrorToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Must be called before the response arrives, because the adapter captures the current manager
     * reference when it is built.
     */
    public void setManagerLayout(IDynEducationNotification manager) {
        this.notifManager = manager;
    }



}
