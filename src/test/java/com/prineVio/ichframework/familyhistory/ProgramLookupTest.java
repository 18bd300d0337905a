package com.prineVio.ichframework.familyhistory;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.familyhistory.fragments.ProgramEditFragment;
import com.prineVio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prineVio.ichframework.familyhistory.model.CountryContainer;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.selbevan.doctor.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * J58: the program editor lists the account's programs from the stand-in and saves the patient's
 * choice there; the chronic-condition and country lookups read the stand-in's lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramLookupTest extends StandInTest {

    @Test
    public void programsAreSavedAndLookupsRead() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppSharedPref.setDoctorPatient(activity, "pat-2");
        ProgramEditFragment editor = new ProgramEditFragment();
        editor.setArguments(new Bundle());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        GridView grid = activity.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Remote monitoring", ((CheckBox) row.findViewById(R.id.checkBox)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        activity.findViewById(R.id.saveChanges).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("[\"prog-2\"]", server.records().byId("patients", "pat-2").get("programs").toString());

        AtomicReference<LinkedHashMap<String, LookupModel>> conditions = new AtomicReference<>();
        new ChronicConditionContainer().getChronicCondtionLookup(activity, conditions::set);
        AtomicReference<List<String>> countries = new AtomicReference<>();
        new CountryContainer().getCountryLookup(activity, new CountryContainer.CountryCallback() {
            @Override
            public void countryLinkedMap(LinkedHashMap<String, LookupModel> data) {
            }

            @Override
            public void countryList(List<String> list, int defaultIndex) {
                countries.set(list);
            }
        });
        waitUntil(() -> conditions.get() != null && countries.get() != null);
        List<String> names = new ArrayList<>();
        conditions.get().values().forEach(c -> names.add(c.getName()));
        assertEquals(List.of("Hypertension", "Diabetes", "COPD", "Heart failure"), names);
        assertTrue(countries.get().contains("Canada"));
    }
}
