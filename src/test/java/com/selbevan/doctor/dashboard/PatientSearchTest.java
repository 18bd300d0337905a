package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.network.DoctorPatientWebService;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.model.PatientSearchModel;
import com.selbevan.doctor.dashboard.model.PatientSearchResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J22: the search header's query (getSearchResult) finds the patients whose name holds the typed
 * text, any case; text matching no one gives an empty list, so no suggestion shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchTest extends StandInTest {

    @Test
    public void typedTextListsTheMatchingPatientsOrNone() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        Context context = RuntimeEnvironment.getApplication();

        List<PatientSearchModel> found = search(context, "KEP");
        assertEquals(1, found.size());
        assertEquals("pat-2", found.get(0).getId());
        assertEquals("April Kepner", found.get(0).getFullName());
        assertEquals(0, search(context, "zz top").size());
    }

    private static List<PatientSearchModel> search(Context context, String query) {
        return new Gson().fromJson(answer(callback -> DoctorPatientWebService.getInstance(context)
                .getSearchResult(false, callback, context, query)).toString(), PatientSearchResponse.class).getMessage();
    }
}
