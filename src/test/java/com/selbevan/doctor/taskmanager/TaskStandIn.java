package com.selbevan.doctor.taskmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.LoginResponse;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.doctor.DoctorApplication;
import com.selbevan.standin.Records;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * For the task manager and plan of care tests: the server stand-in, a user signed in as the login
 * screen does, the looper run until answers are shown, and the stand-in's tasks looked up.
 */
public final class TaskStandIn {

    public static StandInServer server;

    private TaskStandIn() {
    }

    public static void start() throws Exception {
        server = StandInServer.start();
        System.setProperty(DoctorApplication.SERVER_PROPERTY, server.baseUrl());
    }

    public static void stop() {
        System.clearProperty(DoctorApplication.SERVER_PROPERTY);
        server.stop();
    }

    /** Logs Meredith Grey (doc-1) in through UserWebService and stores her as LoginActivity does. */
    public static void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogin(false, answer::set, "meredith.grey@clinic.example", "Connect2024");
        waitUntil(() -> answer.get() != null);
        LoginResponse login = new Gson().fromJson(answer.get().toString(), LoginResponse.class);
        UserModel user = login.getUserModel();
        user.setSessionToken(login.getSession());
        UserPreference.setUserData(context, user);
    }

    /**
     * Runs the main looper, its clock going on 20 ms a turn (so delayed searches run), until the
     * condition holds (at most 10 s).
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Picks the suggestion at the position as a tap in the field's drop-down does: the field
     * takes its text, then the field's listener is told the item of its list.
     */
    public static void pick(AutoCompleteTextView field, int position) {
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(field.getAdapter());
        field.setText(field.getAdapter().getItem(position).toString(), false);
        field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    /** The content of the popup window shown last (group-by, filter, add menus). */
    public static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The stand-in's task with that label (in any problem and goal), or null. */
    public static JsonObject task(String label) {
        for (JsonObject problem : server.records().list("problems", record -> true)) {
            for (JsonElement goal : problem.getAsJsonArray("goals")) {
                for (JsonElement task : goal.getAsJsonObject().getAsJsonArray("tasks")) {
                    if (label.equals(Records.text(task.getAsJsonObject(), "taskLabel"))) {
                        return task.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }
}
