// Stand-in for the app's REST server (not served here): its routes, working on the records.
package com.selbevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's route table: each route is a method, a path pattern ("users/disclaimers/{id}"),
 * whether it needs a session, and its handler. Answers are JSON objects with "success" and
 * "message", as the app's callbacks read them. Add a route with one {@link #add} line in the
 * constructor and its handler below.
 */
public class RestRoutes {

    /** The request header that carries the session token. */
    public static final String SESSION_HEADER = "sessionToken";

    /** One request as a handler sees it. */
    public static class Request {
        public final Map<String, String> path = new HashMap<>();
        public Map<String, List<String>> query;
        public JsonObject body;
        /** The signed-in user of the session (a copy of the "users" record); null on open routes. */
        public JsonObject user;

        public String body(String field) {
            return Records.text(body, field);
        }
    }

    /** An answer: the HTTP status and the JSON body. */
    public static class Reply {
        public final int status;
        public final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean needsSession;
        final Function<Request, Reply> handler;

        Route(String method, String path, boolean needsSession, Function<Request, Reply> handler) {
            this.method = method;
            this.needsSession = needsSession;
            this.handler = handler;
            Matcher names = Pattern.compile("\\{(\\w+)}").matcher(path);
            while (names.find()) {
                this.names.add(names.group(1));
            }
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
        }
    }

    private final Records records;
    private final List<Route> routes = new ArrayList<>();

    public RestRoutes(Records records) {
        this.records = records;
        // UserWebService
        add("POST", "login", false, this::login);
        add("POST", "login/sso", false, this::loginWithToken);
        add("POST", "users/forgot-password", false, this::forgotPassword);
        add("POST", "users/password", true, this::changeExpiredPassword);
        add("PUT", "users/password", true, this::setNewPassword);
        add("PUT", "users/disclaimers/{id}", true, this::acceptDisclaimer);
        // LiveHelpWebService, VideoLobbyWebService (handlers in LiveHelpRoutes)
        LiveHelpRoutes liveHelp = new LiveHelpRoutes(records);
        add("GET", "livehelp/preferences", true, liveHelp::callPreferences);
        add("PUT", "livehelp/preferences", true, liveHelp::saveCallPreferences);
        add("GET", "livehelp/contacts", true, liveHelp::contacts);
        add("GET", "livehelp/history", true, liveHelp::callHistory);
        add("GET", "videolobby", true, liveHelp::videoLobby);
        add("PUT", "videolobby/{id}/users/{userId}/status", true, liveHelp::videoLobbyStatus);
        // MyInboxService (handlers in InboxRoutes)
        InboxRoutes inbox = new InboxRoutes(records);
        add("GET", "inbox/threads", true, inbox::threads);
        add("POST", "inbox/threads", true, inbox::compose);
        add("DELETE", "inbox/threads/{id}", true, inbox::delete);
        add("PUT", "inbox/threads/{id}/read", true, inbox::markRead);
        add("GET", "inbox/threads/{id}/comments", true, inbox::comments);
        add("POST", "inbox/threads/{id}/comments", true, inbox::postComment);
        add("GET", "inbox/threads/{id}/participants", true, inbox::participants);
        add("POST", "inbox/threads/{id}/participants", true, inbox::addParticipants);
        add("GET", "inbox/patients/{id}/comments", true, inbox::patientComments);
        add("GET", "inbox/contacts", true, inbox::contacts);
        add("GET", "inbox/templates", true, inbox::templates);
        add("POST", "inbox/templates/{id}/usage", true, inbox::templateUsage);
        // The alert calls of DoctorPatientWebService and DashBoardWebService (handlers in AlertRoutes)
        AlertRoutes alerts = new AlertRoutes(records);
        add("GET", "alerts", true, alerts::alertList);
        add("GET", "alerts/patients/{id}", true, alerts::patientAlerts);
        add("GET", "alerts/patients/{id}/details", true, alerts::alertDetails);
        add("GET", "alerts/patients/{id}/stats", true, alerts::alertStats);
        add("PUT", "alerts/patients/{id}/resolve", true, alerts::resolveAll);
        add("PUT", "alerts/{id}/resolve", true, alerts::resolve);
        add("PUT", "alerts/{id}/read", true, alerts::read);
        add("GET", "alerts/{id}/notes", true, alerts::alertNotes);
        add("POST", "alerts/{id}/notes", true, alerts::addNote);
        add("GET", "patients/{id}/notes", true, alerts::patientNotes);
        add("GET", "dashboard/alerts", true, alerts::dashboardAlerts);
        // EducationWebServiceV2, HealthTrackerWebservice, VitalsWebservice2 (handlers in HealthEduRoutes)
        HealthEduRoutes healthEdu = new HealthEduRoutes(records);
        add("GET", "education/menus", true, healthEdu::educationTopMenu);
        add("GET", "education/menus/{id}", true, healthEdu::educationSubMenu);
        add("GET", "healthtracker", true, healthEdu::healthTrackerDay);
        add("GET", "graphs", true, healthEdu::graphList);
        add("GET", "graphs/details", true, healthEdu::graphDetails);
        add("GET", "vitals/guidance", true, healthEdu::vitalGuidance);
        // The app's shell (handlers in AppRoutes)
        AppRoutes app = new AppRoutes(records);
        add("POST", "users/access-requests", false, app::requestAccess);
        add("GET", "api/v2/components.json", false, app::statusComponents);
        add("GET", "users/profile/suffixes", true, app::suffixes);
        add("GET", "users/profile", true, app::profile);
        add("PUT", "users/profile", true, app::saveProfile);
        add("GET", "users/preferences", true, app::preferences);
        add("PUT", "users/preferences", true, app::savePreferences);
        add("GET", "users/notifications", true, app::notifications);
        add("PUT", "users/notifications", true, app::saveNotifications);
        // TaskManagerWebService, AddTaskwebservice, CarePlanWebService (handlers in TaskRoutes)
        TaskRoutes tasks = new TaskRoutes(records);
        add("GET", "taskmanager/tasks", true, tasks::tasks);
        add("GET", "taskmanager/goals", true, tasks::goalList);
        add("POST", "taskmanager/goals", true, tasks::addGoal);
        add("GET", "taskmanager/assignees", true, tasks::people);
        add("GET", "taskmanager/templates", true, tasks::templates);
        add("POST", "taskmanager/templates", true, tasks::addFromTemplates);
        add("POST", "taskmanager/problems/{problemId}/goals/{goalId}/tasks", true, tasks::addTask);
        add("PUT", "taskmanager/problems/{problemId}/goals/{goalId}", true, tasks::updateGoal);
        add("DELETE", "taskmanager/problems/{problemId}/goals/{goalId}", true, tasks::deleteGoal);
        add("PUT", "taskmanager/problems/{problemId}/goals/{goalId}/tasks/{taskId}", true, tasks::updateTask);
        add("PUT", "taskmanager/problems/{problemId}/goals/{goalId}/tasks/{taskId}/status", true, tasks::taskStatus);
        add("GET", "taskmanager/problems/{problemId}/goals/{goalId}/tasks/{taskId}/comments", true, tasks::taskComments);
        add("POST", "taskmanager/problems/{problemId}/goals/{goalId}/tasks/{taskId}/comments", true, tasks::addTaskComment);
        add("GET", "careplan/patients/{id}", true, tasks::planOfCare);
        add("POST", "careplan/patients/{id}/templates", true, tasks::addFromTemplates);
        add("POST", "patients/{id}/notes", true, tasks::addPatientNote);
        // The dashboard calls of DoctorPatientWebService and DashBoardWebService (handlers in DashboardRoutes)
        DashboardRoutes dashboard = new DashboardRoutes(records);
        add("GET", "dashboard/alert-view", true, dashboard::alertView);
        add("PUT", "dashboard/alert-view", true, dashboard::saveAlertView);
        add("GET", "dashboard/columns", true, dashboard::columns);
        add("PUT", "dashboard/columns", true, dashboard::saveColumns);
        add("GET", "dashboard/patients", true, dashboard::patients);
        add("GET", "patients/search", true, dashboard::search);
        add("GET", "ccm/columns", true, dashboard::ccmColumns);
        add("GET", "ccm/patients", true, dashboard::ccmPatients);
        add("PUT", "ccm/patients/{id}/flag", true, dashboard::ccmFlag);
        add("GET", "ccm/charts/activities", true, dashboard::activityChart);
        add("GET", "ccm/charts/minutes", true, dashboard::minutesChart);
        add("GET", "ccm/charts/revenue", true, dashboard::revenueChart);
        add("GET", "ccm/report", true, dashboard::ccmReport);
        // The framework's shell: ShellWebService (handlers in ShellRoutes)
        ShellRoutes shell = new ShellRoutes(records);
        add("GET", "users/badges", true, shell::moduleBadge);
        add("GET", "patients/{id}/summary", true, shell::patientSummary);
        add("GET", "community/posts", true, shell::forumPosts);
        add("GET", "support/contacts", true, shell::supportContacts);
        // The patient record: MedicalSummaryWebServices, MyProfileWebService, VitalAlertWebservice (handlers in RecordRoutes)
        RecordRoutes record = new RecordRoutes(records);
        add("GET", "patients/{id}/profile", true, record::profile);
        add("GET", "patients/{id}/summary/pdf", true, record::pdfSummary);
        add("PUT", "patients/{id}/race", true, record::saveRace);
        add("PUT", "patients/{id}/language", true, record::saveLanguage);
        add("PUT", "patients/{id}/programs", true, record::savePrograms);
        add("PUT", "patients/{id}/diseases/secondary", true, record::saveSecondaryDisease);
        add("GET", "patients/{id}/vitals", true, record::patientVitals);
        add("PUT", "patients/{id}/vitals", true, record::saveActiveVitals);
        add("GET", "patients/{id}/vitals/{vital}/thresholds", true, record::thresholds);
        add("PUT", "patients/{id}/vitals/{vital}/thresholds", true, record::saveThresholds);
        add("GET", "patients/{id}/vitals/{vital}/account-thresholds", true, record::accountThresholds);
        add("GET", "programs", true, record::programs);
        add("GET", "lookups/{type}", true, record::lookup);
        add("GET", "calendar/events", true, record::monthEvents);
        add("GET", "calendar/events/upcoming", true, record::upcomingEvents);
        add("GET", "calendar/types", true, record::calendarTypes);
        // Patient management: PatientManagementWebService, DoctorPatientWebService.getProgramsFromAccounts (handlers in PatientRoutes)
        PatientRoutes patients = new PatientRoutes(records);
        add("GET", "patients", true, patients::patients);
        add("POST", "patients", true, patients::createPatient);
        add("POST", "patients/invitations", true, patients::invitePatient);
        add("GET", "accounts", true, patients::accounts);
        add("GET", "accounts/providers", true, patients::providers);
        add("GET", "accounts/programs", true, patients::programs);
        add("GET", "affiliation-codes", true, patients::affiliationCodes);
        add("GET", "applications", true, patients::applications);
        // CCM time tracking and transitional billing: CcmWebService, DoctorTransitionalBillingWebService (handlers in TimeTrackRoutes)
        TimeTrackRoutes timeTrack = new TimeTrackRoutes(records);
        add("GET", "ccm/patients/{id}/activities", true, timeTrack::activities);
        add("POST", "ccm/patients/{id}/activities", true, timeTrack::addActivity);
        add("PUT", "ccm/activities/{id}", true, timeTrack::updateActivity);
        add("DELETE", "ccm/activities/{id}", true, timeTrack::deleteActivity);
        add("GET", "ccm/activity-types", true, timeTrack::activityTypes);
        add("GET", "ccm/patients/{id}/providers", true, timeTrack::providers);
        add("GET", "ccm/patients/{id}/history", true, timeTrack::history);
        add("GET", "ccm/patients/{id}/report", true, timeTrack::report);
        add("GET", "transitional-billing/patients/{id}/discharges", true, timeTrack::discharges);
        add("GET", "transitional-billing/discharges/{id}/events", true, timeTrack::events);
        add("PUT", "transitional-billing/events/{id}", true, timeTrack::changeEvent);
    }

    private void add(String method, String path, boolean needsSession, Function<Request, Reply> handler) {
        routes.add(new Route(method, path, needsSession, handler));
    }

    /**
     * Answers one request: finds its route, checks the session when the route needs one, and
     * runs the handler.
     */
    public Reply handle(String method, String path, Map<String, List<String>> query, String sessionToken, String body) {
        String route = path.startsWith("/") ? path.substring(1) : path;
        for (Route candidate : routes) {
            Matcher matcher = candidate.pattern.matcher(route);
            if (!candidate.method.equals(method) || !matcher.matches()) {
                continue;
            }
            Request request = new Request();
            for (int i = 0; i < candidate.names.size(); i++) {
                request.path.put(candidate.names.get(i), matcher.group(i + 1));
            }
            request.query = query;
            if (candidate.needsSession) {
                JsonObject session = records.find("sessions",
                        record -> sessionToken != null && sessionToken.equals(Records.text(record, "token")));
                request.user = session == null ? null : records.byId("users", Records.text(session, "userId"));
                if (request.user == null) {
                    return fail(401, "Your session has expired. Please log in again.");
                }
            }
            try {
                JsonElement parsed = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                request.body = parsed.getAsJsonObject();
            } catch (RuntimeException e) {
                return fail(400, "The request is not a JSON object.");
            }
            return candidate.handler.apply(request);
        }
        return fail(404, "No route " + method + " " + route);
    }

    /** success 1 with the message (text or JSON). */
    static Reply ok(Object message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", 1);
        if (message instanceof JsonElement) {
            body.add("message", (JsonElement) message);
        } else {
            body.addProperty("message", String.valueOf(message));
        }
        return new Reply(200, body);
    }

    /** success 0 with the message. */
    static Reply fail(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", 0);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    // ---- UserWebService

    private Reply login(Request request) {
        String email = request.body("email");
        String password = request.body("password");
        JsonObject user = records.find("users", record -> email != null && email.equalsIgnoreCase(Records.text(record, "email")));
        if (user == null || password == null || !password.equals(Records.text(user, "password"))) {
            return fail(401, "Invalid e-mail or password.");
        }
        return startSession(user);
    }

    private Reply loginWithToken(Request request) {
        String token = request.body("token");
        JsonObject user = records.find("users", record -> token != null && token.equals(Records.text(record, "ssoToken")));
        if (user == null) {
            return fail(401, "The sign-on session is not valid. Please sign on again.");
        }
        return startSession(user);
    }

    /**
     * Opens a session for the user and answers with it: the user (without secrets) under "user",
     * the token under "session", the user's timeout, brand and password settings at the top and
     * the app's update info under "message".
     */
    private Reply startSession(JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString());
        session.addProperty("userId", Records.text(user, "id"));
        records.add("sessions", session);

        JsonObject message = new JsonObject();
        JsonObject appInfo = records.find("appInfo", record -> true);
        message.add("appInfo", appInfo == null ? new JsonObject() : appInfo);
        Reply reply = ok(message);
        user.remove("password");
        user.remove("ssoToken");
        reply.body.add("user", user);
        reply.body.add("session", session.get("token"));
        for (String field : new String[]{"timeout", "brandLink", "brandUrl", "recordCall", "passwordExpired"}) {
            if (user.has(field)) {
                reply.body.add(field, user.get(field));
            }
        }
        return reply;
    }

    private Reply forgotPassword(Request request) {
        String email = request.body("email");
        JsonObject user = records.find("users", record -> email != null && email.equalsIgnoreCase(Records.text(record, "email")));
        if (user == null) {
            return fail(404, "No account uses this e-mail address.");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("userId", Records.text(user, "id"));
        reset.addProperty("email", Records.text(user, "email"));
        records.add("passwordResets", reset);
        return ok("Instructions to reset your password have been sent to " + Records.text(user, "email") + ".");
    }

    private Reply changeExpiredPassword(Request request) {
        String current = request.body("currentPassword");
        JsonObject stored = records.byId("users", Records.text(request.user, "id"));
        if (current == null || !current.equals(Records.text(stored, "password"))) {
            return fail(400, "The current password is not correct.");
        }
        return savePassword(request, "passwordExpired");
    }

    private Reply setNewPassword(Request request) {
        return savePassword(request, "requirePasswordChange");
    }

    private Reply savePassword(Request request, String flagToClear) {
        String password = request.body("password");
        if (password == null || password.isEmpty()) {
            return fail(400, "Please enter a password.");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("password", password);
        fields.addProperty(flagToClear, false);
        records.update("users", Records.text(request.user, "id"), fields);
        return ok("Your password has been changed.");
    }

    /**
     * Records the acceptance and clears the user's flag for that disclaimer: the provider terms
     * of service or the health tracker (symptom) disclaimer.
     */
    private Reply acceptDisclaimer(Request request) {
        String id = request.path.get("id");
        JsonObject disclaimers = request.user.has("disclaimers") ? request.user.getAsJsonObject("disclaimers") : new JsonObject();
        String flag = null;
        if (disclaimers.has("providerToS") && id.equals(Records.text(disclaimers.getAsJsonObject("providerToS"), "id"))) {
            flag = "showProviderTermsOfServiceDisclaimer";
        } else if (disclaimers.has("healthTrackerDisclaimer")
                && id.equals(Records.text(disclaimers.getAsJsonObject("healthTrackerDisclaimer"), "id"))) {
            flag = "showSymptomDisclaimer";
        }
        if (flag == null) {
            return fail(404, "No such disclaimer.");
        }
        JsonObject acceptance = new JsonObject();
        acceptance.addProperty("userId", Records.text(request.user, "id"));
        acceptance.addProperty("disclaimerId", id);
        records.add("disclaimerAcceptances", acceptance);
        JsonObject fields = new JsonObject();
        fields.addProperty(flag, false);
        records.update("users", Records.text(request.user, "id"), fields);
        return ok("Disclaimer accepted.");
    }
}
