/*
 * Shows a titleless dialog with a grid of chronic diseases where the user picks secondary
 * diseases, leaving out the primary one. newInstance stores the disease list, the primary disease
 * and the SecondaryDiseaseInterface callback in static fields. It must therefore run before the
 * view is built, and each call replaces those values for every instance. Building the view prunes
 * the list and rebuilds its selection flags from the callback's current comma-separated text. Save
 * reports the picks through that callback in two forms, and Cancel only closes through the
 * separately set dismiss listener.
 */
package com.selbevan.doctor.patientmanagement.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.Utills.CustomizeDialogFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.selbevan.doctor.patientmanagement.adapter.DiseaseAdapter;
import com.selbevan.doctor.patientmanagement.interfaceclasses.SecondaryDiseaseInterface;
import com.selbevan.hcp.connect.R;

import java.util.List;

import org.json.JSONArray;

public class SecondaryDiseaseFragment extends DialogFragment{

    static Context ctx;
    /**
     * Holds the caller's list itself, so the pruning and flag changes below are made on the
     * caller's list too.
     */
    static List<LookupModel> chronicList;
    DiseaseAdapter mAdapter = null;
    GridView gridView;
    TextView headerText;
    Button cancelButton;
    Button saveButton;
    static SecondaryDiseaseInterface myListener;
    static String mPrimaryDiseases;

    public static SecondaryDiseaseFragment newInstance(List<LookupModel> chronicDiseases, String primaryDiseases, SecondaryDiseaseInterface listener){
        chronicList = chronicDiseases;
        myListener = listener;
        mPrimaryDiseases = primaryDiseases;
        SecondaryDiseaseFragment fragment = new SecondaryDiseaseFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.pm_disease_popup_view, container);
        getUiControls(rootview);
        return rootview;
    }

    private void getUiControls(View rootview) {
        ctx = getActivity();
        gridView = (GridView) rootview.findViewById(R.id.gridview);
        headerText = (TextView) rootview.findViewById(R.id.headerText);
        headerText.setText(getResources().getString(R.string.select));
        cancelButton = (Button) rootview.findViewById(R.id.cancelButton);
        saveButton = (Button) rootview.findViewById(R.id.saveButton);
        // Pruning runs first, so the grid and the saved result are built from the list without the
        // primary disease.
        removePrimaryDiseaseFromList();
        // Clears every flag first, so only names in the callback's current text end up selected,
        // whatever was picked before.
        for(LookupModel model : chronicList){
            model.setIsSelected(false);
        }
        String selectedString = myListener.getSecondaryDiseaseTextValue();
        // Matching is by whole name, ignoring case and without trimming. For "Asthma,diabetes",
        // models named "asthma" and "Diabetes" are selected, but " Diabetes" with a leading space
        // would match nothing.
        String[] selectedArray = selectedString.split(",");
        for (String s:selectedArray) {
            for(LookupModel model : chronicList){
                if(model.getName().equalsIgnoreCase(s)){
                    model.setIsSelected(true);
                }
            }
        }
        mAdapter = new DiseaseAdapter(ctx,chronicList,mPrimaryDiseases);
        gridView.setAdapter(mAdapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports nothing to the disease callback; the dismiss listener has to be
                // set through setDialogFragmentListener before either button is tapped.
                listener.onDismis();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the adapter's list the new shared list, so getList returns the edited
                // selections after a save.
                chronicList = mAdapter.getModifiedList();
                String selectedDiseases = "";
                JSONArray diseaseJSONArray = new JSONArray();
                // Builds both outputs in list order. If models A and C are selected, the string is
                // "A,C" and the array is ["A","C"]; if none are selected, they are "" and an empty
                // array.
                for (int i =0;i<chronicList.size();i++){
                    LookupModel model = chronicList.get(i);
                    if(model.isSelected()){
                        diseaseJSONArray.put(chronicList.get(i).getName());
                        if(selectedDiseases.length() == 0){
                            selectedDiseases = chronicList.get(i).getName();
                        }else{
                            selectedDiseases = selectedDiseases+","+chronicList.get(i).getName();
                        }
                    }
                }
                // The string is delivered before the array, and both are delivered before the
                // dialog is closed.
                myListener.getDiseaseString(selectedDiseases);
                myListener.getDiseaseJSONArray(diseaseJSONArray);
                listener.onDismis();
            }
        });
    }

    /**
     * Receives the dialog close event.
     */
    public CustomizeDialogFragment.CustomDialogFragmentInteraction listener;

    /**
     * Set the DialogFragment listener.
     */
    public void setDialogFragmentListener(CustomizeDialogFragment.CustomDialogFragmentInteraction listener) {
        this.listener = listener;
    }

    /**
     * Removes models whose name equals the primary disease exactly, with case counting; an empty
     * primary disease removes nothing.
     */
    private void removePrimaryDiseaseFromList(){
        for(int i = 0; i< chronicList.size(); i++){
            if(mPrimaryDiseases.length() > 0) {
                if (chronicList.get(i).getName().equals(mPrimaryDiseases)) {
                    chronicList.remove(i);
                }
            }
        }
    }

    /**
     * Returns the shared static list, which is the caller's original list until Save replaces it
     * with the adapter's list.
     */
    public List<LookupModel> getList(){
        return chronicList;
    }
}
