// Stand-in for the app's REST server (not served here): the routes of the inbox (threads, their
// messages, participants and read state, contacts, message templates) and a file host serving
// the messages' attachments, working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * Handlers of MyInboxService's routes. Records: "threads" (subject, "participants" ids, who
 * marked it "attention", who "deletedBy" it), "comments" (the messages of a thread, by "chatId",
 * with "attachment" [{fileId, name}]), "messages" (one delivery of a comment to each other
 * participant, "userId" the recipient, with its read "status"; adding one sends the recipient
 * the socket event "message"), "files" (attachment contents, Base64 "data"), "msgTemplates" (canned
 * replies of "createdBy", counted in "usageCount") and "patients". People are looked up in
 * "users", then "patients".
 */
class InboxRoutes {

    private static final int TEMPLATES_PER_PAGE = 10;

    private final Records records;
    private String fileHost;

    InboxRoutes(Records records) {
        this.records = records;
    }

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    // ---- threads

    /**
     * A page of the user's threads, last changed first. Query: page, limit, status=Unread,
     * attention=true, participants (ids, comma separated), searchTerm, from, to, startDate and
     * endDate (yyyy-MM-dd).
     */
    RestRoutes.Reply threads(RestRoutes.Request request) {
        String me = userId(request);
        List<JsonObject> found = records.list("threads", thread -> isShownTo(thread, me) && matches(thread, me, request));
        found.sort(Comparator.comparing((JsonObject thread) -> Records.text(thread, "modified")).reversed());
        JsonArray page = new JsonArray();
        for (JsonObject thread : page(found, intParam(request, "page", 1), intParam(request, "limit", 15))) {
            page.add(summary(thread, me));
        }
        return RestRoutes.ok(page);
    }

    private boolean matches(JsonObject thread, String me, RestRoutes.Request request) {
        String id = Records.text(thread, "id");
        if ("Unread".equals(param(request, "status")) && unreadCount(id, me) == 0) {
            return false;
        }
        if ("true".equals(param(request, "attention")) && !contains(thread.getAsJsonArray("attention"), me)) {
            return false;
        }
        String participants = param(request, "participants");
        if (participants != null) {
            for (String participant : participants.split(",")) {
                if (!contains(thread.getAsJsonArray("participants"), participant)) {
                    return false;
                }
            }
        }
        String from = param(request, "from");
        if (from != null && !from.equals(Records.text(thread, "createdBy"))) {
            return false;
        }
        String to = param(request, "to");
        if (to != null && (to.equals(Records.text(thread, "createdBy")) || !contains(thread.getAsJsonArray("participants"), to))) {
            return false;
        }
        String day = Records.text(thread, "modified").substring(0, 10);
        String start = param(request, "startDate");
        String end = param(request, "endDate");
        if (start != null && day.compareTo(start) < 0 || end != null && day.compareTo(end) > 0) {
            return false;
        }
        String term = param(request, "searchTerm");
        if (term != null && !term.isEmpty()) {
            String text = term.toLowerCase(Locale.US);
            return Records.text(thread, "subject").toLowerCase(Locale.US).contains(text)
                    || !records.list("comments", comment -> id.equals(Records.text(comment, "chatId"))
                    && Records.text(comment, "message").toLowerCase(Locale.US).contains(text)).isEmpty();
        }
        return true;
    }

    /** Starts a thread: body to (ids), subject, message. */
    RestRoutes.Reply compose(RestRoutes.Request request) {
        JsonArray to = request.body.has("to") ? request.body.getAsJsonArray("to") : new JsonArray();
        String message = request.body("message");
        if (to.size() == 0) {
            return RestRoutes.fail(400, "Please choose a recipient.");
        }
        if (message == null || message.trim().isEmpty()) {
            return RestRoutes.fail(400, "Please add a message.");
        }
        String me = userId(request);
        JsonArray participants = new JsonArray();
        participants.add(me);
        for (JsonElement id : to) {
            if (!contains(participants, id.getAsString())) {
                participants.add(id);
            }
        }
        String subject = request.body("subject");
        JsonObject thread = new JsonObject();
        thread.addProperty("subject", subject == null || subject.isEmpty() ? firstWords(message) : subject);
        thread.add("participants", participants);
        thread.addProperty("createdBy", me);
        thread.addProperty("created", now());
        thread.addProperty("modified", now());
        thread.add("attention", new JsonArray());
        thread.add("deletedBy", new JsonArray());
        thread = records.add("threads", thread);
        addComment(thread, me, message, new JsonArray());
        return RestRoutes.ok(summary(records.byId("threads", Records.text(thread, "id")), me));
    }

    /** Takes the thread out of the user's inbox; a new message brings it back. */
    RestRoutes.Reply delete(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        JsonArray deletedBy = thread.getAsJsonArray("deletedBy");
        deletedBy.add(userId(request));
        JsonObject fields = new JsonObject();
        fields.add("deletedBy", deletedBy);
        records.update("threads", Records.text(thread, "id"), fields);
        return RestRoutes.ok("Message deleted.");
    }

    /** Marks the user's unread messages of the thread read; answers true. */
    RestRoutes.Reply markRead(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        String me = userId(request);
        String id = Records.text(thread, "id");
        for (JsonObject delivery : records.list("messages", message -> me.equals(Records.text(message, "userId"))
                && id.equals(Records.text(message, "chatId")) && "UnRead".equals(Records.text(message, "status")))) {
            JsonObject fields = new JsonObject();
            fields.addProperty("status", "Read");
            fields.addProperty("statusChangeTime", now());
            records.update("messages", Records.text(delivery, "id"), fields);
        }
        return RestRoutes.ok(new JsonPrimitive(true));
    }

    // ---- the messages of a thread

    /** A page (page, limit) of the thread's messages, newest first, each with who has read it. */
    RestRoutes.Reply comments(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        return RestRoutes.ok(commentsOf(Records.text(thread, "id"), intParam(request, "page", 1), intParam(request, "limit", 10)));
    }

    /** The messages of the user's latest thread with the patient. */
    RestRoutes.Reply patientComments(RestRoutes.Request request) {
        String me = userId(request);
        String patientId = request.path.get("id");
        List<JsonObject> threads = records.list("threads", thread -> isShownTo(thread, me)
                && contains(thread.getAsJsonArray("participants"), patientId));
        threads.sort(Comparator.comparing((JsonObject thread) -> Records.text(thread, "modified")).reversed());
        return RestRoutes.ok(threads.isEmpty() ? new JsonArray() : commentsOf(Records.text(threads.get(0), "id"), 1, 10));
    }

    /** Posts a reply: body message and attachment [{name, data (Base64)}]; one of them is needed. */
    RestRoutes.Reply postComment(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        String message = request.body("message");
        JsonArray files = request.body.has("attachment") ? request.body.getAsJsonArray("attachment") : new JsonArray();
        if ((message == null || message.trim().isEmpty()) && files.size() == 0) {
            return RestRoutes.fail(400, "Please add a message.");
        }
        JsonArray attachment = new JsonArray();
        for (JsonElement file : files) {
            JsonObject stored = new JsonObject();
            stored.addProperty("name", Records.text(file.getAsJsonObject(), "name"));
            stored.addProperty("data", Records.text(file.getAsJsonObject(), "data"));
            JsonObject ref = new JsonObject();
            ref.addProperty("fileId", Records.text(records.add("files", stored), "id"));
            ref.addProperty("name", Records.text(stored, "name"));
            attachment.add(ref);
        }
        JsonObject comment = addComment(thread, userId(request), message == null ? "" : message.trim(), attachment);
        return RestRoutes.ok(commentJson(comment));
    }

    // ---- participants

    RestRoutes.Reply participants(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        JsonArray people = new JsonArray();
        for (JsonElement id : thread.getAsJsonArray("participants")) {
            JsonObject person = person(id.getAsString());
            JsonObject participant = new JsonObject();
            participant.addProperty("id", id.getAsString());
            participant.addProperty("fullName", fullName(person));
            participant.addProperty("userName", person == null ? null : Records.text(person, "email"));
            participant.addProperty("aor", person == null ? null : Records.text(person, "aor"));
            participant.addProperty("imageURL", person == null ? null : Records.text(person, "imageURL"));
            participant.addProperty("active", person != null && !Boolean.FALSE.equals(bool(person, "active")));
            participant.addProperty("type", isPatient(id.getAsString()) ? "patient" : "provider");
            people.add(participant);
        }
        return RestRoutes.ok(people);
    }

    /** Adds people to the thread (forwarding it): body participants (ids). */
    RestRoutes.Reply addParticipants(RestRoutes.Request request) {
        JsonObject thread = threadOf(request);
        if (thread == null) {
            return noThread();
        }
        JsonArray added = request.body.has("participants") ? request.body.getAsJsonArray("participants") : new JsonArray();
        if (added.size() == 0) {
            return RestRoutes.fail(400, "Please choose a contact.");
        }
        JsonArray participants = thread.getAsJsonArray("participants");
        for (JsonElement id : added) {
            if (person(id.getAsString()) == null) {
                return RestRoutes.fail(404, "No such contact.");
            }
            if (!contains(participants, id.getAsString())) {
                participants.add(id);
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("participants", participants);
        records.update("threads", Records.text(thread, "id"), fields);
        return RestRoutes.ok("Participants added.");
    }

    /**
     * The people the user can write to: the care team (users of the same account) and the
     * patients, each as {title, memberType, members [{id, fullName}]}; with search, only names
     * containing it.
     */
    RestRoutes.Reply contacts(RestRoutes.Request request) {
        String me = userId(request);
        String account = Records.text(request.user, "accountId");
        String search = param(request, "search");
        Predicate<JsonObject> named = person -> search == null
                || fullName(person).toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US));
        JsonArray categories = new JsonArray();
        categories.add(category("Care team", "Provider", records.list("users", user -> !me.equals(Records.text(user, "id"))
                && account != null && account.equals(Records.text(user, "accountId")) && named.test(user))));
        categories.add(category("Patients", "Patient", records.list("patients", named)));
        return RestRoutes.ok(categories);
    }

    // ---- message templates

    /**
     * A page (page) of the user's templates whose subject or body contains search, with the
     * paging totals at the top of the answer.
     */
    RestRoutes.Reply templates(RestRoutes.Request request) {
        String me = userId(request);
        String search = param(request, "search") == null ? "" : param(request, "search").toLowerCase(Locale.US);
        List<JsonObject> found = records.list("msgTemplates", template -> me.equals(Records.text(template, "createdBy"))
                && (Records.text(template, "subject").toLowerCase(Locale.US).contains(search)
                || Records.text(template, "body").toLowerCase(Locale.US).contains(search)));
        int page = intParam(request, "page", 1);
        JsonArray templates = new JsonArray();
        for (JsonObject template : page(found, page, TEMPLATES_PER_PAGE)) {
            templates.add(template);
        }
        RestRoutes.Reply reply = RestRoutes.ok(templates);
        reply.body.addProperty("totalMessageCount", found.size());
        reply.body.addProperty("totalPage", (found.size() + TEMPLATES_PER_PAGE - 1) / TEMPLATES_PER_PAGE);
        reply.body.addProperty("currentPage", page);
        return reply;
    }

    /** Counts one use of the template, sent unchanged in the thread of body chatId. */
    RestRoutes.Reply templateUsage(RestRoutes.Request request) {
        JsonObject template = records.byId("msgTemplates", request.path.get("id"));
        if (template == null) {
            return RestRoutes.fail(404, "No such template.");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("usageCount", template.get("usageCount").getAsInt() + 1);
        fields.addProperty("lastUsedIn", request.body("chatId"));
        records.update("msgTemplates", request.path.get("id"), fields);
        return RestRoutes.ok("Template usage saved.");
    }

    // ---- records to answers

    private JsonObject summary(JsonObject thread, String me) {
        String id = Records.text(thread, "id");
        List<JsonObject> comments = records.list("comments", comment -> id.equals(Records.text(comment, "chatId")));
        comments.sort(Comparator.comparing(comment -> Records.text(comment, "created")));
        JsonObject last = comments.isEmpty() ? null : comments.get(comments.size() - 1);
        int unread = unreadCount(id, me);
        JsonObject summary = new JsonObject();
        summary.addProperty("id", id);
        summary.addProperty("subject", Records.text(thread, "subject"));
        JsonArray names = new JsonArray();
        for (JsonElement participant : thread.getAsJsonArray("participants")) {
            if (!me.equals(participant.getAsString())) {
                names.add(fullName(person(participant.getAsString())));
            }
        }
        summary.add("participants", names);
        summary.addProperty("commentCount", comments.size());
        summary.addProperty("commentCountUnread", unread);
        summary.addProperty("status", unread > 0 ? "UnRead" : "Read");
        summary.addProperty("modified", Records.text(thread, "modified"));
        if (last != null) {
            JsonObject lastJson = commentJson(last);
            for (String field : new String[]{"from", "fromName", "message", "created", "attachment"}) {
                summary.add(field, lastJson.get(field));
            }
            summary.add("fromImage", lastJson.get("fromURL"));
        }
        return summary;
    }

    private JsonArray commentsOf(String threadId, int page, int limit) {
        List<JsonObject> comments = records.list("comments", comment -> threadId.equals(Records.text(comment, "chatId")));
        comments.sort(Comparator.comparing((JsonObject comment) -> Records.text(comment, "created")).reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject comment : page(comments, page, limit)) {
            answer.add(commentJson(comment));
        }
        return answer;
    }

    /** A comment as the app reads it: sender, text, time, files (with their URL) and readers. */
    private JsonObject commentJson(JsonObject comment) {
        String from = Records.text(comment, "from");
        JsonObject sender = person(from);
        JsonObject json = new JsonObject();
        json.addProperty("id", Records.text(comment, "id"));
        json.addProperty("from", from);
        json.addProperty("fromName", fullName(sender));
        json.addProperty("fromURL", sender == null ? null : Records.text(sender, "imageURL"));
        json.addProperty("fromActive", sender != null);
        json.addProperty("message", Records.text(comment, "message"));
        json.addProperty("created", Records.text(comment, "created"));
        JsonArray attachment = new JsonArray();
        for (JsonElement file : comment.getAsJsonArray("attachment")) {
            JsonObject ref = file.getAsJsonObject();
            JsonObject link = new JsonObject();
            link.addProperty("name", Records.text(ref, "name"));
            link.addProperty("url", fileHost() + "files/" + Records.text(ref, "fileId") + "/" + Records.text(ref, "name"));
            attachment.add(link);
        }
        json.add("attachment", attachment);
        JsonArray seenBy = new JsonArray();
        String commentId = Records.text(comment, "id");
        for (JsonObject delivery : records.list("messages", message -> commentId.equals(Records.text(message, "commentId")))) {
            String recipient = Records.text(delivery, "userId");
            String[] name = fullName(person(recipient)).split(" ", 2);
            JsonObject reader = new JsonObject();
            reader.addProperty("recipient", recipient);
            reader.addProperty("status", Records.text(delivery, "status"));
            reader.addProperty("statusChangeTime", Records.text(delivery, "statusChangeTime"));
            reader.addProperty("firstName", name[0]);
            reader.addProperty("lastName", name.length > 1 ? name[1] : "");
            reader.addProperty("userType", isPatient(recipient) ? "Patient" : "Provider");
            seenBy.add(reader);
        }
        json.add("seenBy", seenBy);
        return json;
    }

    /**
     * Stores a comment of the thread and delivers it, unread, to each other participant (who
     * hears of it on the socket); the thread comes back for those who had deleted it.
     */
    private JsonObject addComment(JsonObject thread, String from, String message, JsonArray attachment) {
        String threadId = Records.text(thread, "id");
        JsonObject comment = new JsonObject();
        comment.addProperty("chatId", threadId);
        comment.addProperty("from", from);
        comment.addProperty("message", message);
        comment.addProperty("created", now());
        comment.add("attachment", attachment);
        comment = records.add("comments", comment);
        JsonObject threadFields = new JsonObject();
        threadFields.addProperty("modified", Records.text(comment, "created"));
        threadFields.add("deletedBy", new JsonArray());
        records.update("threads", threadId, threadFields);
        JsonObject json = commentJson(comment);
        for (JsonElement participant : thread.getAsJsonArray("participants")) {
            if (from.equals(participant.getAsString())) {
                continue;
            }
            JsonObject delivery = new JsonObject();
            delivery.addProperty("userId", participant.getAsString());
            delivery.addProperty("chatId", threadId);
            delivery.addProperty("commentId", Records.text(comment, "id"));
            delivery.addProperty("from", from);
            delivery.addProperty("fromName", Records.text(json, "fromName"));
            delivery.addProperty("fromFirstName", Records.text(json, "fromName").split(" ")[0]);
            delivery.addProperty("message", message);
            delivery.addProperty("created", Records.text(comment, "created"));
            delivery.add("attachment", json.get("attachment"));
            delivery.addProperty("status", "UnRead");
            records.add("messages", delivery);
        }
        return comment;
    }

    private int unreadCount(String threadId, String me) {
        return records.list("messages", message -> me.equals(Records.text(message, "userId"))
                && threadId.equals(Records.text(message, "chatId")) && "UnRead".equals(Records.text(message, "status"))).size();
    }

    /** The thread of the path's id, if the user is in it and has not deleted it. */
    private JsonObject threadOf(RestRoutes.Request request) {
        JsonObject thread = records.byId("threads", request.path.get("id"));
        return thread != null && isShownTo(thread, userId(request)) ? thread : null;
    }

    private static boolean isShownTo(JsonObject thread, String me) {
        return contains(thread.getAsJsonArray("participants"), me) && !contains(thread.getAsJsonArray("deletedBy"), me);
    }

    private static RestRoutes.Reply noThread() {
        return RestRoutes.fail(404, "No such message thread.");
    }

    private JsonObject person(String id) {
        JsonObject user = records.byId("users", id);
        return user != null ? user : records.byId("patients", id);
    }

    private boolean isPatient(String id) {
        return records.byId("patients", id) != null;
    }

    private static String fullName(JsonObject person) {
        return person == null ? "" : Records.text(person, "fullName");
    }

    private static JsonObject category(String title, String memberType, List<JsonObject> people) {
        JsonArray members = new JsonArray();
        for (JsonObject person : people) {
            JsonObject member = new JsonObject();
            member.addProperty("id", Records.text(person, "id"));
            member.addProperty("fullName", fullName(person));
            members.add(member);
        }
        JsonObject category = new JsonObject();
        category.addProperty("title", title);
        category.addProperty("memberType", memberType);
        category.add("members", members);
        return category;
    }

    private static Boolean bool(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsBoolean();
    }

    private static boolean contains(JsonArray ids, String id) {
        if (ids == null) {
            return false;
        }
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private static String param(RestRoutes.Request request, String name) {
        List<String> values = request.query == null ? null : request.query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(RestRoutes.Request request, String name, int fallback) {
        String value = param(request, name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    private static String firstWords(String message) {
        String text = message.trim();
        return text.length() <= 40 ? text : text.substring(0, 40);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // ---- the file host

    /**
     * The base URL of the host serving the attachments (like a storage service apart from the
     * REST server): GET files/{id}/{name} answers the file's bytes. Started on first use, on a
     * free loopback port, with daemon threads.
     */
    private synchronized String fileHost() {
        if (fileHost == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/files/", exchange -> {
                    String[] parts = exchange.getRequestURI().getPath().split("/");
                    JsonObject file = parts.length > 2 ? records.byId("files", parts[2]) : null;
                    byte[] data = file == null ? new byte[0] : Base64.getDecoder().decode(Records.text(file, "data"));
                    exchange.sendResponseHeaders(file == null ? 404 : 200, data.length == 0 ? -1 : data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(data);
                    }
                });
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                fileHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("file host did not start", e);
            }
        }
        return fileHost;
    }
}
