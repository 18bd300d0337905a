/*
 * Base class for screens that edit a primary chronic disease and its secondary conditions, saving
 * them as two chained requests through MyProfileWebService. A subclass sets ctx, both routes,
 * chronicModel and additonalChronicModelList, then calls saveChanges. When that request's response
 * has a "success" of "1", the extra names are marked selected in chronicModel, a secondaryDisease
 * list is built that leaves out the primary key, and it is sent to secondaryDiseaseRoute.
 * ChronicConditionsAdapter shows chronicModel as a single-choice list and writes the chosen item
 * into primaryDiseaseKey and primaryDiseaseName, which getUpdatedChronicJson and the secondary
 * filter read. The progress bar stays shown across both requests and is hidden on failure or by
 * the second callback.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PrimaryDiseaseBaseFragment extends ProfileBaseFragment {

    /**
     * ctx is never assigned in this class; a subclass must set it before any of the toasts below
     * can run.
     */
    public Context ctx;
    public String primaryDiseaseRoute, secondaryDiseaseRoute;
    public List<LookupModel> chronicModel;

    /**
     * These names are read only after the primary save succeeds; if the list is null there, the
     * exception is caught and printed and no secondary save is sent.
     */
    public ArrayList<String> additonalChronicModelList;
    public String primaryDiseaseKey, primaryDiseaseName;
    /**
     * The callback only forwards, so a subclass can override primaryDiseasePostCallback to change
     * how the first response is handled.
     */
    public WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            primaryDiseasePostCallback(response);


        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * A null param shows the no-data toast and sends nothing. The shared service is destroyed
     * before getInstance is called with the current activity, and the progress bar is shown before
     * the request starts.
     */
    public void saveChanges(HashMap<String, Object> param) {
        if (param != null) {

            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, postCallback, sessionToken, getActivity(), primaryDiseaseRoute, param);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the progress bar is left visible, because saveChangesSecondary shows it again and
     * postCallbackSecondary hides it. Any exception, including one from a null response, is only
     * printed and leaves the bar as it is.
     */
    public void primaryDiseasePostCallback(JSONObject response) {
        try {
            // Only a "success" value of "1" chains the secondary save; any other value, or a
            // missing key, hides the progress bar and shows a message.
            if (response.optString("success").equalsIgnoreCase("1")) {
                // The order matters: the extra names are first marked selected in chronicModel,
                // and only then does the filter read the selection. The secondary list is
                // therefore the items already selected plus the extra names, minus the primary.
                HashMap<String, Object> param = getUpdatedChronicSecondary(getAdditionalConditionsChronicModel(additonalChronicModelList));
                saveChangesSecondary(param);


            } else if (isAdded()) {
                hideProgressBar();
                Toast.makeText(ctx, getString(R.string.error_msg_string), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with selected items of keys "a" and "b" and primaryDiseaseKey "A", the key
     * comparison ignores case, so only b's name is sent: {"secondaryDisease": [b's name]}. If
     * primaryDiseaseKey is null, every selected item is kept.
     */
    public HashMap<String, Object> getUpdatedChronicSecondary(List<LookupModel> list) {

        HashMap<String, Object> param = new HashMap<>();
        List<String> secondaryNames = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                if (!list.get(i).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                    secondaryNames.add(list.get(i).getName());
                    // Each kept item is also appended to mList, and a later call appends its items
                    // again.
                    mList.add(list.get(i));
                }
            }
        }
        param.put("secondaryDisease", secondaryNames);
        return param;
    }

    /**
     * The class is not static, so clicks write the enclosing fragment's primaryDiseaseKey and
     * primaryDiseaseName.
     */
    public class ChronicConditionsAdapter extends BaseAdapter {
        private Context context;
        /**
         * This field hides the fragment's own chronicModel; the adapter reads and resets only the
         * list passed to its constructor.
         */
        List<LookupModel> chronicModel;
        LayoutInflater inflater;
        /**
         * A single holder field is reused for every row and reassigned on each getView call.
         */
        ViewHolder viewHolder;

        public class ViewHolder {
            CheckBox checkBox;
        }


        public ChronicConditionsAdapter(Context context, List<LookupModel> chronicModel) {
            this.context = context;

            this.chronicModel = chronicModel;

            inflater = LayoutInflater.from(context);

            // There is no break, so if several items are selected the last one becomes the
            // primary. If none is selected, the fields keep whatever they held before.
            for (LookupModel m : this.chronicModel) {
                if (m.isSelected()) {

                    primaryDiseaseName = m.getName();
                    primaryDiseaseKey = m.getJsonKey();
                }
            }

        }

        @Override
        public int getCount() {
            return chronicModel.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position boxed as an Integer, not the LookupModel.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final LookupModel app = chronicModel.get(position);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.mp_list_item, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                viewHolder.checkBox.setButtonDrawable(R.drawable.radio_btn_selector_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Text, check state and tag are set on every bind because rows are recycled. The tag
            // carries this row's model to the click listener.
            viewHolder.checkBox.setText(app.getName());
            viewHolder.checkBox.setChecked(app.isSelected());
            viewHolder.checkBox.setTag(app);

            // Clicking an unselected item clears every item, then selects only this one. Clicking
            // the selected item changes no model state.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LookupModel item = (LookupModel) view.getTag();
                    if (item.isSelected() == false) {
                        chronicModel = resetChronicList(chronicModel);
                        CheckBox cb = (CheckBox) view;
                        cb.setChecked(true);
                        item.setIsSelected(true);
                        primaryDiseaseKey = item.getJsonKey();
                        primaryDiseaseName = item.getName();
                        chronicModel.set(position, item);
                    }

                    // After a click on the already-selected row, the CheckBox has toggled itself
                    // off; rebinding calls setChecked(isSelected()) and turns it back on, so the
                    // choice cannot be cleared.
                    ChronicConditionsAdapter.this.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    ArrayList<LookupModel> mList = new ArrayList<>();

    /**
     * If the fragment is no longer attached, the progress bar stays as it is and the hook is not
     * called.
     */
    WebServiceV2.WebServiceCallback postCallbackSecondary = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (isAdded()) {
                hideProgressBar();
                secondaryDiseaseCallback(response);
            }


        }
    };

    public void saveChangesSecondary(HashMap<String, Object> param) {
        if (param != null) {

            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, postCallbackSecondary, sessionToken, getActivity(), secondaryDiseaseRoute, param);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This hook does nothing here; when it runs, the progress bar is already hidden.
     */
    public void secondaryDiseaseCallback(JSONObject response) {
    }

    /**
     * This returns {"disease": primaryDiseaseName}, whose value is null until the adapter or a
     * click sets a primary.
     */
    public HashMap<String, Object> getUpdatedChronicJson() {

        HashMap<String, Object> param = new HashMap<>();
        param.put("disease", primaryDiseaseName);

        return param;
    }

    /**
     * The new list is discarded right away, so this marks items in chronicModel itself and returns
     * that same list. An item is selected when its name matches any given string exactly, case
     * included. No item is ever deselected.
     */
    private List<LookupModel> getAdditionalConditionsChronicModel(List<String> addtionalChronicModelList) {
        List<LookupModel> mAdditionalChronicModelList = new ArrayList<>();
        mAdditionalChronicModelList = chronicModel;
        for (int i = 0; i < mAdditionalChronicModelList.size(); i++) {
            for (int j = 0; j < addtionalChronicModelList.size(); j++) {
                if (mAdditionalChronicModelList.get(i).getName().equals(addtionalChronicModelList.get(j))) {
                    mAdditionalChronicModelList.get(i).setIsSelected(true);
                }
            }
        }
        return mAdditionalChronicModelList;
    }
}
