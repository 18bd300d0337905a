// Stand-in for the app's REST server (not served here): the routes of the app's shell (account
// requests, the services' status page, the provider's profile and preferences), working on the
// records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Handlers of the shell's routes. Records: "accessRequests" (one a request), "statusComponents"
 * (name and status of each service).
 */
class AppRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Records records;

    AppRoutes(Records records) {
        this.records = records;
    }

    /**
     * Keeps a request for an account; every field is needed, and an e-mail that has an account
     * or a pending request is refused.
     */
    RestRoutes.Reply requestAccess(RestRoutes.Request request) {
        for (String field : new String[]{"firstName", "lastName", "email", "phone", "country"}) {
            String value = request.body(field);
            if (value == null || value.trim().isEmpty()) {
                return RestRoutes.fail(400, "Please enter the " + field + ".");
            }
        }
        String email = request.body("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return RestRoutes.fail(400, "Please enter a valid e-mail address.");
        }
        if (records.find("users", user -> email.equalsIgnoreCase(Records.text(user, "email"))) != null
                || records.find("accessRequests", kept -> email.equalsIgnoreCase(Records.text(kept, "email"))) != null) {
            return RestRoutes.fail(409, "This e-mail address already has an account or a request.");
        }
        JsonObject kept = request.body.deepCopy();
        kept.addProperty("status", "pending");
        records.add("accessRequests", kept);
        return RestRoutes.ok("Your request has been received.");
    }

    /** The status page of the services: their components with their status. */
    RestRoutes.Reply statusComponents(RestRoutes.Request request) {
        JsonArray components = new JsonArray();
        for (JsonObject component : records.list("statusComponents", record -> true)) {
            component.remove("id");
            components.add(component);
        }
        JsonObject page = new JsonObject();
        page.add("components", components);
        return new RestRoutes.Reply(200, page);
    }
}
