/*
 * Checks the main container's navigation on a tall phone screen and, in one test, on a tablet.
 * Before each test a signed-in container is opened and must start on the dashboard. Each test then
 * opens modules by drawer row, by the broadcast the header menu sends, or by a data broadcast, and
 * returns through backToDashboard, which presses back and checks that the dashboard came back.
 * MODULES, filled once in the static block, maps each drawer tag to the module class the container
 * is expected to show and serves as the reference for every check.
 */
package com.selbevan.doctor.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.calendar_provider.ProviderCalendarFragment;
import com.prineVio.ichframework.community.ui.common.CommunityContainer;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prineVio.ichframework.support.SupportMenuFragment;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.alerts.AlertModuleContainer;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;
import com.selbevan.doctor.inbox.DoctorInboxModuleContainer;
import com.selbevan.doctor.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.doctor.patientmanagement.fragments.PatientManagementContainerFragment;
import com.selbevan.doctor.profile.DoctorProfileModuleContainer;
import com.selbevan.doctor.report.ReportModuleContainer;
import com.selbevan.doctor.setting.DoctorSettingModuleContainer;
import com.selbevan.doctor.taskmanager.TaskManagerModuleContainer;
import com.selbevan.hcp.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main container opens on the dashboard; each drawer row of the provider's modules and
 * each header entry (profile, settings, support) opens its module, a patient link opens the
 * record (108), and back returns to the dashboard; on a tablet, profile, settings and support show
 * their title in the app header. The screen is tall enough for the drawer to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ContainerTest extends StandInTest {

    /**
     * Keyed by the Integer tag that each drawer row carries, so a row's getTag() can be used
     * directly as the lookup key.
     */
    private static final Map<Integer, Class<?>> MODULES = new HashMap<>();

    static {
        MODULES.put(98, DoctorDashboardModuleContainer.class);
        MODULES.put(99, TaskManagerModuleContainer.class);
        MODULES.put(100, AlertModuleContainer.class);
        MODULES.put(101, PatientManagementContainerFragment.class);
        MODULES.put(112, DynEducationManagerFragment.class);
        MODULES.put(114, DoctorInboxModuleContainer.class);
        MODULES.put(116, ProviderCalendarFragment.class);
        MODULES.put(122, CommunityContainer.class);
        MODULES.put(126, DoctorProfileModuleContainer.class);
        MODULES.put(127, ReportModuleContainer.class);
        MODULES.put(128, DoctorSettingModuleContainer.class);
        MODULES.put(130, SupportMenuFragment.class);
    }

    private DoctorAppContainer container;

    @Before
    public void openContainer() {
        signIn("meredith.grey@clinic.example", "Connect2024");
        container = Robolectric.buildActivity(DoctorAppContainer.class).setup().get();
        // Idling the looper lets the first module's fragment transaction run before the assertion
        // reads moduleContainer.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DoctorDashboardModuleContainer.class, container.moduleContainer.getClass());
    }

    /** The drawer's rows (their module tags) as shown now. */
    private List<View> rows() {
        // Only rows that are currently laid out are children of the list; the tall screen
        // qualifier is what lets all twelve rows be laid out at once.
        RecyclerView list = container.findViewById(R.id.nav_recycle_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i).findViewById(R.id.container));
        }
        return rows;
    }

    private void backToDashboard() {
        container.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DoctorDashboardModuleContainer.class, container.moduleContainer.getClass());
    }

    @Test
    public void everyDrawerRowOpensItsModule() {
        List<Object> tags = new ArrayList<>();
        for (View row : rows()) {
            tags.add(row.getTag());
        }
        // The drawer order is fixed: twelve rows, with the dashboard's 98 first.
        assertEquals(List.of(98, 99, 100, 101, 112, 114, 116, 122, 126, 127, 128, 130), tags);
        // The loop starts at 1 because row 0 is the dashboard, which is already showing and could
        // not be left with back.
        for (int i = 1; i < tags.size(); i++) {
            rows().get(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The row's tag leads the failure message, so a wrong module names the row that opened
            // it.
            assertEquals("row " + tags.get(i), MODULES.get(tags.get(i)), container.moduleContainer.getClass());
            backToDashboard();
        }
    }

    @Test
    public void headerEntriesOpenProfileSettingsAndSupport() {
        // Broadcasting 126, 128 and 130 imitates the header menu's profile, settings and support
        // entries without opening the menu.
        for (int tag : new int[]{126, 128, 130}) {
            Utility.navigationDrawerActionBroadcast(container, tag);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MODULES.get(tag), container.moduleContainer.getClass());
            backToDashboard();
        }
    }

    /** On a tablet the app header is rebuilt for profile, settings and support; it shows the module's title. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land")
    public void tabletOpensProfileSettingsAndSupportWithTheirHeader() {
        int[] entries = {R.id.profile, R.id.settings, R.id.call_support};
        for (int i = 0; i < entries.length; i++) {
            // Tags run 126, 128, 130 as i runs 0 to 2; for example i = 2 gives 130, paired with
            // call_support in entries.
            int tag = 126 + 2 * i;
            // The boxed tag compared with equals matches the row's Integer tag; get() fails the
            // test if no row carries it.
            rows().stream().filter(row -> row.getTag().equals(tag)).findFirst().get().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertHeaderOf(tag);
            backToDashboard();
            // The same module is opened a second way, from the profile bar's popup, and the header
            // is checked again.
            container.appHeader.profileBarLayout.performClick();
            Screens.latestPopup().findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertHeaderOf(tag);
            backToDashboard();
        }
    }

    private void assertHeaderOf(int tag) {
        assertEquals(MODULES.get(tag), container.moduleContainer.getClass());
        // The fragment in headerContainer must be the very instance the container holds as
        // appHeader, and its title must not be empty.
        assertEquals(container.getSupportFragmentManager().findFragmentById(R.id.headerContainer), container.appHeader);
        assertTrue(container.appHeader.moduleTitle.getText().length() > 0);
    }

    @Test
    public void patientLinkOpensTheRecordInTheContainer() {
        // Tag 108 with a patient id opens the record inside the container and stores that id as
        // the current patient.
        Utils.navigationDrawerActionWithDataBroadcast(container, 108, "pat-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MedicalSummaryContainerFragment.class, container.moduleContainer.getClass());
        assertEquals("pat-1", AppSharedPref.getDoctorPatient(container));
        backToDashboard();
    }
}
