/*
 * Shows and edits the signed-in doctor's personal details. onActivityCreated shows the progress
 * bar and requests name suffixes. The suffix callback fills the title spinner and then requests
 * the profile. The profile callback hides the progress bar and copies the values into the form
 * through bindUi. Saving, from the in-layout button on tablets or the toolbar item on phones,
 * reads the fields, checks that first and last name are non-empty, and sends a map of fields with
 * the session token. Callbacks do nothing once isDestroy is true.
 */
package com.selbevan.doctor.profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.prineVio.ichframework.network.DoctorProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.profile.model.DoctorPersonalInfoResponse;
import com.selbevan.doctor.profile.model.PersonalInfoModel;
import com.selbevan.hcp.connect.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationFragment extends BaseFragment {

    View view;
    TextView back_btn;

    EditText edtFirstName, edtLastName, edtScreenName, edtmiddleName, editNpi;
    Button btnChangePassword, btnSave;
    RadioButton btnMale, btnFemale;
    LinearLayout layoutContainer;
    /**
     * Static, so every instance shares it. getUIControl sets it to the host activity, and the most
     * recently created view wins.
     */
    static Context ctx;
    /**
     * strGender starts as "" and changes only through the radio clicks or bindUi, so a save with
     * neither sends "".
     */
    String strFirstName, strLastname, strScreenName, strGender, strMiddleName;
    /**
     * Whichever of these two references is set decides where the change-password tap goes.
     */
    MyProfileFragment notifyFagmentManager;
    MyDoctorProfileContainerActivity myDoctorProfileContainerActivity;
    Spinner spnSpeciality, spnNameTitle;
    ArrayList<String> listSpeciality = new ArrayList<>();
    LinearLayout specialityLayout;
    /**
     * Set true when the view is destroyed and reset to false before each request. The callbacks
     * check it so late responses leave the released views alone.
     */
    public boolean isDestroy = false;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the phone toolbar title is restored whenever this screen
        // becomes visible again.
        setHeaderName(getString(R.string.personalInformation), ctx);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mp_profile_personal_info, container, false);
        getUIControl();

        // On phones, saving goes through the toolbar menu item, so the in-layout button is hidden.
        if (!Utils.isTablet(getActivity())) {
            setHasOptionsMenu(true);
            btnSave.setVisibility(View.GONE);
        }

        if (UserPreference.getUserData(ctx).getApplicationPractice().equalsIgnoreCase("Oncology")) {
            specialityLayout.setVisibility(View.GONE);
        } else {
            specialityLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden again by the profile or save callback. The suffix callback leaves it showing
        // while the chain continues.
        showProgressBar();
        isDestroy = false;
        // Every request in this class first calls destroy() and then getInstance(ctx) on the
        // service.
        DoctorProfileWebService.destroy();
        DoctorProfileWebService.getInstance(ctx).getDocSuffix(false, getDocSuffixCallback);


    }

    void getUIControl() {
        isDestroy = false;
        // ctx is assigned here, before onResume and the callbacks use it.
        ctx = getActivity();
        setProgressBarLayout(view);
        edtmiddleName = view.findViewById(R.id.middlename_et);
        spnNameTitle = view.findViewById(R.id.nameTitle);
        spnSpeciality = view.findViewById(R.id.speciality);
        edtFirstName = view.findViewById(R.id.firstname_et);
        editNpi = view.findViewById(R.id.etNpi);
        // Letters-only filtering applies to first and last name; middle name, screen name and NPI
        // are unfiltered.
        edtFirstName.setFilters(new InputFilter[]{new AlphabetsInputFilter()});
        edtLastName = view.findViewById(R.id.lastname_et);
        edtLastName.setFilters(new InputFilter[]{new AlphabetsInputFilter()});
        edtScreenName = view.findViewById(R.id.screenName);
        btnChangePassword = view.findViewById(R.id.change_password);
        btnMale = view.findViewById(R.id.male);
        btnFemale = view.findViewById(R.id.female);
        btnSave = view.findViewById(R.id.saveChanges);
        specialityLayout = view.findViewById(R.id.specialityLayout);
        LinearLayout layout = view.findViewById(R.id.headerLayout);
        View divider = view.findViewById(R.id.divider);
        // The in-layout header and divider show only on tablets; on phones setHeaderName writes
        // the title into the activity's toolbar instead.
        if (!Utils.isTablet(getActivity())) {
            layout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

        } else {
            layout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        changePasswordClickListner(btnChangePassword);
        maleClickListner(btnMale);
        femaleClickListner(btnFemale);
        saveChangeClickListner(btnSave);

        // Reset for each new view, so no gender is held until the profile response or a radio tap
        // sets one.
        strGender = "";
        layoutContainer = view.findViewById(R.id.layoutContainer);

    }

    /**
     * Called at the start of a save, so validation and the request use the text as currently
     * typed.
     */
    void getData() {
        strFirstName = edtFirstName.getText().toString();
        strLastname = edtLastName.getText().toString();
        strScreenName = edtScreenName.getText().toString();
        strMiddleName = edtmiddleName.getText().toString();
    }

    public void setHeaderName(String headerName, Context context) {
        // On phones the context must be an AppCompatActivity with a support action bar, and the
        // activity must contain backText. Otherwise the cast or the lookup fails.
        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            ((TextView) getActivity().findViewById(R.id.backText)).setText(headerName);
        }
    }

    void changePasswordClickListner(Button btnResetPassword) {
        // Inside the container activity, the tap asks it for screen 107. Otherwise it goes through
        // MyProfileFragment, which opens the password dialog. One of the two references must have
        // been set.
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 107: change password screen
                if (myDoctorProfileContainerActivity != null)
                    myDoctorProfileContainerActivity.callFragment(107);
                else
                    notifyFagmentManager.contactInfoClickListner("change_password");
            }
        });
    }

    void maleClickListner(RadioButton rbMale) {
        rbMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked explicitly, and strGender mirrors the choice so a save sends it.
                btnMale.setChecked(true);
                strGender = "Male";
            }
        });
    }

    void femaleClickListner(RadioButton rbFemale) {
        rbFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFemale.setChecked(true);
                strGender = "Female";

            }
        });
    }

    void saveChangeClickListner(Button btnSaveChange) {

        btnSaveChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same save path as the phone toolbar item.
                saveContactInformation();
            }
        });
    }

    /**
     * MyProfileFragment sets this right after committing the tablet transaction.
     */
    public void setNotifyFagmentManager(MyProfileFragment notifyFagmentManager) {
        this.notifyFagmentManager = notifyFagmentManager;
    }

    public void setNotifyDoctorProfileContainerActivity(MyDoctorProfileContainerActivity myDoctorProfileContainerActivity) {
        this.myDoctorProfileContainerActivity = myDoctorProfileContainerActivity;
    }


    /**
     * Fills listSpeciality from the "message" array, wraps a plain adapter in
     * CustomSpinnerAdapter, and then continues to the suffix request.
     */
    WebServiceV2.WebServiceCallback docSpecialityCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (!isDestroy) {
                if (jsonObject != null) {
                    Log.e("Speciality Json: ", jsonObject.toString());
                    // Cleared first, so a repeated response does not duplicate entries.
                    listSpeciality.clear();
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            listSpeciality.add(jsonArray.getString(i));
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ctx,
                                android.R.layout.simple_spinner_item, listSpeciality);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attach data adapter to spinner
                        spnSpeciality.setAdapter(new CustomSpinnerAdapter(dataAdapter, R.layout.spinner_select_one_item, ctx));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The chain moves on to suffixes even when parsing failed, so the form still
                    // loads.
                    isDestroy = false;
                    DoctorProfileWebService.destroy();
                    DoctorProfileWebService.getInstance(ctx).getDocSuffix(false, getDocSuffixCallback);
                } else {
                    Toast.makeText(ctx, R.string.network_connection_is_not_working, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    WebServiceV2.WebServiceCallback docPersonalProfileCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isDestroy) {
                // Hidden as soon as a response arrives while the view is alive, whether it
                // succeeded or not.
                hideProgressBar();
                if (jsonObject != null) {
                    try {
                        // A missing success key throws JSONException, which is only logged, so no
                        // toast appears.
                        if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                            DoctorPersonalInfoResponse doctorPersonalInfoResponse = new DoctorPersonalInfoResponse();
                            // Gson maps the whole response, and getMessage yields the
                            // personal-info model.
                            doctorPersonalInfoResponse = new Gson().fromJson(jsonObject.toString(), DoctorPersonalInfoResponse.class);
                            bindUi(doctorPersonalInfoResponse.getMessage());
                        } else {
                            /**
                             * Hide progress bar and show toast
                             */
                            hideProgressBar();
                            Toast.makeText(ctx, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ctx, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void bindUi(PersonalInfoModel personalInfoModel) {


        if (personalInfoModel != null) {

            edtFirstName.setText(personalInfoModel.getFirstName());
            edtLastName.setText(personalInfoModel.getLastName());
            edtScreenName.setText(personalInfoModel.getNickname());
            edtmiddleName.setText(personalInfoModel.getMiddleInitial());
            // A null NPI shows as an empty field.
            editNpi.setText((personalInfoModel.getNpi() != null) ? personalInfoModel.getNpi() : "");
            // Any sex value other than male or female, ignoring case, leaves the radios and
            // strGender unchanged; a null value throws.
            if (personalInfoModel.getSex().equalsIgnoreCase("male")) {
                btnMale.setChecked(true);
                strGender = "Male";
            } else if (personalInfoModel.getSex().equalsIgnoreCase("female")) {
                btnFemale.setChecked(true);
                strGender = "Female";
            }
            for (int i = 0; i < listSpeciality.size(); i++) {

                if (listSpeciality.get(i).equalsIgnoreCase(personalInfoModel.getSpeciality())) {
                    // The selection is offset by one from the list index: a match at index 2
                    // selects spinner position 3.
                    spnSpeciality.setSelection(i + 1);
                    break;
                }
            }

            if (suffixList != null && suffixList.size() > 0) {
                // There is no break, so if several suffixes match, the last one is selected, again
                // at index + 1.
                for (int i = 0; i < suffixList.size(); i++) {
                    if (suffixList.get(i).equalsIgnoreCase(personalInfoModel.getSuffix())) {
                        spnNameTitle.setSelection(i + 1);
                    }
                }
            }
        }
    }

    /**
     * Cleared before each suffix response fills it, so running the chain twice on one instance
     * lists each suffix once.
     */
    ArrayList<String> suffixList = new ArrayList<>();
    /**
     * Fills suffixList from "message", reading each entry with optString so non-string values
     * become text, and then requests the profile.
     */
    WebServiceV2.WebServiceCallback getDocSuffixCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isDestroy) {


                if (jsonObject != null) {
                    int isSucess = jsonObject.optInt("success");
                    if (jsonObject.has("message")) {
                        suffixList.clear();

                        for (int i = 0; i < jsonObject.optJSONArray("message").length(); i++) {
                            suffixList.add(jsonObject.optJSONArray("message").optString(i));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(ctx,
                                R.layout.spinner_select_one_item, suffixList);
                        // Drop down layout style - list view with radio button
                        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        // attaching data adapter to spinner
                        spnNameTitle.setAdapter(new CustomSpinnerAdapter(dataAdapter, R.layout.spinner_dropdown_item, ctx));
                    }

                }

                // Runs whether the suffix response was null or lacked "message", so loading the
                // profile does not depend on the suffix call.
                isDestroy = false;
                DoctorProfileWebService.destroy();
                DoctorProfileWebService.getInstance(ctx).getDocProfileHistory(false, docPersonalProfileCallback, UserPreference.getUserData(ctx).getSessionToken());
            }
        }
    };

    /**
     * Returns null to keep the typed text, or a copy with every character removed that is neither
     * a letter nor a space character.
     */
    public class AlphabetsInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
// only allows letters and spaces
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetter(c) || Character.isSpaceChar(c)) {
                    builder.append(c);
                }
            }
// keep original
            if (builder.length() == end - start) {
                return null;
            }
// custom filtered text
            return builder.toString();
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_save);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        //setup font for Icon in toolbar for phone.
        inflater.inflate(R.menu.save_menu, menu);
        // Assumes the save item is first in save_menu and applies the icon font in white.
        MenuItem item = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), item, Color.WHITE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_save) {
            // Converges on the same save as the tablet button.
            saveContactInformation();
        }

        return super.onOptionsItemSelected(item);
    }


    WebServiceV2.WebServiceCallback docPutPersonalInoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!isDestroy) {
                hideProgressBar();
                if (jsonObject != null) {
                    try {
                        // Any exception here is swallowed; the progress bar is already hidden, so
                        // nothing more is shown.
                        int isSucess = jsonObject.getInt("success");
                        if (isSucess == 1) {
                            Toast.makeText(ctx, R.string.updated, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ctx, R.string.not_updated, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(ctx, R.string.error_retrieving_data_try_again_, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    void saveContactInformation() {
        getData();
        // First name is checked before last name, so at most one toast appears per attempt.
        if (strFirstName.length() > 0) {
            if (strLastname.length() > 0) {

                HashMap<String, String> personalInformationHashMap = new HashMap<>();
                personalInformationHashMap.put("firstName", strFirstName);
                personalInformationHashMap.put("lastName", strLastname);
                personalInformationHashMap.put("nickname", strScreenName);
                personalInformationHashMap.put("sex", strGender);
                // A spinner with no selected item sends "" for speciality; suffix is handled the
                // same way.
                if (spnSpeciality.getSelectedItem() != null)
                    personalInformationHashMap.put("speciality", spnSpeciality.getSelectedItem().toString());
                else
                    personalInformationHashMap.put("speciality", "");
                if (spnNameTitle.getSelectedItem() != null)
                    personalInformationHashMap.put("suffix", spnNameTitle.getSelectedItem().toString());
                else
                    personalInformationHashMap.put("suffix", "");
                personalInformationHashMap.put("middleInitial", strMiddleName);
                // NPI is read straight from its field, since getData does not cover it.
                personalInformationHashMap.put("npi", editNpi.getText().toString());
                // Reset so the save response is not ignored after an earlier view teardown.
                isDestroy = false;
                showProgressBar();
                DoctorProfileWebService.destroy();
                /**
                 * Get Session Token through Data base  [ UserPreference.getUserData(ctx).getSessionToken()]
                 */
                DoctorProfileWebService.getInstance(ctx).putPersonalInfo(false, docPutPersonalInoCallback, personalInformationHashMap, UserPreference.getUserData(ctx).getSessionToken());

            } else {
                Toast.makeText(ctx, getString(R.string.enter_last_name), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ctx, getString(R.string.enter_first_name), Toast.LENGTH_SHORT).show();
        }
    }


}
