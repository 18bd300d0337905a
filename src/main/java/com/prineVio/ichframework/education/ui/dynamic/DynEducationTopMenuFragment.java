/*
 * Shows the root level of the education menu as a grid of tiles. onCreateView resets the
 * breadcrumb to a single home entry when hsv was set, shows a spinner, and requests the top-menu
 * tiles using the app's label as the key. The callback maps the parsed items to TopMenuItems and
 * installs a DynEducationTopMenuAdapter, which reports taps to notifManager. Both setters must
 * therefore run before the view is created and before the response arrives.
 */
package com.prineVio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class DynEducationTopMenuFragment extends Fragment {
    public static final String FRAG_TAG = PublicForum.class.getSimpleName();
    private GridView gridView;
    private DynEducationTopMenuAdapter mAdapter;
    private Context mContext;
    private IDynEducationNotification notifManager;
    /**
     * Static and shared across instances; the last onCreateView decides which spinner the callback
     * hides.
     */
    public static LinearLayout progressBarLayout;
    LinearLayout hsv;
    LayoutInflater inflater;

    /**
     * Must be called before onCreateView; if it is not, the breadcrumb is left untouched.
     */
    public void setHorizontalViewObject(LinearLayout hsv) {
        this.hsv = hsv;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.dyna_education_top_menu_list, container, false);

        if(hsv != null) {
            inflatHorizontalView();
        }

        gridView = (GridView) rootView.findViewById(R.id.gridview_dyna_ed_top_menu);
        // labelRes is 0 when the manifest label is a literal string rather than a resource, and
        // getString(0) then throws Resources.NotFoundException.
        int appInfoId = mContext.getApplicationInfo().labelRes;
        String appName = mContext.getString(appInfoId);

        showProgressBarLayout(rootView);

        // The app name selects which menu the service returns; the result arrives asynchronously
        // in the callback below.
        EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(
                false,
                mEducationTopMenuFetchCallback,
                UserPreference.getUserData(mContext).getSessionToken(),
                mContext,
                appName);
        return rootView;
    }
    void showProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            // isAdded also ensures getActivity() is non-null for the string lookups in the
            // branches below.
            if (isAdded()) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (json != null) {
                    // Uses parser kind 1 with an empty url; only a null model counts as failure
                    // here, and the model's error flag is not consulted.
                    EducationTopMenuModel topMenuModel = (EducationTopMenuModel) new SelbevanParserManager().parse(1, json.toString().trim(),"");
                    if (topMenuModel != null) {
                        ArrayList<EducationTopMenuItemModel> topMenuItemModels = topMenuModel.getMenuItems();
                        // On an empty list the grid keeps whatever adapter it had, which is none
                        // on the first load.
                        if (topMenuItemModels != null && topMenuItemModels.size() > 0) {
                            ArrayList<TopMenuItems> topMenuItems = new ArrayList<>();
                            for (EducationTopMenuItemModel model : topMenuItemModels) {
                                // The TopMenuItems argument order is type, sub-menu URL, image
                                // URL, media type; SubMenuItems takes media type before image URL.
                                final TopMenuItems topModel = new TopMenuItems(model.getType(), model.getSubMenuRequestURL(), model.getImageURL(), model.getMediaType(), model.getCaption(), model.getId(),model.getLeaf(),model.getShowOpenIcon());
                                topMenuItems.add(topModel);
                            }
                            // The adapter stores the manager reference current at this moment.
                            mAdapter = new DynEducationTopMenuAdapter(mContext, R.layout.dyna_education_top_menu_list_item, topMenuItems, notifManager);
                            gridView.setAdapter(mAdapter);
                        } else {
                            createErrorToast(getActivity().getString(R.string.no_content_to_display_at_this_time_));
                        }
                    } else {
                        createErrorToast(getActivity().getString(R.string.unable_to_display_content));
                    }
                } else {
                    createErrorToast(getActivity().getString(R.string.unable_to_show_data_please_check_your_network));
                }
            }
        }
    };
    /**
     * Clears the breadcrumb and adds exactly one entry for the root level.
     */
    void inflatHorizontalView() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        hsv.removeAllViews();
        View view;

        view = getView(0);
        hsv.addView(view);
    }

    /**
     * Builds the root entry: txtHeading is GONE and takes no space, while txtHeading2 is INVISIBLE
     * and keeps its space. Only the home icon shows, and here it has no click listener.
     */
    View getView(final int i) {
        View root = inflater.inflate(R.layout.edu_title_item, null);

        // hiding & showing elements
        ImageView imgArrow = (ImageView)root.findViewById(R.id.imgArrow);
        TextView txtHeading = (TextView)root.findViewById(R.id.txtHeading);
        ImageView imgHome = (ImageView)root.findViewById(R.id.imgHome);
        TextView txtHeading2 = (TextView)root.findViewById(R.id.txtHeading2);

        txtHeading2.setVisibility(View.INVISIBLE);
        txtHeading.setVisibility(View.GONE);
        imgHome.setVisibility(View.VISIBLE);


        return root;
    }


    private void createErrorToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    public void setManagerLayout(IDynEducationNotification manager) {
        this.notifManager = manager;
    }

}
