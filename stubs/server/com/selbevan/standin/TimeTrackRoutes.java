// Stand-in for the app's REST server (not served here): the routes of a patient's CCM time
// tracking (CcmWebService) and of transitional billing (DoctorTransitionalBillingWebService),
// working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Handlers of CcmWebService and DoctorTransitionalBillingWebService. Records: "ccmActivities"
 * (shared with the CCM dashboard: "patientId", "providerId", "activity", "minutes", "billable",
 * "monthsAgo"; those a user entered are "custom" and hold their "date" and "comments"),
 * "ccmActivityTypes", "accounts" (the providers of a patient's account), "discharges" (a
 * patient's "patientId" and "date") and "transitionalEvents" (the events of a "dischargeId").
 */
class TimeTrackRoutes {

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /** The first entry of the activity-type and provider lookups: nothing chosen yet. */
    private static final String SELECT = "Select";

    private final Records records;

    TimeTrackRoutes(Records records) {
        this.records = records;
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query == null ? null : request.query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** The field as text, "" when it is missing or null. */
    private static String text(JsonObject record, String field) {
        String value = Records.text(record, field);
        return value == null ? "" : value;
    }

    private static boolean flag(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsBoolean();
    }

    private static int monthsAgo(String serverDate) {
        YearMonth month = YearMonth.from(OffsetDateTime.of(java.time.LocalDateTime.parse(serverDate, SERVER_DATE), ZoneOffset.UTC));
        return (int) java.time.temporal.ChronoUnit.MONTHS.between(month, YearMonth.now(ZoneOffset.UTC));
    }

    /** An activity as CcmModel reads it; a platform activity is dated the 1st of its month. */
    private JsonObject shown(JsonObject activity) {
        JsonObject row = new JsonObject();
        row.add("id", activity.get("id"));
        row.add("patientId", activity.get("patientId"));
        row.add("providerId", activity.get("providerId"));
        row.add("activityType", activity.get("activity"));
        row.add("minutes", activity.get("minutes"));
        row.addProperty("billable", flag(activity, "billable"));
        row.addProperty("custom", flag(activity, "custom"));
        row.addProperty("comments", text(activity, "comments"));
        String date = text(activity, "date");
        if (date.isEmpty()) {
            date = YearMonth.now(ZoneOffset.UTC).minusMonths(activity.get("monthsAgo").getAsInt()).atDay(1).atTime(12, 0).format(SERVER_DATE);
        }
        row.addProperty("date", date);
        JsonObject patient = records.byId("patients", text(activity, "patientId"));
        row.addProperty("patientName", patient == null ? "" : text(patient, "fullName"));
        JsonObject provider = records.byId("users", text(activity, "providerId"));
        row.addProperty("providerName", provider == null ? "" : text(provider, "fullName"));
        return row;
    }

    private List<JsonObject> activities(String patientId, int monthsAgo) {
        return records.list("ccmActivities", activity -> patientId.equals(text(activity, "patientId"))
                && (monthsAgo < 0 || activity.get("monthsAgo").getAsInt() == monthsAgo));
    }

    /** The patient's activities of the month "month" months back. */
    RestRoutes.Reply activities(RestRoutes.Request request) {
        JsonArray rows = new JsonArray();
        activities(request.path.get("id"), parse(query(request, "month"))).forEach(activity -> rows.add(shown(activity)));
        return RestRoutes.ok(rows);
    }

    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The names of the activity types, after the "Select" entry the add dialog's spinner starts on
     * (the app refuses an activity whose type or provider is still "Select").
     */
    RestRoutes.Reply activityTypes(RestRoutes.Request request) {
        JsonArray names = new JsonArray();
        names.add(SELECT);
        records.list("ccmActivityTypes", type -> true).forEach(type -> names.add(text(type, "name")));
        return RestRoutes.ok(names);
    }

    /** The providers of the patient's account (id, fullName), after the "Select" entry. */
    RestRoutes.Reply providers(RestRoutes.Request request) {
        JsonObject patient = records.byId("patients", request.path.get("id"));
        if (patient == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        JsonObject account = records.byId("accounts", text(patient, "accountId"));
        JsonArray providers = new JsonArray();
        JsonObject select = new JsonObject();
        select.addProperty("id", "");
        select.addProperty("fullName", SELECT);
        providers.add(select);
        if (account != null && account.has("members")) {
            for (JsonElement member : account.getAsJsonArray("members")) {
                JsonObject user = records.byId("users", member.getAsString());
                if (user != null) {
                    JsonObject provider = new JsonObject();
                    provider.add("id", user.get("id"));
                    provider.add("fullName", user.get("fullName"));
                    providers.add(provider);
                }
            }
        }
        return RestRoutes.ok(providers);
    }

    /** Refuses an activity without type, provider, date or minutes from 0 to 60; else null. */
    private static RestRoutes.Reply refusal(JsonObject body) {
        if (text(body, "activityType").isEmpty() || text(body, "providerId").isEmpty()
                || text(body, "date").isEmpty()) {
            return RestRoutes.fail(400, "Give the activity type, the provider and the date.");
        }
        int minutes = parse(text(body, "minutes").replaceAll("\\.0$", ""));
        return minutes < 0 || minutes > 60 ? RestRoutes.fail(400, "Minutes must be from 0 to 60.") : null;
    }

    private static void copy(JsonObject body, JsonObject record) {
        record.addProperty("activity", text(body, "activityType"));
        record.addProperty("providerId", text(body, "providerId"));
        record.addProperty("minutes", parse(text(body, "minutes").replaceAll("\\.0$", "")));
        String billable = text(body, "billable");
        record.addProperty("billable", billable.equals("true") || billable.equals("1"));
        record.addProperty("comments", text(body, "comments"));
        record.addProperty("date", text(body, "date"));
        record.addProperty("monthsAgo", monthsAgo(text(body, "date")));
    }

    /** Adds a user-entered ("custom") activity to the patient. */
    RestRoutes.Reply addActivity(RestRoutes.Request request) {
        RestRoutes.Reply refused = refusal(request.body);
        if (refused != null) {
            return refused;
        }
        JsonObject record = new JsonObject();
        record.addProperty("patientId", request.path.get("id"));
        record.addProperty("custom", true);
        copy(request.body, record);
        return RestRoutes.ok(shown(records.add("ccmActivities", record)));
    }

    /** Saves the changed fields of the activity. */
    RestRoutes.Reply updateActivity(RestRoutes.Request request) {
        JsonObject activity = records.byId("ccmActivities", request.path.get("id"));
        if (activity == null) {
            return RestRoutes.fail(404, "No such activity.");
        }
        RestRoutes.Reply refused = refusal(request.body);
        if (refused != null) {
            return refused;
        }
        JsonObject fields = new JsonObject();
        copy(request.body, fields);
        return RestRoutes.ok(shown(records.update("ccmActivities", request.path.get("id"), fields)));
    }

    /** Deletes a user-entered activity; platform activities cannot be deleted. */
    RestRoutes.Reply deleteActivity(RestRoutes.Request request) {
        JsonObject activity = records.byId("ccmActivities", request.path.get("id"));
        if (activity == null || !flag(activity, "custom")) {
            return RestRoutes.fail(activity == null ? 404 : 403, activity == null ? "No such activity." : "Platform activities cannot be deleted.");
        }
        records.remove("ccmActivities", request.path.get("id"));
        return RestRoutes.ok("The activity has been deleted.");
    }

    /** The patient's billable and non-billable minutes of each of the last six months, newest first. */
    RestRoutes.Reply history(RestRoutes.Request request) {
        JsonArray months = new JsonArray();
        for (int ago = 0; ago < 6; ago++) {
            int billable = 0;
            int nonBillable = 0;
            for (JsonObject activity : activities(request.path.get("id"), ago)) {
                if (flag(activity, "billable")) {
                    billable += activity.get("minutes").getAsInt();
                } else {
                    nonBillable += activity.get("minutes").getAsInt();
                }
            }
            YearMonth month = YearMonth.now(ZoneOffset.UTC).minusMonths(ago);
            JsonObject row = new JsonObject();
            row.addProperty("sortDate", month.toString());
            row.addProperty("label", month.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US)));
            row.addProperty("billable", billable);
            row.addProperty("nonBillable", nonBillable);
            months.add(row);
        }
        return RestRoutes.ok(months);
    }

    /** The patient's month as a text report in a data URL (file name and url). */
    RestRoutes.Reply report(RestRoutes.Request request) {
        int ago = parse(query(request, "month"));
        StringBuilder text = new StringBuilder();
        for (JsonObject activity : activities(request.path.get("id"), ago)) {
            text.append(text(activity, "activity")).append(": ").append(activity.get("minutes").getAsInt())
                    .append(flag(activity, "billable") ? " billable" : " non-billable").append(" minutes\n");
        }
        JsonObject report = new JsonObject();
        report.addProperty("fileName", "time-tracking-" + YearMonth.now(ZoneOffset.UTC).minusMonths(ago) + ".txt");
        report.addProperty("url", "data:text/plain;base64," + Base64.getEncoder().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8)));
        return RestRoutes.ok(report);
    }

    // ---- transitional billing

    /** The patient's discharges ("_id", "Date"), as the discharge screen reads them. */
    RestRoutes.Reply discharges(RestRoutes.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonObject discharge : records.list("discharges", record -> request.path.get("id").equals(text(record, "patientId")))) {
            JsonObject row = new JsonObject();
            row.add("_id", discharge.get("id"));
            row.addProperty("Date", LocalDate.now(ZoneOffset.UTC).minusDays(discharge.get("daysAgo").getAsInt()).atTime(9, 0).format(SERVER_DATE));
            rows.add(row);
        }
        return RestRoutes.ok(rows);
    }

    /** The events of the discharge; an event's dates are stored as given, or days after the discharge. */
    RestRoutes.Reply events(RestRoutes.Request request) {
        JsonObject discharge = records.byId("discharges", request.path.get("id"));
        JsonArray rows = new JsonArray();
        for (JsonObject event : records.list("transitionalEvents", record -> request.path.get("id").equals(text(record, "dischargeId")))) {
            JsonObject row = event.deepCopy();
            for (String field : new String[]{"start", "end"}) {
                if (!row.has(field) && discharge != null) {
                    int days = discharge.get("daysAgo").getAsInt() - event.get(field + "DaysAfter").getAsInt();
                    row.addProperty(field, LocalDate.now(ZoneOffset.UTC).minusDays(days).atTime(9, 0).format(SERVER_DATE));
                }
            }
            rows.add(row);
        }
        return RestRoutes.ok(rows);
    }

    /** Saves the given "start", "end", "status" or "note" (kept as the event's comment). */
    RestRoutes.Reply changeEvent(RestRoutes.Request request) {
        if (records.byId("transitionalEvents", request.path.get("id")) == null) {
            return RestRoutes.fail(404, "No such event.");
        }
        JsonObject fields = new JsonObject();
        for (String field : new String[]{"start", "end", "status"}) {
            if (request.body.has(field)) {
                fields.add(field, request.body.get(field));
            }
        }
        if (request.body.has("note")) {
            fields.add("comment", request.body.get("note"));
        }
        return RestRoutes.ok(records.update("transitionalEvents", request.path.get("id"), fields));
    }
}
