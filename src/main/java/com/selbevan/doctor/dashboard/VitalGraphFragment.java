/*
 * Shows a patient's vitals as a row of tappable tabs above a chart of the chosen vital. onCreate
 * reads the patient id and alert from the arguments and requests the vital list. The reply builds
 * one tab per vital, tints alerted ones red, and picks the first alerted vital, or the first vital
 * if none is alerted. It then requests the graph list for the last 180 days, and that reply puts a
 * HighChartGraphFragment for the matching collection into the graph area, or shows the info text
 * when nothing matches. Tapping a tab repeats the graph request for that vital, with selectedGraph
 * and infoString carrying the choice between these steps.
 */
package com.selbevan.doctor.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.graph.ui.HighChartGraphFragment;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.medicalsummary.model.Vital;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.dashboard.model.VitalInfo;
import com.selbevan.doctor.dashboard.popup.BaseDashboardPopupFragment;
import com.selbevan.doctor.profile.model.AlertModel;
import com.selbevan.hcp.connect.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use the {@link VitalGraphFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VitalGraphFragment extends BaseDashboardPopupFragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * ARG_PARAM1 to ARG_PARAM3 key the patient id, the serialized AlertModel and the alert flag;
     * newInstance writes them and onCreate reads them back, so both sides must use the same keys.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String TAG = "VitalGraphFragment";

    private String patientId;
    private AlertModel alert;
    private boolean isTab;
    private Context ctx;


    private TextView mInfoStringTv;
    private OnFragmentInteractionListener mListener ;
    private final String VITALS = "vitals";
    /**
     * Keys of the Bundle handed to HighChartGraphFragment in loadGraphView.
     */
    private final String GRAPH_DETAILS = "graph_details";
    private final String PATIENT_ID = "patientId";
    private final String INFOSTRING = "infostring";
    private final String IS_DASHBOARD = "isDashboard";
    /**
     * Date text for the selected vital from constructInfoString; it is passed to the chart and
     * shown in tv_loading_msg when no graph matches.
     */
    private String infoString =  "";
    /**
     * Name of the vital whose graph should be shown; while it is null the graph-list reply is
     * stored but no chart is loaded.
     */
    private String selectedGraph = null;
    private LinearLayout vitalActivityContainer = null;

    private boolean isVitalAlert = false;
    private TextView tv_loading_msg;
    private LinearLayout ll_graph_view;
    /**
     * Replaced by the parsed list on every graph-list reply.
     */
    private ArrayList<GraphCollections> graphsList = new ArrayList<>();
    LinearLayout ll_graph_with_title_container;

    public VitalGraphFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the patient id, the alert and the alert flag into the arguments so they are restored
     * with the fragment; the constructor stays empty.
     */
    public static VitalGraphFragment newInstance(String patientId, AlertModel alert, boolean isVitalAlert){
        VitalGraphFragment fragment = new VitalGraphFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, patientId);
        args.putSerializable(ARG_PARAM2, alert);
        args.putBoolean(ARG_PARAM3, isVitalAlert);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onStart() {
        super.onStart();
        isTab = Utils.isTablet(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx has to be set before getVitalAlertActivity runs, because that method reads the route
        // string and the session token through it.
        ctx = getActivity();
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_PARAM1);
            isVitalAlert = getArguments().getBoolean(ARG_PARAM3);
            alert = (AlertModel) getArguments().getSerializable(ARG_PARAM2);
        }
        // Starts the vital-list request; its reply drives tab building and the first graph
        // selection.
        getVitalAlertActivity(patientId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vital_graph_container, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches the graph list as soon as views exist; if the vital list has not arrived yet,
        // selectedGraph is still null and the reply is only kept in graphsList.
        getGraphListFromWebService(patientId);
    }

    private void initViews(View view){
        TextView close = (TextView) view.findViewById(R.id.txtViewCancel);
        if (close != null)
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        // The tab row is filled by addVitalsActivity, ll_graph_view hosts the chart fragment, and
        // tv_loading_msg shows infoString when no chart applies.
        vitalActivityContainer = (LinearLayout) view.findViewById(R.id.vital_dynamic_tab_container);
        ll_graph_view = (LinearLayout) view.findViewById(R.id.ll_graph_view);
        tv_loading_msg = (TextView) view.findViewById(R.id.tv_loading_message);
        ll_graph_with_title_container = (LinearLayout) view.findViewById(R.id.ll_graph_with_title_container);

    }

    public void onButtonPressed(Uri uri) {
        // mListener is cleared in onDetach, so presses after detaching are dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Parses the "message" array into graphsList and, when a vital is selected, loads the chart
     * for the collection whose title equals selectedGraph, ignoring case.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if(jsonObject!=null) {
                try {
                    Gson gson = new Gson();
                    JSONArray temp = null;

                    try {
                        temp = jsonObject.optJSONArray("message");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    java.lang.reflect.Type listType =
                            new TypeToken<List<GraphCollections>>() {
                            }.getType();
                    // If the reply has no "message" array, temp stays null, toString throws, and
                    // the outer catch leaves graphsList and the view as they were.
                    graphsList = gson.fromJson(temp.toString(), listType);
                    if (selectedGraph != null) {
                        GraphCollections radioGraph = null;
                        // There is no break, so with duplicate titles the last match wins; with no
                        // match radioGraph stays null and loadGraphView shows the info text
                        // instead.
                        for(GraphCollections collections: graphsList){
                            if(collections.getTitle().equalsIgnoreCase(selectedGraph)){
                                radioGraph =collections;
                            }
                        }
                        loadGraphView(radioGraph, ll_graph_view, ll_graph_with_title_container,patientId,null);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    private void getGraphListFromWebService(String patientId) {
        // The range runs from today back 180 days: todayDate is formatted before the same Calendar
        // is moved back, so the order of these calls matters.
        Calendar today = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = DateUtils.convertDateToServerFormat2(today.getTime());

        today.add(Calendar.DATE, -180);
        String pastDate = DateUtils.convertDateToServerFormat2(today.getTime());

        // The route template receives today, the past date, the "vital" category and "false", and
        // the patient id is appended as an id query parameter.
        String url_route =
                String.format(getString(R.string.graph_list_route),
                        todayDate,pastDate,"vital","false")+"&id="+patientId;

        // Chart area and message are hidden while the request runs; the chart's finishLoading
        // callback or the no-match branch of loadGraphView makes one of them visible again.
        ll_graph_with_title_container.setVisibility(View.GONE);
        tv_loading_msg.setVisibility(View.GONE);

        // destroy() is called before getInstance(ctx) on each request, here and in
        // getVitalAlertActivity, so every request goes through the instance obtained right after
        // it.
        MyProfileWebService.destroy();
        MyProfileWebService webService = MyProfileWebService.getInstance(ctx);
        webService.getData(true, callback, UserPreference.getUserData(ctx).getSessionToken(),
                ctx, url_route);
    }

    /**
     * With a null collection, shows infoString in place of the chart. Otherwise it builds a
     * HighChartGraphFragment whose arguments hold the collection, patient id, dashboard flag and
     * infoString, and puts it into ll_graph_view through the child fragment manager. replace swaps
     * out any earlier chart, and graph_container becomes visible only when the chart reports
     * finishLoading. Exceptions are logged.
     */
    private void loadGraphView(GraphCollections radioGraph, LinearLayout ll_graph_view, final LinearLayout graph_container,String patientId,Vital vital) {
        try {
            if(radioGraph == null){
                graph_container.setVisibility(View.GONE);
                tv_loading_msg.setVisibility(View.VISIBLE);
                tv_loading_msg.setText(infoString);
                return;
            }

            tv_loading_msg.setVisibility(View.GONE);

            HighChartGraphFragment highChartGraphFragment = new HighChartGraphFragment();
            highChartGraphFragment.setOnVitalLoadedListener(new HighChartGraphFragment.OnVitalLoadedListener() {
                @Override
                public void finishLoading() {
                    graph_container.setVisibility(View.VISIBLE);
                    tv_loading_msg.setVisibility(View.GONE);
                }
            });
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putSerializable(GRAPH_DETAILS, radioGraph);
            bundle.putString(PATIENT_ID, patientId);
            bundle.putBoolean(IS_DASHBOARD, true);
            bundle.putString(INFOSTRING, infoString);

            highChartGraphFragment.setArguments(bundle);
            transaction.replace(ll_graph_view.getId(), highChartGraphFragment)
                    .commit();

        }catch(Exception e){
            LogUtils.LOGE("VitalGraphFragment", "loadGraphView() :: "+e.getMessage());
        }

    }

    /**
     * Requests the patient's vital list on the ms_vital_route route with the session token;
     * callbackVitalActivity handles the reply.
     */
    private void getVitalAlertActivity(String patientId){
        String url_route =
                String.format(
                        ctx.getString(R.string.ms_vital_route),
                        patientId);
        MyProfileWebService.destroy();
        MyProfileWebService webService = MyProfileWebService.getInstance(ctx);
        webService.getVitalAlertActivity(true, callbackVitalActivity, UserPreference.getUserData(ctx).getSessionToken(),
                ctx, url_route);
    }

    /**
     * Reads the "message" array as a list of Vital and builds the tabs from it; a missing array or
     * any parse error is logged and leaves the tabs untouched.
     */
    WebServiceV2.WebServiceCallback callbackVitalActivity = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try{
                JSONArray vitals = jsonObject.getJSONArray("message");
                java.lang.reflect.Type listType =
                        new TypeToken<List<Vital>>() {}.getType();
                List<Vital> list = new Gson().fromJson(vitals.toString(), listType);
                if(list != null){
                    addVitalsActivity(list);
                }
                LogUtils.LOGD(TAG, "VitalActivity() :: " + jsonObject);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.LOGE(TAG, "VitalActivity() :: " + e.getMessage());
            }
        }
    };

    /**
     * Rebuilds the tab row with one view per vital, in list order. The first alerted vital gets
     * the highlight and supplies infoString, while later alerted ones are only tinted. For vitals
     * [A, B alerted, C alerted], B is selected; with none alerted, A is. The selected vital's name
     * then becomes selectedGraph and the graph list is fetched again.
     */
    private void addVitalsActivity(List<Vital> vitalList){
        // Clearing first keeps repeated replies from stacking duplicate tabs.
        if(vitalActivityContainer.getChildCount()>0){
            vitalActivityContainer.removeAllViews();
        }

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Vital hasVital = null;
        for(int vitalIndex = 0 ; vitalIndex< vitalList.size();vitalIndex++){
            Vital vital = vitalList.get(vitalIndex);
            boolean isAlert = isVitalAlert(vital);
            View view = getVitalView(vital,inflater, isAlert);
            if(isAlert && hasVital==null){
                infoString = constructInfoString(vital);
                selectTab(view);
                hasVital = vital;
            }
            vitalActivityContainer.addView(view);

        }
        // no alerted vital: fall back to the first one
        if(hasVital == null && vitalList.size()>0 ) {
            hasVital = vitalList.get(0);
            infoString = constructInfoString(hasVital);
            selectTab(vitalActivityContainer.getChildAt(0));
        }

        selectedGraph = hasVital.getName();
        getGraphListFromWebService(patientId);
    }

    /**
     * Returns "" for a null vital, the never_recorded text when the vital has no raw date, and
     * otherwise the date text from Utility.getVitaldateString.
     */
    private String constructInfoString(Vital vital){
        String date;
        if ( vital != null) {
            if ( vital.getRawDate() == null) {
                date = ctx.getString(R.string.never_recorded);
            } else {
                date = Utility.getVitaldateString(ctx, vital);
            }
        } else {
            date = "";
        }
        return date;
    }
    /**
     * True when any entry in the alert's vital details names this vital's key, compared ignoring
     * case; a null detail array means no alert. Matching uses getVital(), while tab titles and
     * graph selection use getName().
     */
    private boolean isVitalAlert(Vital vital) {
        VitalInfo[] vitalDetail = alert.getVitalDetail();
        if ( vitalDetail == null)
            return false;
        for(VitalInfo info : vitalDetail) {
            LogUtils.LOGD("MD_SOCKET1", "vital name " + info.getName() + " another vital key " + vital.getVital());
            // blood pressure alerts arrive as separate systolic/diastolic entries
            if ( vital.getVital().equalsIgnoreCase("BloodPressure") && ( info.getName().equalsIgnoreCase("BloodPressure_Diastolic") || info.getName().equalsIgnoreCase("BloodPressure_Systolic")))
                return true;
            // Every vital, BloodPressure included, also matches an entry whose name equals its key
            // ignoring case, so the key BloodPressure matches an entry named bloodpressure.
            if (info.getName().equalsIgnoreCase(vital.getVital()))    return true;
        }
        return false;
    }

    /**
     * Each tab's tag is its Vital; a tap stores that vital's date text and name, fetches the graph
     * list again for it, and moves the highlight.
     */
    View.OnClickListener onVitalClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Vital vital = (Vital) v.getTag();
            infoString = constructInfoString(vital);
            selectedGraph = vital.getName();
            getGraphListFromWebService(patientId);
            // Every tab is whitened before selectTab, so only the tapped one stays gray; in the
            // reverse order the new highlight would be cleared.
            resetBackground();
            selectTab(v);
        }
    };

    private View getVitalView(Vital vital, LayoutInflater inflater, boolean isAlert){
        // Inflated without a parent because addVitalsActivity adds it to the row; the tag lets the
        // shared click listener recover the Vital.
        View vitalViewItem = inflater.inflate(R.layout.vital_tab_layout,null);
        TextView title = (TextView) vitalViewItem.findViewById(R.id.tv_title);
        ImageView icon = (ImageView) vitalViewItem.findViewById(R.id.iv_icon);
        vitalViewItem.setTag(vital);

        vitalViewItem.setOnClickListener(onVitalClickListener);

        title.setText(vital.getName());

        // Alerted vitals get a red tint and others the regular vitals color, applied before the
        // icon image is loaded.
        if(isAlert){
            icon.setColorFilter(Utils.getColor(ctx,R.color.red));
        }else{
            icon.setColorFilter(Utils.getColor(ctx,R.color.svg_vitals));
        }
        Utils.setVitalIconImage(Utils.ImageLoader(getActivity()),icon,vital.getImageUrl());
        title.setText(vital.getName());

        return vitalViewItem;
    }



    /**
     * The highlight is the gray rounded drawable; resetBackground undoes it by setting plain white
     * on every tab in the row.
     */
    private void selectTab(View viewTab){
        viewTab.setBackgroundResource(R.drawable.vital_tab_gray_round_edge);
    }

    private void resetBackground(){
        for(int elementIndex = 0;elementIndex<vitalActivityContainer.getChildCount();elementIndex++){
            vitalActivityContainer.getChildAt(elementIndex).setBackgroundColor(Color.WHITE);

        }
    }
}
