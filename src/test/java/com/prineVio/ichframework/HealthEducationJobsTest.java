/*
 * Drives the health tracker, education menu, directive dashboard, symptom graph and vital graph
 * screens under Robolectric against the test server's records, after a sign-in that puts patient
 * pat-1 in view. Three helpers build and read the screens: openModule starts the main container
 * and clicks a drawer row, host puts a fragment into a bare activity, and texts flattens a view
 * tree into the visible strings that most assertions compare. Data loads finish off the main
 * thread, so checks usually wait through waitUntil first. The server records are shared by the
 * whole class, so a test that removes or changes a record puts it back before it ends.
 */
package com.prineVio.ichframework;

import static com.selbevan.doctor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;
import com.prineVio.framework.v2.model.DirectiveDashboardModel;
import com.prineVio.framework.v2.parser.manager.SelbevanParserManager;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.dashboard.ui.DirectiveDashboardAdapter;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prineVio.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.prineVio.ichframework.graph.ui.GraphListActivity;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prineVio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prineVio.vitals.fragment.VitalGuidanceActivity;
import com.prineVio.vitals.model.VitalGuidanceModel;
import com.selbevan.doctor.Screens;
import com.selbevan.doctor.StandInTest;
import com.selbevan.doctor.dashboard.activities.DoctorAppContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The health tracker, education, directive dashboard and graph screens on the
 * records of the server stand-in, signed in as a provider who has patient pat-1 in view.
 * Education opens from its drawer row and the vital graph from a dashboard patient row, as a user
 * reaches them; nothing in the program opens the health tracker (drawer 102 has no module), so it,
 * the graph list its graph tab opens, and the directive dashboard are hosted in a plain activity.
 * The container showing education is made again when the phone or tablet turns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class HealthEducationJobsTest extends StandInTest {

    /**
     * The application context, set before each test; it is used for the preferences and for the
     * expected string resources.
     */
    private Context context;

    /**
     * Signs in as LoginActivity does and puts pat-1 in view; the app may draw over others, so the
     * container does not start the settings screen that asks for it.
     */
    @Before
    public void signInWithPat1InView() {
        ShadowSettings.setCanDrawOverlays(true);
        signIn("meredith.grey@clinic.example", "Connect2024");
        context = RuntimeEnvironment.getApplication();
        // The fragments and screens below read the patient in view from this preference; the
        // empty-message test overwrites it with an id that the account lacks.
        AppSharedPref.setDoctorPatient(context, "pat-1");
    }

    /** The main container as the login opens it, on the module of the drawer row with that tag. */
    private static ActivityController<DoctorAppContainer> openModule(int tag) {
        // setup() runs create, start and resume, so the drawer list is inflated and the row with
        // the tag can be found and clicked.
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        controller.get().findViewById(R.id.nav_recycle_view).findViewWithTag(tag).performClick();
        // The fragment change that the click makes is posted to the main looper; idling runs it,
        // so moduleContainer and the module's views exist once this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A plain activity showing the fragment. */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously into the activity's content root, so its
        // views can be looked up right after this line; the idle then runs whatever the fragment
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts shown under the view, in order. */
    private static List<String> texts(View view) {
        // Walks the tree depth-first: a visible TextView adds its text, a visible group adds its
        // children's texts in child order, and a hidden or gone view adds nothing for itself or
        // anything it contains. For a visible layout holding a TextView "A" and a GONE layout
        // holding "B", the result is ["A"].
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view under root has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void healthTrackerShowsTheDayOfThePatientItsSymptomsGuidanceAndHistory() {
        // The fragment is hosted directly; its question list fills asynchronously, which is why
        // the test waits for the answer text before comparing.
        AppCompatActivity activity = host(new HealthTrackerMainFragment());
        RecyclerView list = activity.findViewById(R.id.symptom_recycler_view);
        waitUntil(() -> texts(list).contains("Yes"));
        assertEquals(List.of("Did you take your medication?", "Yes"), texts(list));

        // The symptom button swaps the same list to the day's symptoms, each name followed by its
        // severity text.
        activity.findViewById(R.id.symptom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Swollen ankles", "Minor", "Shortness of breath", "Moderate - When climbing stairs"), texts(list));
        assertTrue(activity.findViewById(R.id.health_tracker_guidance_tab).isEnabled());

        // The history tab does not change the list in place: it starts
        // HealthTrackerHistoryActivity, which the test then builds from the captured intent to
        // check what that screen shows.
        activity.findViewById(R.id.health_tracker_history_tab).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthTrackerHistoryActivity.class.getName(), history.getComponent().getClassName());
        AppCompatActivity historyScreen = Robolectric.buildActivity(HealthTrackerHistoryActivity.class, history).setup().get();
        List<String> rows = texts(historyScreen.findViewById(R.id.ht_list));
        // The history's first question has a different answer than today's, and no row answers
        // Yes, so today's answer is not among the history rows.
        assertEquals(List.of("Did you take your medication?", "No"), rows.subList(0, 2));
        assertTrue(rows.contains("At rest") && !rows.contains("Yes"));
    }

    @Test
    public void healthTrackerOfAPatientOutsideTheAccountShowsTheEmptyMessage() {
        // An id that is not among the account's patients makes the fragment show its
        // empty-question message instead of a list.
        AppSharedPref.setDoctorPatient(context, "pat-unknown");
        AppCompatActivity activity = host(new HealthTrackerMainFragment());
        TextView empty = activity.findViewById(R.id.empty_msg);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.general_question_empty_msg), empty.getText().toString());
    }

    @Test
    public void educationShowsTheTilesThenASubMenuAndOpensContent() {
        // Tag 112 is expected to open education; comparing with getClass rather than instanceof
        // tells the phone fragment apart from its tablet subclass.
        ActivityController<DoctorAppContainer> controller = openModule(112);
        DoctorAppContainer activity = controller.get();
        assertEquals(DynEducationManagerFragment.class, activity.moduleContainer.getClass());
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitUntil(() -> texts(grid).contains("Heart failure"));
        assertEquals(List.of("Heart failure", "Diabetes", "Patient portal guide"), texts(grid));

        ((ViewGroup) grid).getChildAt(0).performClick();
        waitUntil(() -> activity.findViewById(R.id.list_sub_menu_details) != null
                && texts(activity.findViewById(R.id.list_sub_menu_details)).contains("Daily weight checks"));
        RecyclerView subMenu = activity.findViewById(R.id.list_sub_menu_details);
        assertEquals(List.of("Living with heart failure", "Daily weight checks"), texts(subMenu));
        // The breadcrumb names the tile that the sub-menu came from.
        assertTrue(texts(activity.findViewById(R.id.edu_breadcrumb)).contains("Heart failure"));

        // The second sub-menu row is a video link: it starts an activity with the link as its
        // data, rather than showing content inside the app.
        subMenu.getChildAt(1).performClick();
        assertEquals("https://www.youtube.com/watch?v=hf-weight", shadowOf(activity).getNextStartedActivity().getDataString());
        // Turning the device makes the container and its sub-menu again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void educationOnTabletsShowsTheLevelsInTheGivenContainer() {
        // At a smallest width of 600dp the container is expected to pick
        // DynEducationTileManagerFragment, whose body id defaults to R.id.container, which is why
        // the sub-level is looked for in that view.
        ActivityController<DoctorAppContainer> controller = openModule(112);
        DoctorAppContainer activity = controller.get();
        assertEquals(DynEducationTileManagerFragment.class, activity.moduleContainer.getClass());
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitUntil(() -> texts(grid).contains("Diabetes"));

        ((ViewGroup) grid).getChildAt(1).performClick();
        // Tile 1 is the second tile; its content is expected inside R.id.container rather than in
        // a separate sub-menu list.
        waitUntil(() -> texts(activity.findViewById(R.id.container)).contains("Checking your blood sugar"));
        // Turning the tablet makes the container and its module again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    public void educationMenuGoneFromTheServerShowsUnableToDisplay() {
        // The menu record is removed only after the grid has shown it, so the tile still exists
        // but the request for its content finds nothing.
        ActivityController<DoctorAppContainer> controller = openModule(112);
        DoctorAppContainer activity = controller.get();
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitUntil(() -> texts(grid).contains("Diabetes"));
        // The record is kept so that the finally block can put back the same object.
        JsonObject diabetes = server.records().byId("educationMenus", "edu-2");
        server.records().remove("educationMenus", "edu-2");
        try {
            ((ViewGroup) grid).getChildAt(1).performClick();
            // findViewById returns null until the warning view is inflated, so the null check has
            // to come first in the wait.
            waitUntil(() -> activity.findViewById(R.id.txtWarning) != null
                    && activity.findViewById(R.id.txtWarning).getVisibility() == View.VISIBLE);
            assertEquals(context.getString(R.string.unable_to_display_content), text(activity.getWindow().getDecorView(), R.id.txtWarning));
        } finally {
            // The class shares one stand-in: the menu goes back in its place, before edu-3.
            JsonObject guide = server.records().byId("educationMenus", "edu-3");
            // Re-adding edu-2 alone would leave it after edu-3; taking edu-3 out first and adding
            // both in turn gives back the tile order Heart failure, Diabetes, Patient portal guide
            // that the other education tests assert.
            server.records().remove("educationMenus", "edu-3");
            server.records().add("educationMenus", diabetes);
            server.records().add("educationMenus", guide);
            // Teardown also sits in finally, so a failed assertion still destroys the container.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void directiveDashboardTilesFromTheServerOpenTheirModule() {
        // Builds the server's answer by hand, with success 1 and every directiveDashboard record
        // under message (the filter accepts all of them), then parses it through
        // SelbevanParserManager and casts the result to the dashboard item model.
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        JsonArray tiles = new JsonArray();
        server.records().list("directiveDashboard", record -> true).forEach(tiles::add);
        answer.add("message", tiles);
        DirectiveDashboardItemModel model = (DirectiveDashboardItemModel) new SelbevanParserManager().parse(4, answer.toString(), "");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // A mutable copy is passed because the adapter can remove tiles from the list it is given,
        // as the caretaker test below checks.
        list.setAdapter(new DirectiveDashboardAdapter(activity, new ArrayList<>(model.getDirectiveDashboardItems()), null));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Health tracker", "• Answer today's questions\n•Record your symptoms",
                "Learn about your condition", "New reading in Education", "Your next visit is on Monday."), texts(list));

        List<Integer> opened = new ArrayList<>();
        Utility.registerLocalBroadcastReciever(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each broadcast adds its module_id, or -1 when that extra is missing.
                opened.add(intent.getIntExtra("module_id", -1));
            }
        }, new IntentFilter(DirectiveDashboardAdapter.MODULE_LAUNCH_ACTION));
        // Three rows are clicked but only two ids arrive, 102 then 112, so one of the clicks sends
        // no launch broadcast; a broadcast without module_id would have added -1.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        // Idling lets any broadcast queued on the main looper reach the receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(102, 112), opened);
    }

    @Test
    public void aCaretakerViewingAPatientGetsNoMessagesTile() {
        UserModel user = UserPreference.getUserData(context);
        // The flag is set by reflection and the user is saved back, so the adapter, reading the
        // stored user, sees a caretaker viewing a patient.
        ReflectionHelpers.setField(user, "viewingPatient", true);
        UserPreference.setUserData(context, user);
        List<Object> tiles = new ArrayList<>(List.of(new Gson().fromJson("{\"title\": \"Messages\"}", DirectiveDashboardModel.class)));
        // Only the constructor runs: the check is that it took the Messages tile out of the list
        // it was given, leaving that list empty.
        new DirectiveDashboardAdapter(context, tiles, null);
        assertEquals(List.of(), tiles);
    }

    @Test
    public void healthTrackerGraphsListTheSymptomsWithTheirSeverityByDate() {
        // The graphtype extra selects the health tracker's graph list.
        Intent intent = new Intent(context, GraphListActivity.class).putExtra("graphtype", "healthtracker");
        AppCompatActivity activity = Robolectric.buildActivity(GraphListActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.htg_table) != null
                && texts(activity.findViewById(R.id.htg_table)).contains("Very severe"));
        assertEquals(List.of("Shortness of breath", "Swollen ankles"), texts(activity.findViewById(R.id.graph_list)));
        List<String> table = texts(activity.findViewById(R.id.htg_table));
        // The table's severities are read at every second text from index 1.
        assertEquals(List.of("Moderate", "Severe", "Very severe"), List.of(table.get(1), table.get(3), table.get(5)));
    }

    @Test
    public void graphListAnsweredWhileInTheBackgroundShowsItsGraphOnReturn() {
        Intent intent = new Intent(context, GraphListActivity.class).putExtra("graphtype", "healthtracker");
        ActivityController<GraphListActivity> controller;
        // setup, pause, stop and saveInstanceState all run while the records' lock is held, so the
        // answer to the screen's request is handled only after the activity is stopped with its
        // state saved.
        synchronized (server.records()) { // the stand-in answers once the screen is in the background
            controller = Robolectric.buildActivity(GraphListActivity.class, intent).setup().pause().stop()
                    .saveInstanceState(new Bundle());
        }
        GraphListActivity activity = controller.get();
        // An adapter on the list shows that the answer was handled while the screen was stopped.
        waitUntil(() -> ((ListView) activity.findViewById(R.id.graph_list)).getAdapter() != null);
        // After restart and resume the table must still appear, so an answer handled in the
        // background is shown on return.
        controller.restart().resume();
        waitUntil(() -> activity.findViewById(R.id.htg_table) != null
                && texts(activity.findViewById(R.id.htg_table)).contains("Very severe"));
    }

    /** The dashboard's row of the patient, once the list shows it. */
    private static View dashboardRow(DoctorAppContainer container, String name) {
        // Only the children currently laid out are scanned, so the row must be on screen; each
        // retry rescans, and if several rows match, the last one wins.
        RecyclerView patients = container.findViewById(R.id.rv_patient_list);
        AtomicReference<View> row = new AtomicReference<>();
        waitUntil(() -> {
            for (int i = 0; i < patients.getChildCount(); i++) {
                if (name.equals(text(patients.getChildAt(i), R.id.tv_patient_name))) {
                    row.set(patients.getChildAt(i));
                }
            }
            return row.get() != null;
        });
        return row.get();
    }

    @Test
    public void vitalGraphOfADashboardRowTablesReadingsAndOpensTheirGuidance() throws Exception {
        // The container opens here without any drawer click, and the vitals icon of a dashboard
        // row starts the graph screen.
        ActivityController<DoctorAppContainer> controller = Robolectric.buildActivity(DoctorAppContainer.class).setup();
        dashboardRow(controller.get(), "Jackson Avery").findViewById(R.id.iv_vitals).performClick();
        Activity activity = Screens.openNext(controller.get());
        // More than one child means that at least the two rows checked below are bound.
        waitUntil(() -> activity.findViewById(R.id.hc_table) != null
                && ((RecyclerView) activity.findViewById(R.id.hc_table)).getChildCount() > 1);

        RecyclerView table = activity.findViewById(R.id.hc_table);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_graph_with_title_container).getVisibility());
        assertEquals("Blood Pressure", text(activity.getWindow().getDecorView(), R.id.hc_title));
        // Readings show as systolic / diastolic with the unit; the first row, 152 / 95, offers
        // guidance, while the second row's guidance control is INVISIBLE and still keeps its
        // space.
        assertEquals("152 / 95 mmHg", text(table.getChildAt(0), R.id.tv_value));
        assertEquals("128 / 82 mmHg", text(table.getChildAt(1), R.id.tv_value));
        assertEquals(View.INVISIBLE, table.getChildAt(1).findViewById(R.id.guidanceDetails).getVisibility());

        // Guidance for the first reading starts VitalGuidanceActivity with a serializable list
        // under data; each item labels one half, for example the systolic string followed by " -
        // 152 mmHg".
        table.getChildAt(0).findViewById(R.id.guidanceDetails).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent guidance = shadowOf(activity).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VitalGuidanceModel> items = (List<VitalGuidanceModel>) guidance.getSerializableExtra("data");
        assertEquals(List.of(context.getString(R.string.systolic) + " - 152 mmHg", context.getString(R.string.diastolic) + " - 95 mmHg"),
                List.of(items.get(0).getVitalDisplyValue(), items.get(1).getVitalDisplyValue()));
        controller.pause().stop().destroy();
    }
}
