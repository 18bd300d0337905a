package com.selbevan.doctor.dashboard;

import static com.selbevan.doctor.Screens.waitUntil;

import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * For the dashboard tests: runs one web-service call against the stand-in and gives its answer.
 */
final class DashboardStandIn {

    private DashboardStandIn() {
    }

    /** Makes the call with a callback and waits for the answer it gets on the main thread. */
    static JSONObject answer(Consumer<WebServiceV2.WebServiceCallback> call) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        call.accept(answer::set);
        waitUntil(() -> answer.get() != null);
        return answer.get();
    }
}
