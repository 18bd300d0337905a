package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;

import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.doctor.taskmanager.TaskStandIn;
import com.selbevan.standin.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Base of the dashboard tests: the stand-in runs for the test class (as TaskStandIn starts it),
 * and a web-service call can be made and its answer awaited.
 */
public abstract class DashboardStandIn {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        TaskStandIn.start();
        server = TaskStandIn.server;
    }

    @AfterClass
    public static void stopServer() {
        TaskStandIn.stop();
    }

    /** Makes the call with a callback and waits for the answer it gets on the main thread. */
    protected static JSONObject answer(Consumer<WebServiceV2.WebServiceCallback> call) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        call.accept(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }
}
