// Stand-in for the app's REST server (not served here): the routes of the framework's shell
// (module counts, patient summary, community forum, support contacts), working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Handlers of ShellWebService's routes. Records: the user's "Pending" "alerts", the "messages"
 * sent to the user that are not "Read", the "videoLobby" visits of the user that checked in,
 * "patients", "forumPosts" (a post of the public forum: "title", "authorName", "created",
 * "replies") and "supportContacts" ("title", "phone", "email", "hours").
 */
class ShellRoutes {

    private final Records records;

    ShellRoutes(Records records) {
        this.records = records;
    }

    /** The user's unread counts by module key, as texts. */
    RestRoutes.Reply moduleBadge(RestRoutes.Request request) {
        String userId = Records.text(request.user, "id");
        JsonObject counts = new JsonObject();
        counts.addProperty("alerts", String.valueOf(records.list("alerts",
                alert -> userId.equals(Records.text(alert, "userId")) && "Pending".equals(Records.text(alert, "status"))).size()));
        counts.addProperty("messages", String.valueOf(records.list("messages",
                message -> userId.equals(Records.text(message, "userId")) && !"Read".equals(Records.text(message, "status"))).size()));
        counts.addProperty("videoLobby", String.valueOf(records.list("videoLobby",
                visit -> userId.equals(Records.text(visit, "userId")) && "checkIn".equals(Records.text(visit, "lobbyStatus"))).size()));
        return RestRoutes.ok(counts);
    }

    RestRoutes.Reply patientSummary(RestRoutes.Request request) {
        JsonObject patient = records.byId("patients", request.path.get("id"));
        if (patient == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("patientId", Records.text(patient, "id"));
        summary.addProperty("name", Records.text(patient, "fullName"));
        summary.addProperty("imageUrl", Records.text(patient, "imageURL"));
        summary.addProperty("aor", Records.text(patient, "aor"));
        summary.addProperty("gender", Records.text(patient, "gender"));
        return RestRoutes.ok(summary);
    }

    /** The forum's posts, newest first. */
    RestRoutes.Reply forumPosts(RestRoutes.Request request) {
        List<JsonObject> posts = records.list("forumPosts", post -> true);
        posts.sort(Comparator.comparing((JsonObject post) -> Records.text(post, "created")).reversed());
        JsonArray list = new JsonArray();
        posts.forEach(list::add);
        return RestRoutes.ok(list);
    }

    RestRoutes.Reply supportContacts(RestRoutes.Request request) {
        JsonArray list = new JsonArray();
        records.list("supportContacts", contact -> true).forEach(list::add);
        return RestRoutes.ok(list);
    }
}
