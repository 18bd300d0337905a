// Stand-in for the app's REST server (not served here): the routes of live help (call settings,
// contacts, recent calls) and of the video lobby, working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Handlers of LiveHelpWebService's and VideoLobbyWebService's routes. Records: "callPreferences"
 * (one a user), "liveHelpContacts" (by "ownerId"), "callHistory" (by "userId") and "videoLobby"
 * (one a visit; "userId" is its provider, so the provider hears its changes on the socket).
 */
class LiveHelpRoutes {

    /** The attendee (patient) status each lobby status sets. */
    private static final Map<String, String> ATTENDEE_STATUS = new HashMap<>();

    static {
        ATTENDEE_STATUS.put("checkIn", "checkedIn");
        ATTENDEE_STATUS.put("notReady", "notReady");
        ATTENDEE_STATUS.put("requestingCancel", "requestingCancel");
        ATTENDEE_STATUS.put("requestingCheckIn", "checkInRequested");
        ATTENDEE_STATUS.put("onBoard", "onBoard");
        ATTENDEE_STATUS.put("cancel", "canceled");
        ATTENDEE_STATUS.put("providerCompletedCall", "providerCompletedCall");
        ATTENDEE_STATUS.put("callCompleted", "completedVideoCall");
        ATTENDEE_STATUS.put("markedAsCompleted", "markedAsCompleted");
    }

    /** The lobby statuses the lobby screens take as a socket op of their own. */
    private static final List<String> LOBBY_OPS = Arrays.asList("checkIn", "requestingCancel", "notReady", "cancel");

    private final Records records;

    LiveHelpRoutes(Records records) {
        this.records = records;
    }

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    // ---- LiveHelpWebService

    /** The user's call settings; all off and no numbers while none are saved. */
    RestRoutes.Reply callPreferences(RestRoutes.Request request) {
        JsonObject saved = records.find("callPreferences", record -> userId(request).equals(Records.text(record, "userId")));
        JsonObject preferences = new JsonObject();
        for (String flag : new String[]{"acceptVideoCalls", "acceptVideoCallsStaff", "acceptVideoCallsPatient"}) {
            preferences.addProperty(flag, saved != null && saved.get(flag).getAsBoolean());
        }
        preferences.add("forwardNumbers", saved == null ? new JsonArray() : saved.get("forwardNumbers"));
        return RestRoutes.ok(preferences);
    }

    /**
     * Saves the call settings; "forwardNumbers" comes as JSON text. An active forwarding needs a
     * valid phone number (parsed as a US number when it has no country code).
     */
    RestRoutes.Reply saveCallPreferences(RestRoutes.Request request) {
        JsonArray numbers;
        try {
            numbers = JsonParser.parseString(request.body("forwardNumbers")).getAsJsonArray();
        } catch (RuntimeException e) {
            return RestRoutes.fail(400, "The forwarding numbers are not a JSON array.");
        }
        for (JsonElement element : numbers) {
            JsonObject forward = element.getAsJsonObject();
            if (forward.get("active").getAsBoolean() && !isPhoneNumber(Records.text(forward, "number"))) {
                return RestRoutes.fail(400, "Please enter a valid " + Records.text(forward, "description") + " number.");
            }
        }
        JsonObject fields = new JsonObject();
        for (String flag : new String[]{"acceptVideoCalls", "acceptVideoCallsStaff", "acceptVideoCallsPatient"}) {
            fields.addProperty(flag, request.body.get(flag).getAsBoolean());
        }
        fields.add("forwardNumbers", numbers);
        JsonObject saved = records.find("callPreferences", record -> userId(request).equals(Records.text(record, "userId")));
        if (saved == null) {
            fields.addProperty("userId", userId(request));
            records.add("callPreferences", fields);
        } else {
            records.update("callPreferences", Records.text(saved, "id"), fields);
        }
        return RestRoutes.ok("Your call settings have been saved.");
    }

    private static boolean isPhoneNumber(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return number != null && util.isValidNumber(util.parse(number, "US"));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /** The people the user can call: fullName and aor. */
    RestRoutes.Reply contacts(RestRoutes.Request request) {
        JsonArray contacts = new JsonArray();
        for (JsonObject contact : records.list("liveHelpContacts", record -> userId(request).equals(Records.text(record, "ownerId")))) {
            JsonObject shown = new JsonObject();
            shown.add("fullName", contact.get("fullName"));
            shown.add("aor", contact.get("aor"));
            contacts.add(shown);
        }
        return RestRoutes.ok(contacts);
    }

    /** The user's calls, newest first. */
    RestRoutes.Reply callHistory(RestRoutes.Request request) {
        List<JsonObject> calls = records.list("callHistory", record -> userId(request).equals(Records.text(record, "userId")));
        calls.sort((a, b) -> Records.text(b, "date").compareTo(Records.text(a, "date")));
        JsonArray history = new JsonArray();
        for (JsonObject call : calls) {
            call.remove("id");
            call.remove("userId");
            history.add(call);
        }
        return RestRoutes.ok(history);
    }

    // ---- VideoLobbyWebService

    /**
     * The lobby of the user's account: the visits of each provider, and a summary line a
     * provider (id, name, count of patients checked in and waiting).
     */
    RestRoutes.Reply videoLobby(RestRoutes.Request request) {
        String accountId = Records.text(request.user, "accountId");
        JsonArray summary = new JsonArray();
        JsonArray entries = new JsonArray();
        for (JsonObject provider : records.list("users", record -> accountId != null && accountId.equals(Records.text(record, "accountId")))) {
            String providerId = Records.text(provider, "id");
            List<JsonObject> visits = records.list("videoLobby", record -> providerId.equals(Records.text(record, "userId")));
            if (visits.isEmpty()) {
                continue;
            }
            int waiting = 0;
            for (JsonObject visit : visits) {
                String attendee = Records.text(visit, "attendeeStatus");
                if ("checkedIn".equals(attendee) || "patientReady".equals(attendee)) {
                    waiting++;
                }
                entries.add(entry(visit));
            }
            JsonObject line = new JsonObject();
            line.addProperty("id", providerId);
            line.addProperty("name", Records.text(provider, "fullName"));
            line.addProperty("count", String.valueOf(waiting));
            summary.add(line);
        }
        JsonObject lobby = new JsonObject();
        lobby.add("summary", summary);
        lobby.add("entries", entries);
        return RestRoutes.ok(lobby);
    }

    /**
     * Sets a visit's lobby status (body "status") and the attendee status it means; check-in
     * adds a check-in event, going on board gives the visit its meeting. Answers the visit.
     */
    RestRoutes.Reply videoLobbyStatus(RestRoutes.Request request) {
        if (!userId(request).equals(request.path.get("userId"))) {
            return RestRoutes.fail(403, "You cannot change this visit.");
        }
        JsonObject visit = records.byId("videoLobby", request.path.get("id"));
        String status = request.body("status");
        String attendee = status == null ? null : ATTENDEE_STATUS.get(status);
        if (visit == null || attendee == null) {
            return RestRoutes.fail(visit == null ? 404 : 400, visit == null ? "No such visit." : "Unknown status " + status + ".");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("lobbyStatus", status);
        fields.addProperty("attendeeStatus", attendee);
        if (status.equals("checkIn")) {
            JsonArray activities = visit.has("activities") ? visit.getAsJsonArray("activities") : new JsonArray();
            JsonObject checkIn = new JsonObject();
            checkIn.addProperty("type", "checkIn");
            checkIn.addProperty("time", now());
            activities.add(checkIn);
            fields.add("activities", activities);
        }
        if (status.equals("onBoard") && Records.text(visit, "meetingId") == null) {
            fields.addProperty("meetingId", "meeting-" + Records.text(visit, "id"));
        }
        return RestRoutes.ok(entry(records.update("videoLobby", Records.text(visit, "id"), fields)));
    }

    /**
     * The socket event "videoLobby" of a changed visit, as the lobby screens read it: "op" and
     * the visit in "data". A visit added or removed is "pull" (fetch the lobby again); a changed
     * one is named by its lobby status where the screens act on that status ("checkIn",
     * "requestingCancel", "notReady", "cancel"), otherwise it is "update".
     */
    static JsonObject lobbyEvent(String change, JsonObject visit) {
        String status = Records.text(visit, "lobbyStatus");
        String op = "pull";
        if (change.equals("update")) {
            op = LOBBY_OPS.contains(status) ? status : "update";
        }
        JsonObject event = new JsonObject();
        event.addProperty("op", op);
        event.add("data", entry(visit));
        return event;
    }

    /** A visit as the app reads it: its id as "_id", without the record's own fields. */
    private static JsonObject entry(JsonObject visit) {
        JsonObject entry = visit.deepCopy();
        entry.add("_id", entry.remove("id"));
        entry.remove("userId");
        return entry;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
