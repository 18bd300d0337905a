// Stand-in for the app's REST server (not served here): the routes of the app's shell (account
// requests, the services' status page, the provider's profile and preferences), working on the
// records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Handlers of the shell's routes. Records: "accessRequests" (one a request), "statusComponents"
 * (name and status of each service), "suffixes" (the name suffixes a provider can choose),
 * "notificationSettings" (one a user: the notifications with their channels); the profile and
 * the preferences are fields of the user's record.
 */
class AppRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final List<String> PROFILE_FIELDS = Arrays.asList("firstName", "lastName", "middleInitial",
            "nickname", "suffix", "sex", "speciality", "npi", "email", "phone");
    private static final List<String> SEVERITIES = Arrays.asList("all", "2", "3", "0");
    private static final List<String> UNITS = Arrays.asList("metric", "standard");
    /** Each channel of a notification with the flag that says whether it has the channel. */
    private static final String[][] CHANNELS = {{"sms", "hasSMS"}, {"email", "hasEmail"}, {"push", "hasPush"},
            {"inApp", "hasInApp"}};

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

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    /** The suffixes, in their order. */
    RestRoutes.Reply suffixes(RestRoutes.Request request) {
        JsonArray names = new JsonArray();
        for (JsonObject suffix : records.list("suffixes", record -> true)) {
            names.add(suffix.get("name"));
        }
        return RestRoutes.ok(names);
    }

    /** The signed-in provider's profile, from the fields of their record. */
    RestRoutes.Reply profile(RestRoutes.Request request) {
        JsonObject profile = new JsonObject();
        for (String field : PROFILE_FIELDS) {
            profile.addProperty(field, request.user.has(field) ? Records.text(request.user, field) : "");
        }
        return RestRoutes.ok(profile);
    }

    /**
     * Saves the profile fields given; the first and last name may not be emptied, an e-mail must
     * be valid and not another user's. The full name follows the first and last names.
     */
    RestRoutes.Reply saveProfile(RestRoutes.Request request) {
        JsonObject fields = new JsonObject();
        for (String field : PROFILE_FIELDS) {
            if (request.body.has(field)) {
                fields.addProperty(field, request.body(field) == null ? "" : request.body(field).trim());
            }
        }
        for (String name : new String[]{"firstName", "lastName"}) {
            if (fields.has(name) && Records.text(fields, name).isEmpty()) {
                return RestRoutes.fail(400, "Please enter the " + name + ".");
            }
        }
        if (fields.has("email")) {
            String email = Records.text(fields, "email");
            if (!EMAIL.matcher(email).matches()) {
                return RestRoutes.fail(400, "Please enter a valid e-mail address.");
            }
            if (records.find("users", user -> !userId(request).equals(Records.text(user, "id"))
                    && email.equalsIgnoreCase(Records.text(user, "email"))) != null) {
                return RestRoutes.fail(409, "Another account uses this e-mail address.");
            }
        }
        JsonObject user = records.update("users", userId(request), fields);
        if (fields.has("firstName") || fields.has("lastName")) {
            JsonObject fullName = new JsonObject();
            fullName.addProperty("fullName", Records.text(user, "firstName") + " " + Records.text(user, "lastName"));
            records.update("users", userId(request), fullName);
        }
        return RestRoutes.ok("Your profile has been saved.");
    }

    /** The preferences: the alert severity ("all" when never set) and the unit system. */
    RestRoutes.Reply preferences(RestRoutes.Request request) {
        JsonObject preferences = new JsonObject();
        String severity = Records.text(request.user, "alertSeverity");
        preferences.addProperty("severity", severity == null ? "all" : severity);
        preferences.addProperty("unit", Records.text(request.user, "unitPreference"));
        return RestRoutes.ok(preferences);
    }

    /** Saves the preferences; a severity or unit the app does not offer is refused. */
    RestRoutes.Reply savePreferences(RestRoutes.Request request) {
        String severity = request.body("severity");
        String unit = request.body("unit");
        if (severity == null || !SEVERITIES.contains(severity.toLowerCase()) || unit == null || !UNITS.contains(unit)) {
            return RestRoutes.fail(400, "Please choose an alert severity and a unit system.");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("alertSeverity", severity.toLowerCase());
        fields.addProperty("unitPreference", unit);
        records.update("users", userId(request), fields);
        return RestRoutes.ok("Your preferences have been saved.");
    }

    private JsonObject notificationSettings(RestRoutes.Request request) {
        return records.find("notificationSettings", record -> userId(request).equals(Records.text(record, "userId")));
    }

    /** The user's notifications with their channels; none when the user has no settings. */
    RestRoutes.Reply notifications(RestRoutes.Request request) {
        JsonObject settings = notificationSettings(request);
        JsonObject data = new JsonObject();
        data.add("notifications", settings == null ? new JsonArray() : settings.get("notifications"));
        return RestRoutes.ok(data);
    }

    /**
     * Sets the channels of the notifications given (by "key"); a channel a notification does not
     * have (its "has" flag is off) stays off. An unknown key is refused.
     */
    RestRoutes.Reply saveNotifications(RestRoutes.Request request) {
        JsonObject settings = notificationSettings(request);
        if (settings == null || !request.body.has("notifications") || !request.body.get("notifications").isJsonArray()) {
            return RestRoutes.fail(400, "No notification settings to save.");
        }
        JsonArray saved = settings.getAsJsonArray("notifications");
        for (JsonElement element : request.body.getAsJsonArray("notifications")) {
            JsonObject change = element.getAsJsonObject();
            JsonObject notification = null;
            for (JsonElement candidate : saved) {
                if (Records.text(candidate.getAsJsonObject(), "key").equals(Records.text(change, "key"))) {
                    notification = candidate.getAsJsonObject();
                }
            }
            if (notification == null) {
                return RestRoutes.fail(404, "No notification " + Records.text(change, "key") + ".");
            }
            for (String[] channel : CHANNELS) {
                if (change.has(channel[0])) {
                    notification.addProperty(channel[0],
                            notification.get(channel[1]).getAsBoolean() && change.get(channel[0]).getAsBoolean());
                }
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("notifications", saved);
        records.update("notificationSettings", Records.text(settings, "id"), fields);
        return RestRoutes.ok("Your notification settings have been saved.");
    }
}
