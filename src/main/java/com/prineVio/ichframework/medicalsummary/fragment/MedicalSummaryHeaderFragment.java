/*
 * Fills the record's header for the patient whose id AppSharedPref holds as the doctor patient.
 * onCreateView finds the three views and wires the PDF link. onViewCreated then requests that
 * patient's profile, and on a success answer showPatient fills the name, the gender with the age
 * that age() works out, and the picture. A tap on the PDF link makes a second request, with the
 * session token, and opens the document the answer names.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The patient at the top of the record (AppSharedPref's doctor patient): picture, name, gender
 * and age, and the link that opens the patient's PDF summary.
 */
public class MedicalSummaryHeaderFragment extends Fragment {

    /**
     * Set in onCreateView and only read later by the profile callback, so they exist before any
     * answer can arrive.
     */
    private ImageView image;
    private TextView name;
    private TextView details;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_header_fragment, container, false);
        image = view.findViewById(R.id.ms_patient_image);
        name = view.findViewById(R.id.ms_patient_name);
        details = view.findViewById(R.id.ms_patient_details);
        view.findViewById(R.id.ms_pdf_summary).setOnClickListener(v -> openPdfSummary());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ms_profile_route pattern with the patient's id put in its placeholder;
        // PatientSummaryFragment builds the same route.
        String route = String.format(getString(R.string.ms_profile_route), AppSharedPref.getDoctorPatient(getContext()));
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getContext()).getPersonalProfileInfo(getContext(), false, response -> {
            // The answer may come after the fragment is detached, when showPatient's getString
            // would throw; an answer whose success is not 1 leaves the header blank.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                showPatient(response.optJSONObject("message"));
            }
        }, route);
    }

    private void showPatient(JSONObject patient) {
        name.setText(patient.optString("fullName"));
        String gender = patient.optString("gender");
        // optString gives "" for missing keys, so a missing gender or birth date shows an empty
        // gender and age 0 instead of failing.
        details.setText(getString(R.string.ms_patient_details, gender, age(patient.optString("birthDate"))));
        String url = patient.optString("imageURL");
        // A missing imageURL comes back as "" and falls back to the default picture for the
        // gender.
        if (url.isEmpty()) {
            Utils.setDefaultProfilePicBasedOnGender(image, gender);
        } else {
            Utils.urlLoadCircularImage(Utils.ImageLoader(getContext()), image, url);
        }
    }

    /** Years since the birth date (yyyy-MM-dd); 0 when it can't be read. */
    private static int age(String birthDate) {
        Calendar birth = Calendar.getInstance();
        try {
            // A birth date not in yyyy-MM-dd form, or "" from a missing key, throws ParseException
            // here and yields 0.
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate));
        } catch (ParseException e) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        int years = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year less while this year's birthday is still ahead: born on day 232 of a year 34
        // years back, on day 100 today years is 34, and 100 < 232 gives 33.
        return today.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR) ? years - 1 : years;
    }

    /** Asks the server for the summary's PDF and opens the link it gives. */
    private void openPdfSummary() {
        Context context = getContext();
        String route = String.format(getString(R.string.ms_pdf_route), AppSharedPref.getDoctorPatient(context));
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(context).getPDFUrlFromServer(true, response -> {
            // The context was captured before the request, so the document is opened with it once
            // the answer has the link and file name.
            if (isAdded() && response != null && response.optInt("success") == 1) {
                JSONObject pdf = response.optJSONObject("message");
                Utility.viewDocument(context, pdf.optString("url"), pdf.optString("fileName"));
            }
        }, UserPreference.getSessionToken(context), route);
    }
}
