/*
 * Signs a user in and calls the chronic-condition and country lookups side by side. Each lookup
 * hands its result to a callback, and the callback stores it in an AtomicReference. The test waits
 * until both references are filled. It then checks the condition names in the map's order and
 * checks that the country list contains one expected name.
 */
package com.prineVio.ichframework.familyhistory;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prineVio.ichframework.familyhistory.model.ChronicConditionContainer;
import com.prineVio.ichframework.familyhistory.model.CountryContainer;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.selbevan.doctor.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The chronic-condition and country lookups read the stand-in's lookups (nothing in the
 * program asks CountryContainer for its list, so the lookups are called directly). The program
 * editor itself is driven from the record in PatientRecordTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramLookupTest extends StandInTest {

    @Test
    public void lookupsReadTheStandInsLists() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<LinkedHashMap<String, LookupModel>> conditions = new AtomicReference<>();
        // AtomicReference holds the result for the later wait, since a lambda can only capture
        // effectively final locals.
        new ChronicConditionContainer().getChronicConditionLookup(context, conditions::set);
        AtomicReference<List<String>> countries = new AtomicReference<>();
        // Only the list form of the country callback is recorded; the map form is left empty
        // because only names are asserted.
        new CountryContainer().getCountryLookup(context, new CountryContainer.CountryCallback() {
            @Override
            public void countryLinkedMap(LinkedHashMap<String, LookupModel> data) {
            }

            @Override
            public void countryList(List<String> list, int defaultIndex) {
                countries.set(list);
            }
        });
        // The lookups may answer later, so the test polls until each callback has stored something
        // before asserting anything.
        waitUntil(() -> conditions.get() != null && countries.get() != null);
        List<String> names = new ArrayList<>();
        // values() of a LinkedHashMap iterates in insertion order, so the expected list also
        // checks the order in which the lookup filled the map.
        conditions.get().values().forEach(c -> names.add(c.getName()));
        assertEquals(List.of("Hypertension", "Diabetes", "COPD", "Heart failure"), names);
        // Only membership is checked for countries, so the list's order and length are free to
        // differ.
        assertTrue(countries.get().contains("Canada"));
    }
}
