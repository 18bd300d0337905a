/*
 * Shows a patient's dashboard alerts in a list and handles what the doctor does with each one.
 * onCreate reads the patient id, name and alert type from the arguments and starts the fetch at
 * once. The result is either filtered to health-tracker alerts or shown as is, through setValues,
 * which builds the adapter. The adapter's popup menu routes each action through handlepopupAction
 * to one of four flows: reply, add note, forward or resolve. The note and resolve flows share the
 * progress bar, and the resolve flow then calls refresh, which closes the popup or the activity
 * once the list is empty. On tablets an extra button opens the medical summary module.
 */
package com.selbevan.doctor.dashboard.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.popup.PopupQuickDialog;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.socket.BadgeHelper;
import com.selbevan.doctor.alerts.adapter.DashboardAlertAdapter;
import com.selbevan.doctor.alerts.callbacks.IAlertDialogCallback;
import com.selbevan.doctor.alerts.fragments.AddNoteDialog;
import com.selbevan.doctor.alerts.model.Alert;
import com.selbevan.doctor.alerts.model.AlertHelper;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.dashboard.model.DashboardAlert;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardAlertFragment extends BaseDashboardPopupFragment {
    /**
     * Argument key for the alert type. The value decides whether only health-tracker alerts are
     * shown.
     */
    public static String ALERT_TYPE = "ALERT_TYPE";
    public static String TYPE_ALERT_VITAL = "vital";
    /**
     * Compared case-insensitively with the alert type argument; any other value shows every alert.
     */
    public static String TYPE_ALERT_HT = "HT";

    private static final String ARG_COLUMN_COUNT = "column-count";

    private static final String TAG = "DashboardAlertFragment";
    private String patientId = null;
    /**
     * Starts as vital, but onCreate replaces it with whatever the arguments hold whenever
     * arguments are set.
     */
    private String alertType = TYPE_ALERT_VITAL;
    private String patientname = "";
    /**
     * Kept as a field so dismissNoteDlg and the positive-click handler can reach the note dialog
     * that showAddNoteDialog opened.
     */
    private AddNoteDialog dlg;
    private DashboardAlertAdapter adapter;
    private RecyclerView recyclerView;
    private Button btnAll;
    private TextView txtViewTitle;
    private Context ctx;
    ProgressBar progressBarLayout = null;
    /**
     * Never reassigned in this class, so the positive note handler always takes the three-argument
     * addNotRequest overload.
     */
    private boolean isFromMedicalSummary = true;

    /**
     * Opens the medical summary first and then closes this popup.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gotoAlert();
            dismisDialog();
        }
    };
    /**
     * Closes only the add-note dialog and leaves this popup open.
     */
    View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissNoteDlg();
        }
    };

    /**
     * The patient id is stored under ARG_COLUMN_COUNT and read back from that same key in
     * onCreate, and the name goes under "name".
     */
    public static DashboardAlertFragment newInstance(String patientId,String patientName,String alertType) {
        DashboardAlertFragment fragment = new DashboardAlertFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COLUMN_COUNT, patientId);
        args.putString(ALERT_TYPE,alertType);
        args.putString("name",patientName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        if (getArguments() != null) {
            patientId = getArguments().getString(ARG_COLUMN_COUNT);
            alertType = getArguments().getString(ALERT_TYPE);
            patientname = getArguments().getString("name");
        }
        // The fetch starts here, before onCreateView has run, so a result can arrive while
        // recyclerView is still null.
        getDashboardAlert();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboardalert_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_container);
        progressBarLayout = (ProgressBar)view.findViewById(R.id.pbar);
        // Only tablets get the all-alerts button. On other devices it is neither wired nor made
        // visible.
        if(Utils.isTablet(getActivity())){
                 btnAll = (Button)view.findViewById(R.id.btn_dashboard_alert);
                 btnAll.setText(getString(R.string.all_alerts));
                 btnAll.setOnClickListener(onClick);
                btnAll.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Requests alerts for a list that holds just this patient's id, then picks the filtered or
     * unfiltered display from alertType.
     */
    private void getDashboardAlert(){
        ArrayList<String> lst = new ArrayList<>();
        lst.add(patientId);
        AlertHelper helper =  new AlertHelper();
        helper.getDashboardAlert(getActivity(), true, lst, new AlertHelper.AlertCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback's result is cast unchecked to a list of DashboardAlert.
                ArrayList<DashboardAlert> lstOfAlert = (ArrayList<DashboardAlert>)object;
                if(alertType.equalsIgnoreCase(TYPE_ALERT_HT)){
                    filterAlertAndShow(lstOfAlert);
                }else{
                    setValues(lstOfAlert);
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Keeps the alerts whose type equals "healthtracker", ignoring case, and keeps their order.
     * For example, types vital, HealthTracker and healthtracker give a list of two alerts. An
     * empty input gives an empty list, and setValues still shows it.
     */
    private void filterAlertAndShow(ArrayList<DashboardAlert> lst){
        ArrayList<DashboardAlert> data = new ArrayList<>();
        int size = lst.size();
        for (int i=0;i<size;i++){
            DashboardAlert alert = lst.get(i);
            if(alert.getType().equalsIgnoreCase("healthtracker")){
                data.add(alert);
            }
        }
        setValues(data);

    }

    /**
     * A new adapter replaces any earlier one. It is attached only when the view exists, but the
     * popup listener is set either way.
     */
    private void setValues(ArrayList<DashboardAlert> lstOfAlert){
           adapter = new DashboardAlertAdapter(lstOfAlert, recyclerView);
           if(recyclerView!=null) {
               recyclerView.setAdapter(adapter);
           }
            adapter.setPopupListener(new PopupQuickDialog.OnActionItemClickListener() {
            @Override
            public void onItemClick(PopupQuickDialog quickAction, int pos, int actionId) {
                handlepopupAction(pos,actionId);
            }
        });

    }


    private void gotoAlert() {
        AppSharedPref.setDoctorPatient(getActivity(), patientId);
        pushMadicalSummaryModule(ctx);


    }

    /**
     * Maps popup action ids to flows: 1 reply, 2 add note, 3 forward, 4 resolve. Any other id does
     * nothing. Add note, forward and resolve all act on the alert the adapter currently has
     * selected.
     */
    private void handlepopupAction(int pos, int actionId) {
          switch (actionId){
              case 1://reply
                  startMsgActivity(getReplyData());
                  break;
              case 2://add Note
                  showAddNoteDialog(adapter.getSelectedAlert().getId());
                  break;
              case 3://forward
                  startMsgActivity(getForwardData());
                  break;
              case 4://sent for resolve
                  sendResolveRequest();
                  break;
          }
    }

    /**
     * Opens a note dialog tied to this alert and patient. Any exception while building or showing
     * it is logged, and no dialog appears.
     */
    private void showAddNoteDialog(String alertId) {
        try {

            // Declared final so the anonymous dialog callback can capture it.
            final String inResponseToId = alertId;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            dlg = new AddNoteDialog();
            Bundle bundle = new Bundle();
            bundle.putString("inResponseToId", inResponseToId);
            bundle.putString("patientId", patientId);
            dlg.setArguments(bundle);
            dlg.setListener(new IAlertDialogCallback() {
                @Override
                public void positiveClickListener(Object respose) {
                   if(isFromMedicalSummary){
                       addNotRequest(inResponseToId,respose.toString(),patientId);
                   }else{
                       addNotRequest(inResponseToId,respose.toString());
                   }

                    // The progress bar stays visible until addNoteCallback hides it, whether the
                    // request succeeds or fails.
                    showProgressBar();
                    // Uses the dialog's view to find the window token. hideKeyboard skips the call
                    // when the view is null.
                    hideKeyboard(dlg.getView());
                }

                @Override
                public void negativeClickListener() {

                }
            });
            dlg.show(manager, "dlg_add_note");
        }catch (Exception e)
        {
            LogUtils.LOGE(TAG,"showAddNoteDialog() :: "+e.getMessage());
        }

    }

    /**
     * Sends the same four parameters as the three-argument overload, but takes the patient from
     * the field instead of from a parameter.
     */
    private void addNotRequest(String alertId,String msgText){
        HashMap<String,String> reqParams = new HashMap<>();
        reqParams.put("patientId",patientId);
        reqParams.put("text",msgText);
        reqParams.put("inResponseToObject","alert");
        reqParams.put("inResponseToId",alertId);
        AlertHelper helper = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback, reqParams,alertId,patientId);
    }

    private void addNotRequest(String alertId,String msgText,String patientId){
        HashMap<String,String> reqParams = new HashMap<>();
        reqParams.put("patientId",patientId);
        reqParams.put("text",msgText);
        reqParams.put("inResponseToId",alertId);
        reqParams.put("inResponseToObject","alert");
        AlertHelper helper = new AlertHelper();
        helper.addDoctorNote(getActivity(), addNoteCallback,reqParams,alertId,patientId);
    }

    /**
     * Both outcomes show a toast and hide the progress bar that the note handler showed.
     */
    AlertHelper.AlertCallback addNoteCallback = new AlertHelper.AlertCallback() {
        @Override
        public void onSuccess(Object object) {
            Toast.makeText(getActivity(), "" + ctx.getString(R.string.note_added), Toast.LENGTH_SHORT).show();
            hideProgressBar();
        }

        @Override
        public void onError( final String error ) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            hideProgressBar();

        }
    };


    /**
     * Dismisses the note dialog only when one was created and is visible, so calling it with no
     * dialog open is harmless.
     */
    private void dismissNoteDlg() {
        if(dlg!=null) {
            if (dlg.isVisible()) {
                dlg.dismiss();
            }
        }
    }

        /**
         * Builds compose data for a reply addressed to the current patient. It returns null on an
         * exception, and startMsgActivity then shows a try-again toast instead of opening the
         * composer.
         */
        private HashMap<String,String> getReplyData(){
         try {
             HashMap<String,String> bData = new HashMap<>();
             String patientIdToSet = patientId;
             if(isFromMedicalSummary){
                 patientIdToSet = patientId;
             }
             bData.put("toName", patientname);
             bData.put("action", "alert_reply");
             bData.put("to", patientIdToSet);

             return bData;
         }catch (Exception e){
              LogUtils.LOGE("DashboardAlertFragment","getReplyData()"+e.getMessage());
              return null;
         }
        }

       /**
        * Passes the map to the compose screen as the "msg_data" extra. A failed launch is only
        * logged.
        */
       private void startMsgActivity(HashMap<String,String> msgData){
           if(msgData==null){
               Toast.makeText(ctx,""+getString(R.string.try_again_later),Toast.LENGTH_SHORT).show();
               return;
           }
           try {
               Intent i = new Intent(ctx, InboxComposeActivity.class);
               i.putExtra("msg_data", msgData);
               startActivity(i);
           }catch (Exception e){
               LogUtils.LOGE("TAG",""+e.getMessage());
           }
       }
    /**
     * Returns null when no patient id is set. Otherwise it builds the map with the
     * create_msg_alert action.
     */
    private HashMap<String,String> getMsgData(){
             if(patientId==null){
                 return null;
             }
            HashMap<String,String> bData = new HashMap<>();
            bData.put("toName", patientname);
            bData.put("action", "create_msg_alert");
            bData.put("to", patientId);
            return bData;
    }

    /**
     * Forwards the selected alert's id and message text; no recipient is set here.
     */
    private HashMap<String,String> getForwardData(){
            DashboardAlert dAlert = adapter.getSelectedAlert();
            String alertId = dAlert.getId();
            HashMap<String,String> bData = new HashMap<>();
            String msg = dAlert.getMessage();
            bData.put("alertId", alertId);
            bData.put("action", "forward_alert");
            bData.put("msg", msg);
            return bData;
    }

    /**
     * Reads id, type and severity from the selected alert before the asynchronous call, so the
     * callback uses these captured values whatever is selected by the time it runs.
     */
    private void sendResolveRequest(){
            DashboardAlert dAlert = adapter.getSelectedAlert();
            AlertHelper helper = new AlertHelper();
            helper.destroyWebserviceHelper(ctx);
            final  String alertId = dAlert.getId();
            final String alertType = dAlert.getType();
             final int severity = dAlert.getSeverity();
            helper.resolveAlert(getActivity(), true, new AlertHelper.AlertCallback() {
                @Override
                public void onSuccess( final Object object) {
                    Toast.makeText(getActivity(),R.string.resolved,Toast.LENGTH_SHORT).show();
                    // A null result still hides the progress bar and refreshes, but it removes
                    // nothing and leaves the badge count unchanged.
                    if(object!=null){
                        Alert alert = (Alert)object;
                        // Lowers the patient's alert badge by exactly one, for the resolved
                        // alert's severity and type.
                        BadgeHelper.newInstance().decreaseAlertCount(ctx.getApplicationContext(),patientId,1,severity,alertType);
                        String status = alert.getStatus();
                        String created = alert.getDate();
                        // Removes the alert by the id the server returned, so the count that
                        // refresh checks already reflects the removal.
                        adapter.removeAlert(alert.getId());
                    }

                    hideProgressBar();
                    refresh();
                }

                @Override
                public void onError( final String error ) {
                    Toast.makeText(getActivity(),error,Toast.LENGTH_SHORT).show();
                    hideProgressBar();
                }
            },alertId);

            // Shown after the request is issued. The success and error callbacks both hide it.
            showProgressBar();
    }


  private void showProgressBar(){
      if(progressBarLayout!=null){
          progressBarLayout.setVisibility(View.VISIBLE);
      }
  }

    private void hideProgressBar(){
        if(progressBarLayout!=null){
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard( final View v )
    {
        if ( v != null )
        {
            InputMethodManager imm = ( InputMethodManager ) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
        }
    }

    /**
     * Decides what happens after a resolve. If the list is now empty, tablets close the popup and
     * other devices finish the activity; otherwise the list is redrawn. Tablet detection here uses
     * a resource flag rather than Utils.isTablet.
     */
    private void refresh(){
          if(getResources().getBoolean(R.bool.IS_TABLET)){
              if(adapter.getItemCount()<=0){
                  dismisDialog();
              }else{
                  adapter.notifyDataSetChanged();
              }
          }else{
              if(adapter.getItemCount()<=0){
                  getActivity().finish();
              }else{
                  adapter.notifyDataSetChanged();
              }
          }
    }

    public void setPatientName(String name){
        this.patientname = name;
    }

    /**
     * Back from the pushed medical summary restores this activity's navigation.
     */
    ModuleContainer.HeaderBackActionCallback backAction = new ModuleContainer.HeaderBackActionCallback() {
        @Override
        public void onBackAction() {
            LogUtils.LOGD("dashboard_log", "PatientListFragment :: Back pressed.");

            resetNavigationAction();
        }
    };

    /**
     * Records "alerts" as the selected tab key, then pushes a MedicalSummaryContainerFragment onto
     * R.id.container with a back arrow bound to backAction. ctx must be a DoctorAppContainer;
     * otherwise the cast throws, and the exception is logged with nothing pushed.
     */
    private void pushMadicalSummaryModule(Context ctx){
        try {

            AppSharedPref.setMsSelectedTabKey(ctx,"alerts");
            FragmentActivity activity = (FragmentActivity)ctx;
            DoctorAppContainer container = (DoctorAppContainer)activity;
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            MedicalSummaryContainerFragment fragment = new MedicalSummaryContainerFragment();
            fragment.enableBackAction(toolbar, activity, this.backAction,R.drawable.icon_back_till);
            Utils.pushOnMainContainer(((FragmentActivity) container).getSupportFragmentManager(), R.id.container, fragment);

        }catch (Exception e){
            LogUtils.LOGE("PatientManagementListFragment","pushMadicalSummaryModule() ::  "+e.getMessage());
        }
    }

    /**
     * Restores the drawer, menu icon and logo only when the host is a DoctorAppContainer. On
     * tablets it also pops the back stack, in its own try block so that a failed pop does not undo
     * the navigation reset.
     */
    private void resetNavigationAction(){
        try {
            FragmentActivity activity = (FragmentActivity) ctx;
            if(activity instanceof DoctorAppContainer){
                DoctorAppContainer ctx = (DoctorAppContainer) activity;
                ctx.setupNavigationDrawer();
                ctx.setMenuIcon();
                ctx.setAppLogo();
                if(Utils.isTablet(ctx)){
                      try {
                          FragmentManager fm = activity.getSupportFragmentManager();
                          fm.popBackStack();
                      }catch (Exception e){
                          LogUtils.LOGE("DashboardAlertFragment","resetNavigationAction()"+e.getMessage());
                      }

                }
            }
        }catch (Exception e){
            LogUtils.LOGE("DashboardAlertFragment","resetNavigationAction()"+e.getMessage());
        }
    }

    private void notifyAlertBadgeChange(String alertType,int count,String categoryId){

    }

}
