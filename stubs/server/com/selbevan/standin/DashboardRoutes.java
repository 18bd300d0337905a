// Stand-in for the app's REST server (not served here): the routes of the dashboards (the
// monitoring dashboard's patients, columns and alert-view preferences, the patient search, the
// CCM dashboard's patients, charts, star flag and report), working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * Handlers of the dashboard calls of DoctorPatientWebService and DashBoardWebService. Records:
 * "accounts" (a practice: "name", its providers in "members"), "alertViews" (a user's alert-view
 * preferences: "patients" all, mine or selectDoctors, "timeWindow" in days, the chosen "doctors"
 * and "accounts"), "dashboardColumns" (a user's dashboard columns), "patients" (with "doctorId"
 * their provider, "accountId", "birthDate", "gender", "dischargedDaysAgo", "readmitRisk",
 * "ccmEligible", "ccmComplex", "ccmEnrolledMonthsAgo", the users who starred them in
 * "flaggedBy"), "calendarEvents" (appointments of a patient), "ccmColumns" (the CCM dashboard's
 * columns), "ccmActivityTypes" (an activity's "color") and "ccmActivities" (minutes a provider
 * spent on a patient, "billable" or not, "monthsAgo" months before this one, so the seed stays
 * current). A patient's alerts are its "Pending" "alerts", its messages the unread "messages"
 * it sent the user, its tasks those of its "problems".
 */
class DashboardRoutes {

    private static final String[] TIME_WINDOWS = {"1", "2", "3", "7", "14", "21", "30"};
    private static final String[] SEVERITY_COLORS = {"#C62828", "#EF6C00", "#F9A825", "#2E7D32"};
    /** The vitals in the order the dashboard sorts them. */
    private static final String[] VITALS = {"Weight", "BloodPressure", "HeartRate", "Temperature", "Glucose", "OxygenSaturation"};
    /** Billable minutes a month from which CCM time can be billed. */
    private static final int BILLABLE_THRESHOLD = 20;

    private final Records records;

    DashboardRoutes(Records records) {
        this.records = records;
    }

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query == null ? null : request.query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static boolean flag(JsonObject record, String field) {
        return record.has(field) && record.get(field).getAsBoolean();
    }

    private static List<String> texts(JsonElement array) {
        List<String> texts = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                texts.add(element.getAsString());
            }
        }
        return texts;
    }

    // ---- alert-view preferences

    /** The accounts the user works in. */
    private List<JsonObject> accountsOf(String userId) {
        return records.list("accounts", account -> texts(account.get("members")).contains(userId));
    }

    /** The user's saved preferences; with none saved, the user's own patients of all accounts. */
    private JsonObject savedView(String userId) {
        JsonObject saved = records.find("alertViews", view -> userId.equals(Records.text(view, "userId")));
        if (saved != null) {
            return saved;
        }
        JsonObject view = new JsonObject();
        view.addProperty("patients", "mine");
        view.addProperty("timeWindow", "7");
        view.add("doctors", new JsonArray());
        JsonArray accounts = new JsonArray();
        accountsOf(userId).forEach(account -> accounts.add(Records.text(account, "id")));
        view.add("accounts", accounts);
        return view;
    }

    /**
     * The preferences as the app reads them (AlertInfo): the choice, the time window, the
     * providers and accounts of the user's accounts each marked selected or not, and the ids of
     * the selected accounts.
     */
    RestRoutes.Reply alertView(RestRoutes.Request request) {
        String me = userId(request);
        JsonObject saved = savedView(me);
        List<String> chosenDoctors = texts(saved.get("doctors"));
        List<String> chosenAccounts = texts(saved.get("accounts"));
        JsonObject view = new JsonObject();
        view.add("patients", saved.get("patients"));
        view.add("timeWindow", saved.get("timeWindow"));
        JsonArray doctors = new JsonArray();
        JsonArray accounts = new JsonArray();
        List<String> memberIds = new ArrayList<>();
        for (JsonObject account : accountsOf(me)) {
            JsonObject shown = new JsonObject();
            shown.add("id", account.get("id"));
            shown.add("name", account.get("name"));
            shown.addProperty("selected", chosenAccounts.contains(Records.text(account, "id")));
            accounts.add(shown);
            for (String member : texts(account.get("members"))) {
                if (!memberIds.contains(member)) {
                    memberIds.add(member);
                }
            }
        }
        for (String memberId : memberIds) {
            JsonObject provider = records.byId("users", memberId);
            if (provider != null) {
                JsonObject doctor = new JsonObject();
                doctor.addProperty("id", memberId);
                doctor.add("fullName", provider.get("fullName"));
                doctor.addProperty("selected", chosenDoctors.contains(memberId));
                doctor.addProperty("OOOVacation", flag(provider, "outOfOffice"));
                doctors.add(doctor);
            }
        }
        view.add("doctors", doctors);
        view.add("accounts", accounts);
        view.addProperty("selectedAccountsId", String.join(",", chosenAccounts));
        return RestRoutes.ok(view);
    }

    /**
     * Saves the preferences: "patients" (all, mine or selectDoctors), "timeWindow" (1, 2, 3, 7,
     * 14, 21 or 30 days), the ids of the chosen "doctors" and "accounts" (of the user's accounts).
     */
    RestRoutes.Reply saveAlertView(RestRoutes.Request request) {
        String me = userId(request);
        String patients = request.body("patients");
        String timeWindow = request.body("timeWindow");
        if (!List.of("all", "mine", "selectDoctors").contains(String.valueOf(patients))
                || !List.of(TIME_WINDOWS).contains(String.valueOf(timeWindow))) {
            return RestRoutes.fail(400, "Unknown patients choice or time window.");
        }
        List<String> mine = new ArrayList<>();
        accountsOf(me).forEach(account -> mine.add(Records.text(account, "id")));
        if (!mine.containsAll(texts(request.body.get("accounts")))) {
            return RestRoutes.fail(403, "You do not work in one of these accounts.");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("patients", patients);
        fields.addProperty("timeWindow", timeWindow);
        fields.add("doctors", request.body.has("doctors") ? request.body.get("doctors") : new JsonArray());
        fields.add("accounts", request.body.has("accounts") ? request.body.get("accounts") : new JsonArray());
        JsonObject saved = records.find("alertViews", view -> me.equals(Records.text(view, "userId")));
        if (saved == null) {
            fields.addProperty("userId", me);
            records.add("alertViews", fields);
        } else {
            records.update("alertViews", Records.text(saved, "id"), fields);
        }
        return RestRoutes.ok("Your preferences have been saved.");
    }

    // ---- dashboard columns

    /** The user's columns; no message while the user has saved none. */
    RestRoutes.Reply columns(RestRoutes.Request request) {
        JsonObject saved = records.find("dashboardColumns", columns -> userId(request).equals(Records.text(columns, "userId")));
        if (saved == null) {
            JsonObject body = new JsonObject();
            body.addProperty("success", 1);
            return new RestRoutes.Reply(200, body);
        }
        saved.remove("id");
        saved.remove("userId");
        return RestRoutes.ok(saved);
    }

    /** Saves the columns the body holds (flags, and "graphs" with its three flags). */
    RestRoutes.Reply saveColumns(RestRoutes.Request request) {
        String me = userId(request);
        JsonObject fields = request.body.deepCopy();
        JsonObject saved = records.find("dashboardColumns", columns -> me.equals(Records.text(columns, "userId")));
        if (saved == null) {
            fields.addProperty("userId", me);
            records.add("dashboardColumns", fields);
        } else {
            records.update("dashboardColumns", Records.text(saved, "id"), fields);
        }
        return RestRoutes.ok("Your dashboard columns have been saved.");
    }

    // ---- monitoring dashboard

    /** The patients the user's preferences show: of the chosen accounts, and whose provider fits. */
    private List<JsonObject> patientsInView(String me) {
        JsonObject view = savedView(me);
        List<String> accounts = texts(view.get("accounts"));
        if (accounts.isEmpty()) {
            accountsOf(me).forEach(account -> accounts.add(Records.text(account, "id")));
        }
        String choice = Records.text(view, "patients");
        List<String> doctors = texts(view.get("doctors"));
        List<JsonObject> patients = records.list("patients", patient -> {
            String doctorId = Records.text(patient, "doctorId");
            return accounts.contains(Records.text(patient, "accountId"))
                    && ("all".equals(choice) || ("mine".equals(choice) ? me.equals(doctorId) : doctors.contains(doctorId)));
        });
        patients.sort(Comparator.comparing(patient -> Records.text(patient, "fullName")));
        return patients;
    }

    /**
     * A page ("page" from 1, "limit") of the patients of the user's view, each as the dashboard
     * row reads it (PatientInfo), and "totalCount", the number of patients in the view.
     */
    RestRoutes.Reply patients(RestRoutes.Request request) {
        String me = userId(request);
        List<JsonObject> patients = patientsInView(me);
        int limit = Math.max(1, parse(query(request, "limit"), 20));
        int from = (Math.max(1, parse(query(request, "page"), 1)) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(patients.size(), from + limit); i++) {
            page.add(patientInfo(me, patients.get(i)));
        }
        RestRoutes.Reply reply = RestRoutes.ok(page);
        reply.body.addProperty("totalCount", patients.size());
        return reply;
    }

    private static int parse(String number, int otherwise) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JsonObject patientInfo(String me, JsonObject patient) {
        String patientId = Records.text(patient, "id");
        JsonObject info = new JsonObject();
        info.addProperty("id", patientId);
        info.add("name", patient.get("fullName"));
        for (String field : new String[]{"gender", "imageURL", "aor", "birthDate", "readmitRisk", "primaryDisease", "lastActive"}) {
            if (patient.has(field)) {
                info.add(field, patient.get(field));
            }
        }
        info.addProperty("age", age(patient));
        info.addProperty("active", !patient.has("active") || flag(patient, "active"));
        info.addProperty("ccmEligible", flag(patient, "ccmEligible"));
        info.addProperty("patientFlagged", texts(patient.get("flaggedBy")).contains(me));
        JsonObject doctor = records.byId("users", Records.text(patient, "doctorId"));
        info.addProperty("doctorName", doctor == null ? "" : Records.text(doctor, "fullName"));
        if (patient.has("dischargedDaysAgo")) {
            int days = patient.get("dischargedDaysAgo").getAsInt();
            info.addProperty("daysFromDischarge", days > 30 ? "30+" : String.valueOf(days));
        } else {
            info.addProperty("daysFromDischarge", "-");
        }
        info.add("alert", alertSummary(records.list("alerts", alert -> patientId.equals(Records.text(alert, "patientId"))
                && "Pending".equalsIgnoreCase(Records.text(alert, "status")))));
        JsonObject messages = unreadMessages(me, patientId);
        info.addProperty("mail", messages.get("count").getAsInt());
        info.add("messages", messages);
        info.add("careplans", tasks(patientId));
        info.add("events", upcomingEvents(patientId));
        return info;
    }

    private static String age(JsonObject patient) {
        String birthDate = Records.text(patient, "birthDate");
        return birthDate == null ? "" : String.valueOf(Period.between(LocalDate.parse(birthDate), LocalDate.now()).getYears());
    }

    /**
     * The patient's pending alerts (AlertModel): how many, how many of each type, the vitals they
     * concern and the count of each severity, S1 (most severe) to S4, with its colour.
     */
    private static JsonObject alertSummary(List<JsonObject> alerts) {
        JsonObject summary = new JsonObject();
        Map<String, Integer> types = new LinkedHashMap<>();
        int[] severities = new int[SEVERITY_COLORS.length];
        JsonArray vitals = new JsonArray();
        List<String> vitalNames = new ArrayList<>();
        for (JsonObject alert : alerts) {
            types.merge(Records.text(alert, "type"), 1, Integer::sum);
            int severity = alert.get("severity").getAsInt();
            if (severity >= 1 && severity <= severities.length) {
                severities[severity - 1]++;
            }
            String vital = Records.text(alert, "symptom") == null ? "" : Records.text(alert, "symptom").replace(" ", "");
            if ("vital".equals(Records.text(alert, "type")) && !vitalNames.contains(vital.toLowerCase(Locale.US))) {
                vitalNames.add(vital.toLowerCase(Locale.US));
                JsonObject info = new JsonObject();
                info.addProperty("name", vital);
                int sort = 0;
                while (sort < VITALS.length && !VITALS[sort].equalsIgnoreCase(vital)) {
                    sort++;
                }
                info.addProperty("sort", sort);
                vitals.add(info);
            }
        }
        summary.addProperty("total", alerts.size());
        summary.addProperty("vital", types.getOrDefault("vital", 0));
        summary.addProperty("healthtracker", types.getOrDefault("healthtracker", 0));
        summary.addProperty("lab", types.getOrDefault("lab", 0));
        summary.add("vitalDetail", vitals);
        if (!alerts.isEmpty()) {
            JsonObject detail = new JsonObject();
            for (int i = 0; i < severities.length; i++) {
                JsonObject severity = new JsonObject();
                severity.addProperty("count", severities[i]);
                severity.addProperty("percent", severities[i] * 100 / alerts.size());
                severity.addProperty("color", SEVERITY_COLORS[i]);
                detail.add("S" + (i + 1), severity);
            }
            summary.add("severityDetail", detail);
        }
        return summary;
    }

    /** The messages the patient sent the user that are still unread, with their threads' subjects. */
    private JsonObject unreadMessages(String me, String patientId) {
        List<JsonObject> deliveries = records.list("messages", message -> me.equals(Records.text(message, "userId"))
                && patientId.equals(Records.text(message, "from")) && "UnRead".equalsIgnoreCase(Records.text(message, "status")));
        JsonArray unread = new JsonArray();
        for (JsonObject delivery : deliveries) {
            JsonObject message = new JsonObject();
            message.add("chatId", delivery.get("chatId"));
            message.add("created", delivery.get("created"));
            message.add("message", delivery.get("message"));
            JsonObject thread = records.byId("threads", Records.text(delivery, "chatId"));
            message.addProperty("subject", thread == null ? "" : Records.text(thread, "subject"));
            message.addProperty("attachmentCount", delivery.has("attachment") ? delivery.getAsJsonArray("attachment").size() : 0);
            unread.add(message);
        }
        JsonObject messages = new JsonObject();
        messages.addProperty("count", unread.size());
        messages.add("unreadMessages", unread);
        return messages;
    }

    /** The tasks of the patient's care plan (DashBoardTaskModel). */
    private JsonArray tasks(String patientId) {
        JsonArray tasks = new JsonArray();
        for (JsonObject problem : records.list("problems", problem -> patientId.equals(Records.text(problem, "patientId")))) {
            for (JsonElement goalElement : problem.getAsJsonArray("goals")) {
                JsonObject goal = goalElement.getAsJsonObject();
                for (JsonElement taskElement : goal.getAsJsonArray("tasks")) {
                    JsonObject task = taskElement.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    for (String field : new String[]{"_id", "status", "priority", "startDate", "dueDate"}) {
                        shown.add(field, task.get(field));
                    }
                    shown.add("title", task.get("taskLabel"));
                    shown.add("problemId", problem.get("id"));
                    shown.add("goalId", goal.get("_id"));
                    shown.add("ownerId", problem.get("ownerId"));
                    JsonObject assignee = task.has("assignedTo") && task.get("assignedTo").isJsonObject()
                            ? task.getAsJsonObject("assignedTo") : null;
                    shown.addProperty("assignedToTitle", assignee == null ? "" : Records.text(assignee, "fullName"));
                    shown.addProperty("attachmentCount", task.has("attachments") ? task.getAsJsonArray("attachments").size() : 0);
                    tasks.add(shown);
                }
            }
        }
        return tasks;
    }

    /** The patient's appointments from today on, soonest first. */
    private JsonArray upcomingEvents(String patientId) {
        String today = LocalDate.now().toString();
        List<JsonObject> events = records.list("calendarEvents", event -> patientId.equals(Records.text(event, "patientId"))
                && Records.text(event, "start").compareTo(today) >= 0);
        events.sort(Comparator.comparing(event -> Records.text(event, "start")));
        JsonArray shown = new JsonArray();
        for (JsonObject event : events) {
            event.remove("id");
            event.remove("patientId");
            shown.add(event);
        }
        return shown;
    }

    /** The patients of the user's accounts whose name holds "q" (any case). */
    RestRoutes.Reply search(RestRoutes.Request request) {
        String text = query(request, "q").toLowerCase(Locale.US);
        List<String> accounts = new ArrayList<>();
        accountsOf(userId(request)).forEach(account -> accounts.add(Records.text(account, "id")));
        List<JsonObject> found = records.list("patients", patient -> accounts.contains(Records.text(patient, "accountId"))
                && !text.isEmpty() && Records.text(patient, "fullName").toLowerCase(Locale.US).contains(text));
        found.sort(Comparator.comparing(patient -> Records.text(patient, "fullName")));
        JsonArray patients = new JsonArray();
        for (JsonObject patient : found) {
            JsonObject shown = new JsonObject();
            shown.add("id", patient.get("id"));
            shown.add("fullName", patient.get("fullName"));
            shown.addProperty("age", age(patient));
            shown.addProperty("imageURL", patient.has("imageURL") ? Records.text(patient, "imageURL") : "");
            shown.addProperty("active", !patient.has("active") || flag(patient, "active"));
            patients.add(shown);
        }
        return RestRoutes.ok(patients);
    }

    // ---- CCM dashboard

    /** The CCM dashboard's columns: each "visible", its header and keys under its own index. */
    RestRoutes.Reply ccmColumns(RestRoutes.Request request) {
        List<JsonObject> columns = records.list("ccmColumns", column -> true);
        columns.sort(Comparator.comparingInt(column -> column.get("index").getAsInt()));
        JsonArray shown = new JsonArray();
        for (int i = 0; i < columns.size(); i++) {
            JsonObject entry = new JsonObject();
            entry.add("visible", columns.get(i).get("visible"));
            JsonObject column = new JsonObject();
            column.add("header", columns.get(i).get("header"));
            column.add("keys", columns.get(i).get("keys"));
            entry.add(String.valueOf(i), column);
            shown.add(entry);
        }
        return RestRoutes.ok(shown);
    }

    /**
     * The CCM patients of the request's account ("accountId", all the user's accounts when empty)
     * with their activities in the month "month" months back.
     */
    private Map<JsonObject, List<JsonObject>> ccmMonth(RestRoutes.Request request) {
        String accountId = query(request, "accountId");
        List<String> accounts = new ArrayList<>();
        accountsOf(userId(request)).forEach(account -> accounts.add(Records.text(account, "id")));
        int monthsAgo = parse(query(request, "month"), 0);
        List<JsonObject> patients = records.list("patients", patient -> flag(patient, "ccmEligible")
                && (accountId.isEmpty() ? accounts.contains(Records.text(patient, "accountId"))
                : accountId.equals(Records.text(patient, "accountId")) && accounts.contains(accountId)));
        patients.sort(Comparator.comparing(patient -> Records.text(patient, "fullName")));
        Map<JsonObject, List<JsonObject>> month = new LinkedHashMap<>();
        for (JsonObject patient : patients) {
            month.put(patient, records.list("ccmActivities", activity -> Records.text(patient, "id").equals(Records.text(activity, "patientId"))
                    && activity.get("monthsAgo").getAsInt() == monthsAgo));
        }
        return month;
    }

    private static int minutes(List<JsonObject> activities, Predicate<JsonObject> which) {
        return activities.stream().filter(which).mapToInt(activity -> activity.get("minutes").getAsInt()).sum();
    }

    private static boolean did(List<JsonObject> activities, String... names) {
        return activities.stream().anyMatch(activity -> List.of(names).contains(Records.text(activity, "activity")));
    }

    /** The month's CCM patients (CCMPatientModel), with what the dashboard's columns read. */
    RestRoutes.Reply ccmPatients(RestRoutes.Request request) {
        String me = userId(request);
        int monthsAgo = parse(query(request, "month"), 0);
        JsonArray rows = new JsonArray();
        for (Map.Entry<JsonObject, List<JsonObject>> entry : ccmMonth(request).entrySet()) {
            JsonObject patient = entry.getKey();
            List<JsonObject> activities = entry.getValue();
            int billable = minutes(activities, activity -> flag(activity, "billable"));
            int nonBillable = minutes(activities, activity -> !flag(activity, "billable"));
            JsonObject row = new JsonObject();
            row.add("patientId", patient.get("id"));
            row.add("patientName", patient.get("fullName"));
            for (String field : new String[]{"gender", "imageURL", "aor", "birthDate", "primaryDisease", "lastActive"}) {
                if (patient.has(field)) {
                    row.add(field, patient.get(field));
                }
            }
            row.addProperty("age", age(patient));
            row.addProperty("patientFlagged", texts(patient.get("flaggedBy")).contains(me));
            row.addProperty("ccmComplex", flag(patient, "ccmComplex"));
            row.addProperty("newPatient", patient.has("ccmEnrolledMonthsAgo") && patient.get("ccmEnrolledMonthsAgo").getAsInt() == monthsAgo);
            row.addProperty("billable", billable);
            row.addProperty("billableColor", billable >= BILLABLE_THRESHOLD ? "#558B2F" : "#FBC02D");
            row.addProperty("nonbillable", nonBillable);
            row.addProperty("total", billable + nonBillable);
            row.addProperty("billingConfirmed", billable >= BILLABLE_THRESHOLD);
            row.addProperty("carePlan", did(activities, "Care Plan Creation", "Care Plan Follow-up", "Care Plan Revision"));
            row.addProperty("education", did(activities, "Education"));
            row.addProperty("medReco", did(activities, "Medication Reconciliation"));
            row.addProperty("referral", did(activities, "Referral Coordination"));
            row.addProperty("phoneCall", did(activities, "Inbound Patient Call"));
            rows.add(row);
        }
        return RestRoutes.ok(rows);
    }

    /** The month's minutes by activity (CCMChartModel), most first, with colour and share. */
    RestRoutes.Reply activityChart(RestRoutes.Request request) {
        Map<String, Integer> byActivity = new LinkedHashMap<>();
        int all = 0;
        for (List<JsonObject> activities : ccmMonth(request).values()) {
            for (JsonObject activity : activities) {
                byActivity.merge(Records.text(activity, "activity"), activity.get("minutes").getAsInt(), Integer::sum);
                all += activity.get("minutes").getAsInt();
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(byActivity.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray slices = new JsonArray();
        for (Map.Entry<String, Integer> entry : sorted) {
            JsonObject type = records.find("ccmActivityTypes", record -> entry.getKey().equals(Records.text(record, "name")));
            JsonObject slice = new JsonObject();
            slice.addProperty("activity", entry.getKey());
            slice.addProperty("color", type == null ? "#A5A5A5" : Records.text(type, "color"));
            slice.addProperty("minutes", String.valueOf(entry.getValue()));
            slice.addProperty("percent", entry.getValue() * 100.0 / all);
            slices.add(slice);
        }
        return RestRoutes.ok(slices);
    }

    /** How many of the month's CCM patients have how many minutes in all (MinuteChartModel bars). */
    RestRoutes.Reply minutesChart(RestRoutes.Request request) {
        return bars(request, activities -> minutes(activities, activity -> true));
    }

    /** How many of the month's CCM patients have how many billable minutes. */
    RestRoutes.Reply revenueChart(RestRoutes.Request request) {
        return bars(request, activities -> minutes(activities, activity -> flag(activity, "billable")));
    }

    private RestRoutes.Reply bars(RestRoutes.Request request, ToIntFunction<List<JsonObject>> minutesOf) {
        String[] names = {"0-19", "20-39", "40-59", "60+"};
        int[] counts = new int[names.length];
        for (List<JsonObject> activities : ccmMonth(request).values()) {
            counts[Math.min(minutesOf.applyAsInt(activities) / 20, names.length - 1)]++;
        }
        JsonArray bars = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject bar = new JsonObject();
            bar.addProperty("name", names[i]);
            bar.addProperty("value", String.valueOf(counts[i]));
            bars.add(bar);
        }
        return RestRoutes.ok(bars);
    }

    /** Stars the patient for the user ("flagged" true) or takes the star off. */
    RestRoutes.Reply ccmFlag(RestRoutes.Request request) {
        JsonObject patient = records.byId("patients", request.path.get("id"));
        if (patient == null || !request.body.has("flagged")) {
            return RestRoutes.fail(patient == null ? 404 : 400, patient == null ? "No such patient." : "Say whether the patient is flagged.");
        }
        List<String> flaggedBy = texts(patient.get("flaggedBy"));
        flaggedBy.remove(userId(request));
        if (request.body.get("flagged").getAsBoolean()) {
            flaggedBy.add(userId(request));
        }
        JsonArray ids = new JsonArray();
        flaggedBy.forEach(ids::add);
        JsonObject fields = new JsonObject();
        fields.add("flaggedBy", ids);
        records.update("patients", Records.text(patient, "id"), fields);
        return RestRoutes.ok("The patient's flag has been saved.");
    }

    /**
     * The month's CCM report of the account as a PDF (a data URL): a line a patient with its
     * billable, non-billable and total minutes.
     */
    RestRoutes.Reply ccmReport(RestRoutes.Request request) {
        YearMonth month = YearMonth.now().minusMonths(parse(query(request, "month"), 0));
        List<String> lines = new ArrayList<>();
        lines.add("CCM report " + month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)));
        for (Map.Entry<JsonObject, List<JsonObject>> entry : ccmMonth(request).entrySet()) {
            int billable = minutes(entry.getValue(), activity -> flag(activity, "billable"));
            int nonBillable = minutes(entry.getValue(), activity -> !flag(activity, "billable"));
            lines.add(Records.text(entry.getKey(), "fullName") + ": " + billable + " billable, " + nonBillable
                    + " non-billable, " + (billable + nonBillable) + " minutes");
        }
        JsonObject report = new JsonObject();
        report.addProperty("fileName", "ccm-report-" + month + ".pdf");
        report.addProperty("url", "data:application/pdf;base64,"
                + Base64.getEncoder().encodeToString(pdf(lines).getBytes(StandardCharsets.ISO_8859_1)));
        return RestRoutes.ok(report);
    }

    /** A one-page PDF showing the lines. */
    private static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>stream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj").append(objects[i]).append("endobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(offset -> pdf.append(String.format("%010d 00000 n \n", offset)));
        pdf.append("trailer<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
