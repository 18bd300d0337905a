// Stand-in for the app's REST server (not served here): the routes of the alerts module (alert
// list, a patient's alerts and their statistics, resolving, notes) and the dashboard's alert popup,
// working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Handlers of the alert calls of DoctorPatientWebService and DashBoardWebService. Records:
 * "alerts" (one an alert; "userId" is the provider who gets it, so the provider hears new ones on
 * the socket; "status" is "Pending" until resolved, then "Resolved" with "resolvedBy") and "notes"
 * (the providers' notes on a patient's alerts).
 */
class AlertRoutes {

    /** Alerts a page of a patient's alert details. */
    static final int PAGE_SIZE = 5;
    /** The colour of each severity, S1 (most severe) to S4. */
    private static final String[] SEVERITY_COLORS = {"#C62828", "#EF6C00", "#F9A825", "#2E7D32"};
    private static final String PENDING = "Pending";
    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private final Records records;

    AlertRoutes(Records records) {
        this.records = records;
    }

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    private static boolean pending(JsonObject alert) {
        return PENDING.equalsIgnoreCase(Records.text(alert, "status"));
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query == null ? null : request.query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** The values of a comma-separated parameter; none when it is empty. */
    private static List<String> queryList(RestRoutes.Request request, String name) {
        String value = query(request, name);
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    /** The signed-in provider's alerts of the patient (all patients when null), newest first. */
    private List<JsonObject> alertsOf(RestRoutes.Request request, String patientId) {
        List<JsonObject> alerts = records.list("alerts", alert -> userId(request).equals(Records.text(alert, "userId"))
                && (patientId == null || patientId.equals(Records.text(alert, "patientId"))));
        alerts.sort(Comparator.comparing((JsonObject alert) -> Records.text(alert, "date")).reversed());
        return alerts;
    }

    /** An alert as the app reads it (Alert), with its patient's active flag. */
    private JsonObject alertView(JsonObject alert) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "message", "date", "severity", "status", "type", "symptom", "resolvedBy"}) {
            if (alert.has(field)) {
                view.add(field, alert.get(field));
            }
        }
        view.addProperty("active", active(records.byId("patients", Records.text(alert, "patientId"))));
        return view;
    }

    /** Whether the patient is active: unless the patient record says "active": false. */
    private static boolean active(JsonObject patient) {
        return patient == null || !patient.has("active") || patient.get("active").getAsBoolean();
    }

    /** Counts and shares (of the given total) by severity, S1 to S4, with their colours. */
    private static JsonObject severities(List<JsonObject> alerts) {
        int[] counts = new int[SEVERITY_COLORS.length];
        for (JsonObject alert : alerts) {
            int severity = alert.get("severity").getAsInt();
            if (severity >= 1 && severity <= counts.length) {
                counts[severity - 1]++;
            }
        }
        JsonObject summary = new JsonObject();
        for (int i = 0; i < counts.length; i++) {
            JsonObject severity = new JsonObject();
            severity.addProperty("count", counts[i]);
            severity.addProperty("percent", alerts.isEmpty() ? 0 : counts[i] * 100 / alerts.size());
            severity.addProperty("color", SEVERITY_COLORS[i]);
            summary.add("S" + (i + 1), severity);
        }
        return summary;
    }

    /**
     * One row of the alert list (AlertMessage): the patient (from "patients"), its provider and
     * its pending alerts,
     * the most severe and the latest of them, and their severities.
     */
    private JsonObject patientRow(List<JsonObject> pendingAlerts) {
        JsonObject latest = pendingAlerts.get(0);
        String patientId = Records.text(latest, "patientId");
        JsonObject patient = records.byId("patients", patientId);
        JsonObject provider = records.byId("users", Records.text(latest, "userId"));
        JsonObject row = new JsonObject();
        row.addProperty("id", patientId);
        row.addProperty("patientId", patientId);
        row.addProperty("patientName", patient == null ? "" : Records.text(patient, "fullName"));
        row.addProperty("patientImageURL", patient == null ? "" : Records.text(patient, "imageURL"));
        row.addProperty("patientAOR", patient == null ? "" : Records.text(patient, "aor"));
        row.addProperty("patientActive", active(patient));
        row.addProperty("doctor", provider == null ? "" : Records.text(provider, "fullName"));
        int mostSevere = Integer.MAX_VALUE;
        JsonArray alerts = new JsonArray();
        for (JsonObject alert : pendingAlerts) {
            mostSevere = Math.min(mostSevere, alert.get("severity").getAsInt());
            alerts.add(alertView(alert));
        }
        row.addProperty("alertSeverity", mostSevere);
        row.addProperty("alertCount", pendingAlerts.size());
        row.addProperty("alertDate", Records.text(latest, "date"));
        row.addProperty("alertMessage", Records.text(latest, "message"));
        row.addProperty("alertReadStatus", latest.has("read") && latest.get("read").getAsBoolean() ? "read" : "unread");
        row.add("alerts", alerts);
        row.add("severityDetail", severities(pendingAlerts));
        return row;
    }

    /** The rows of the patients with pending alerts: the most severe first, then by name. */
    private JsonArray patientRows(RestRoutes.Request request, String patientId) {
        Map<String, List<JsonObject>> byPatient = new LinkedHashMap<>();
        for (JsonObject alert : alertsOf(request, patientId)) {
            if (pending(alert)) {
                byPatient.computeIfAbsent(Records.text(alert, "patientId"), id -> new ArrayList<>()).add(alert);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (List<JsonObject> alerts : byPatient.values()) {
            rows.add(patientRow(alerts));
        }
        rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("alertSeverity").getAsInt())
                .thenComparing(row -> Records.text(row, "patientName")));
        JsonArray answer = new JsonArray();
        rows.forEach(answer::add);
        return answer;
    }

    // ---- DoctorPatientWebService

    /** The alert list: one row a patient of the provider with pending alerts. */
    RestRoutes.Reply alertList(RestRoutes.Request request) {
        return RestRoutes.ok(patientRows(request, null));
    }

    /** The alert list row of one patient (an empty list when it has no pending alerts). */
    RestRoutes.Reply patientAlerts(RestRoutes.Request request) {
        return RestRoutes.ok(patientRows(request, request.path.get("id")));
    }

    /**
     * One page of the patient's alerts, pending and resolved, newest first, of the severities and
     * types asked for (all when none), with the total and the severities of those alerts.
     */
    RestRoutes.Reply alertDetails(RestRoutes.Request request) {
        List<String> severities = queryList(request, "severity");
        List<String> types = queryList(request, "type");
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonObject alert : alertsOf(request, request.path.get("id"))) {
            if ((severities.isEmpty() || severities.contains(Records.text(alert, "severity")))
                    && (types.isEmpty() || types.contains(Records.text(alert, "type")))) {
                alerts.add(alert);
            }
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(query(request, "page")));
        } catch (NumberFormatException e) {
            return RestRoutes.fail(400, "The page is not a number.");
        }
        JsonArray pageAlerts = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(alerts.size(), page * PAGE_SIZE); i++) {
            pageAlerts.add(alertView(alerts.get(i)));
        }
        JsonObject summary = new JsonObject();
        summary.add("alerts", pageAlerts);
        summary.addProperty("total", alerts.size());
        summary.add("severitySummary", severities(alerts));
        return RestRoutes.ok(summary);
    }

    /**
     * The statistics of the patient's alerts: by severity, resolved against unresolved, the five
     * most reported symptoms, and how many came today, in the last 7 and 30 days and in all.
     */
    RestRoutes.Reply alertStats(RestRoutes.Request request) {
        List<JsonObject> alerts = alertsOf(request, request.path.get("id"));
        int unresolved = 0;
        Map<String, Integer> symptoms = new LinkedHashMap<>();
        int today = 0;
        int week = 0;
        int month = 0;
        long now = System.currentTimeMillis();
        for (JsonObject alert : alerts) {
            if (pending(alert)) {
                unresolved++;
            }
            symptoms.merge(Records.text(alert, "symptom"), 1, Integer::sum);
            long days = TimeUnit.MILLISECONDS.toDays(now - parseDate(Records.text(alert, "date")).getTime());
            today += days < 1 ? 1 : 0;
            week += days < 7 ? 1 : 0;
            month += days < 30 ? 1 : 0;
        }
        int resolved = alerts.size() - unresolved;
        JsonObject resolvedSummary = new JsonObject();
        resolvedSummary.addProperty("resolved", resolved);
        resolvedSummary.addProperty("unresolved", unresolved);
        resolvedSummary.addProperty("resolvedPercent", alerts.isEmpty() ? 100 : resolved * 100 / alerts.size());

        JsonArray symptomSummary = new JsonArray();
        symptoms.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(5)
                .forEach(entry -> {
                    JsonObject symptom = new JsonObject();
                    symptom.addProperty("label", entry.getKey());
                    symptom.addProperty("count", entry.getValue());
                    symptomSummary.add(symptom);
                });

        JsonObject counts = new JsonObject();
        counts.addProperty("today", today);
        counts.addProperty("week", week);
        counts.addProperty("month", month);
        counts.addProperty("total", alerts.size());

        JsonObject summary = new JsonObject();
        summary.add("severitySummary", severities(alerts));
        summary.add("resolvedSummary", resolvedSummary);
        summary.add("symptomSummary", symptomSummary);
        summary.add("alertSummary", counts);
        summary.addProperty("total", alerts.size());
        return RestRoutes.ok(summary);
    }

    /** The provider's alert with the id in the path, or null. */
    private JsonObject ownAlert(RestRoutes.Request request) {
        JsonObject alert = records.byId("alerts", request.path.get("id"));
        return alert != null && userId(request).equals(Records.text(alert, "userId")) ? alert : null;
    }

    /** Marks one alert resolved by the signed-in provider; answers the alert as it is now. */
    RestRoutes.Reply resolve(RestRoutes.Request request) {
        JsonObject alert = ownAlert(request);
        if (alert == null) {
            return RestRoutes.fail(404, "No such alert.");
        }
        if (!pending(alert)) {
            return RestRoutes.fail(400, "The alert is already resolved.");
        }
        return RestRoutes.ok(alertView(records.update("alerts", Records.text(alert, "id"), resolution(request))));
    }

    /** Marks every pending alert of the patient resolved by the signed-in provider. */
    RestRoutes.Reply resolveAll(RestRoutes.Request request) {
        int count = 0;
        for (JsonObject alert : alertsOf(request, request.path.get("id"))) {
            if (pending(alert)) {
                records.update("alerts", Records.text(alert, "id"), resolution(request));
                count++;
            }
        }
        return RestRoutes.ok(count + " alerts resolved.");
    }

    private static JsonObject resolution(RestRoutes.Request request) {
        JsonObject resolvedBy = new JsonObject();
        resolvedBy.addProperty("name", Records.text(request.user, "fullName"));
        resolvedBy.addProperty("date", formatDate(new Date()));
        JsonObject fields = new JsonObject();
        fields.addProperty("status", "Resolved");
        fields.add("resolvedBy", resolvedBy);
        return fields;
    }

    /** Marks the alert read; answers the alert list row of its patient. */
    RestRoutes.Reply read(RestRoutes.Request request) {
        JsonObject alert = ownAlert(request);
        if (alert == null) {
            return RestRoutes.fail(404, "No such alert.");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("read", true);
        records.update("alerts", Records.text(alert, "id"), fields);
        return RestRoutes.ok(patientRows(request, Records.text(alert, "patientId")));
    }

    /** Adds the provider's note on the alert; an empty note is refused. */
    RestRoutes.Reply addNote(RestRoutes.Request request) {
        JsonObject alert = ownAlert(request);
        String text = request.body("text");
        if (alert == null) {
            return RestRoutes.fail(404, "No such alert.");
        }
        if (text == null || text.trim().isEmpty()) {
            return RestRoutes.fail(400, "Please enter a note.");
        }
        JsonObject note = new JsonObject();
        note.addProperty("patientId", Records.text(alert, "patientId"));
        note.addProperty("text", text.trim());
        note.addProperty("inResponseToObject", "alert");
        note.addProperty("inResponseToId", Records.text(alert, "id"));
        note.addProperty("createdBy", Records.text(request.user, "fullName"));
        note.addProperty("created", formatDate(new Date()));
        records.add("notes", note);
        return RestRoutes.ok("Note added.");
    }

    /** The notes on the alert, oldest first. */
    RestRoutes.Reply alertNotes(RestRoutes.Request request) {
        String alertId = request.path.get("id");
        return RestRoutes.ok(notes(note -> "alert".equals(Records.text(note, "inResponseToObject"))
                && alertId.equals(Records.text(note, "inResponseToId"))));
    }

    /** The notes on the patient, narrowed to one object they answer when the query names it. */
    RestRoutes.Reply patientNotes(RestRoutes.Request request) {
        String patientId = request.path.get("id");
        String object = query(request, "inResponseToObject");
        String objectId = query(request, "inResponseToId");
        return RestRoutes.ok(notes(note -> patientId.equals(Records.text(note, "patientId"))
                && (object.isEmpty() || object.equals(Records.text(note, "inResponseToObject")))
                && (objectId.isEmpty() || objectId.equals(Records.text(note, "inResponseToId")))));
    }

    private JsonArray notes(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> notes = records.list("notes", filter);
        notes.sort(Comparator.comparing((JsonObject note) -> Records.text(note, "created")));
        JsonArray answer = new JsonArray();
        notes.forEach(answer::add);
        return answer;
    }

    // ---- DashBoardWebService

    /** The pending alerts of the patients named (comma-separated), newest first. */
    RestRoutes.Reply dashboardAlerts(RestRoutes.Request request) {
        List<String> patientIds = queryList(request, "patientIds");
        JsonArray answer = new JsonArray();
        for (JsonObject alert : alertsOf(request, null)) {
            if (pending(alert) && patientIds.contains(Records.text(alert, "patientId"))) {
                JsonObject view = alertView(alert);
                view.remove("resolvedBy");
                answer.add(view);
            }
        }
        return RestRoutes.ok(answer);
    }

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String formatDate(Date date) {
        return serverFormat().format(date);
    }

    private static Date parseDate(String date) {
        try {
            return serverFormat().parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
