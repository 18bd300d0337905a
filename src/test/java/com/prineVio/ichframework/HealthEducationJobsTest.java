package com.prineVio.ichframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;
import com.prineVio.framework.v2.parser.manager.SelbevanParserManager;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.dashboard.ui.DirectiveDashboardAdapter;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prineVio.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.prineVio.ichframework.graph.ui.GraphListActivity;
import com.prineVio.ichframework.graph.ui.HighChartGraphFragment;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prineVio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.HealthTrackerWebservice;
import com.prineVio.ichframework.network.UserWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.vitals.fragment.VitalGuidanceActivity;
import com.prineVio.vitals.model.VitalGuidanceModel;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The health tracker (J55), education (J56), directive dashboard (J57) and graph screens, hosted
 * in a plain activity, on the records of the server stand-in, signed in as a provider who has
 * patient pat-1 in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class HealthEducationJobsTest {

    private StandInServer server;
    private Context context;

    /** Starts a stand-in with the seed records, signs in as LoginActivity does, puts pat-1 in view. */
    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        WebServiceV2.setBaseUrl(server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogin(false, answer::set, "meredith.grey@clinic.example", "Connect2024");
        waitFor(() -> answer.get() != null);
        LoginResponse login = new Gson().fromJson(answer.get().toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
        AppSharedPref.setDoctorPatient(context, "pat-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A plain activity showing the fragment. */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts shown under the view, in order. */
    private static List<String> texts(View view) {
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
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void healthTrackerShowsTheDayOfThePatientItsSymptomsGuidanceAndHistory() {
        AppCompatActivity activity = host(new HealthTrackerMainFragment());
        RecyclerView list = activity.findViewById(R.id.symptom_recycler_view);
        waitFor(() -> texts(list).contains("Yes"));
        assertEquals(List.of("Did you take your medication?", "Yes"), texts(list));

        activity.findViewById(R.id.symptom_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Swollen ankles", "Minor", "Shortness of breath", "Moderate - When climbing stairs"), texts(list));
        assertTrue(activity.findViewById(R.id.health_tracker_guidance_tab).isEnabled());

        activity.findViewById(R.id.health_tracker_history_tab).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HealthTrackerHistoryActivity.class.getName(), history.getComponent().getClassName());
        AppCompatActivity historyScreen = Robolectric.buildActivity(HealthTrackerHistoryActivity.class, history).setup().get();
        List<String> rows = texts(historyScreen.findViewById(R.id.ht_list));
        assertEquals(List.of("Did you take your medication?", "No"), rows.subList(0, 2));
        assertTrue(rows.contains("At rest") && !rows.contains("Yes"));
    }

    @Test
    public void healthTrackerOfAPatientOutsideTheAccountShowsTheEmptyMessage() {
        AppSharedPref.setDoctorPatient(context, "pat-unknown");
        AppCompatActivity activity = host(new HealthTrackerMainFragment());
        TextView empty = activity.findViewById(R.id.empty_msg);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.general_question_empty_msg), empty.getText().toString());
    }

    @Test
    public void educationShowsTheTilesThenASubMenuAndOpensContent() {
        AppCompatActivity activity = host(new DynEducationManagerFragment());
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitFor(() -> texts(grid).contains("Heart failure"));
        assertEquals(List.of("Heart failure", "Diabetes", "Patient portal guide"), texts(grid));

        ((ViewGroup) grid).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.list_sub_menu_details) != null
                && texts(activity.findViewById(R.id.list_sub_menu_details)).contains("Daily weight checks"));
        RecyclerView subMenu = activity.findViewById(R.id.list_sub_menu_details);
        assertEquals(List.of("Living with heart failure", "Daily weight checks"), texts(subMenu));
        assertTrue(texts(activity.findViewById(R.id.edu_breadcrumb)).contains("Heart failure"));

        subMenu.getChildAt(1).performClick();
        assertEquals("https://www.youtube.com/watch?v=hf-weight", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    public void educationOnTabletsShowsTheLevelsInTheGivenContainer() {
        AppCompatActivity activity = host(new DynEducationTileManagerFragment(R.id.container));
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitFor(() -> texts(grid).contains("Diabetes"));

        ((ViewGroup) grid).getChildAt(1).performClick();
        waitFor(() -> texts(activity.findViewById(R.id.container)).contains("Checking your blood sugar"));
    }

    @Test
    public void educationMenuGoneFromTheServerShowsUnableToDisplay() {
        AppCompatActivity activity = host(new DynEducationManagerFragment());
        View grid = activity.findViewById(R.id.gridview_dyna_ed_top_menu);
        waitFor(() -> texts(grid).contains("Diabetes"));
        server.records().remove("educationMenus", "edu-2");

        ((ViewGroup) grid).getChildAt(1).performClick();
        waitFor(() -> activity.findViewById(R.id.txtWarning) != null
                && activity.findViewById(R.id.txtWarning).getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.unable_to_display_content), text(activity.getWindow().getDecorView(), R.id.txtWarning));
    }

    @Test
    public void directiveDashboardTilesFromTheServerOpenTheirModule() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 1);
        JsonArray tiles = new JsonArray();
        server.records().list("directiveDashboard", record -> true).forEach(tiles::add);
        answer.add("message", tiles);
        DirectiveDashboardItemModel model = (DirectiveDashboardItemModel) new SelbevanParserManager().parse(4, answer.toString(), "");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new DirectiveDashboardAdapter(activity, new ArrayList<>(model.getDirectiveDashboardItems()), null));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Health tracker", "• Answer today's questions\n•Record your symptoms",
                "Learn about your condition", "New reading in Education", "Your next visit is on Monday."), texts(list));

        List<Integer> opened = new ArrayList<>();
        Utility.registerLocalBroadcastReciever(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                opened.add(intent.getIntExtra("module_id", -1));
            }
        }, new IntentFilter(DirectiveDashboardAdapter.MODULE_LAUNCH_ACTION));
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(102, 112), opened);
    }

    @Test
    public void healthTrackerGraphsListTheSymptomsWithTheirSeverityByDate() {
        Intent intent = new Intent(context, GraphListActivity.class).putExtra("graphtype", "healthtracker");
        AppCompatActivity activity = Robolectric.buildActivity(GraphListActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.htg_table) != null
                && texts(activity.findViewById(R.id.htg_table)).contains("Very severe"));
        assertEquals(List.of("Shortness of breath", "Swollen ankles"), texts(activity.findViewById(R.id.graph_list)));
        List<String> table = texts(activity.findViewById(R.id.htg_table));
        assertEquals(List.of("Moderate", "Severe", "Very severe"), List.of(table.get(1), table.get(3), table.get(5)));
    }

    @Test
    public void vitalGraphTablesReadingsAndOpensTheirGuidance() {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HealthTrackerWebservice.getInstance(context).getGraphList(context, false, answer::set,
                UserPreference.getSessionToken(context), "2100-01-01", "2000-01-01", "vital");
        waitFor(() -> answer.get() != null);
        List<GraphCollections> graphs = new Gson().fromJson(answer.get().optJSONArray("message").toString(),
                new TypeToken<List<GraphCollections>>() {
                }.getType());
        GraphCollections bloodPressure = graphs.stream().filter(g -> g.getTitle().equals("Blood Pressure")).findFirst().get();
        HighChartGraphFragment chart = new HighChartGraphFragment();
        Bundle args = new Bundle();
        args.putSerializable("graph_details", bloodPressure);
        args.putString("patientId", "pat-1");
        args.putBoolean("isDashboard", true);
        chart.setArguments(args);
        List<Boolean> loaded = new ArrayList<>();
        chart.setOnVitalLoadedListener(() -> loaded.add(true));
        AppCompatActivity activity = host(chart);

        RecyclerView table = activity.findViewById(R.id.hc_table);
        assertEquals(List.of(true), loaded);
        assertEquals("Blood Pressure", text(activity.getWindow().getDecorView(), R.id.hc_title));
        assertEquals("152 / 95 mmHg", text(table.getChildAt(0), R.id.tv_value));
        assertEquals("128 / 82 mmHg", text(table.getChildAt(1), R.id.tv_value));
        assertEquals(View.INVISIBLE, table.getChildAt(1).findViewById(R.id.guidanceDetails).getVisibility());

        table.getChildAt(0).findViewById(R.id.guidanceDetails).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent guidance = shadowOf(activity).getNextStartedActivity();
        assertEquals(VitalGuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<VitalGuidanceModel> items = (List<VitalGuidanceModel>) guidance.getSerializableExtra("data");
        assertEquals(List.of(context.getString(R.string.systolic) + " - 152 mmHg", context.getString(R.string.diastolic) + " - 95 mmHg"),
                List.of(items.get(0).getVitalDisplyValue(), items.get(1).getVitalDisplyValue()));
    }
}
