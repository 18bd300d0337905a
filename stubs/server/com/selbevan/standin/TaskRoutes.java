// Stand-in for the app's REST server (not served here): the routes of the task manager and the
// plan of care (problems, goals, tasks, templates, task comments, patient notes), working on the
// records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Handlers of TaskManagerWebService's, AddTaskwebservice's and CarePlanWebService's routes.
 * Records: "problems" (one a problem of an owner, "ownerId": its goals, each with its tasks;
 * "patientId" and "patientAdded" when it belongs to a patient's plan of care), "taskTemplates"
 * (goals with their tasks) and "notes" (a patient's notes, as the alert routes keep them).
 * People in a task are {_id, fullName}; a task's "source" is "taskManager" or "planOfCare".
 */
class TaskRoutes {

    private final Records records;

    TaskRoutes(Records records) {
        this.records = records;
    }

    private static String userId(RestRoutes.Request request) {
        return Records.text(request.user, "id");
    }

    private static List<String> query(RestRoutes.Request request, String name) {
        List<String> values = request.query == null ? null : request.query.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    // ---- lists

    /**
     * The tasks of the user ("careTeam" false: assigned to the user; true: created by the user for
     * others), without plan of care tasks when "isMydata" is false, narrowed by the filter lists
     * (priority[], status[], createdBy[], assignedTo[], relatedPatient[]); by problem and goal.
     */
    RestRoutes.Reply tasks(RestRoutes.Request request) {
        String me = userId(request);
        boolean careTeam = "true".equals(first(request, "careTeam"));
        boolean withPlanOfCare = !"false".equals(first(request, "isMydata"));
        JsonArray answer = new JsonArray();
        for (JsonObject problem : records.list("problems", record -> true)) {
            JsonObject shown = shownProblem(problem, task -> {
                String assignee = personId(task, "assignedTo");
                boolean mine = careTeam ? me.equals(personId(task, "createdBy")) && !me.equals(assignee) : me.equals(assignee);
                return mine && (withPlanOfCare || !"planOfCare".equals(Records.text(task, "source"))) && matches(request, task);
            });
            if (shown != null) {
                answer.add(shown);
            }
        }
        return RestRoutes.ok(answer);
    }

    /** The plan of care of the patient: the tasks related to them, by diagnosis and goal. */
    RestRoutes.Reply planOfCare(RestRoutes.Request request) {
        String patientId = request.path.get("id");
        JsonArray problems = new JsonArray();
        for (JsonObject problem : records.list("problems", record -> true)) {
            JsonObject shown = shownProblem(problem, task -> patientId.equals(personId(task, "relatedPatient")) && matches(request, task));
            if (shown != null) {
                problems.add(shown);
            }
        }
        JsonObject message = new JsonObject();
        message.add("problems", problems);
        return RestRoutes.ok(message);
    }

    /** The problem as the app reads it, holding only the goals with tasks that pass; null if none. */
    private static JsonObject shownProblem(JsonObject problem, Predicate<JsonObject> keep) {
        JsonArray goals = new JsonArray();
        for (JsonElement element : problem.getAsJsonArray("goals")) {
            JsonObject goal = element.getAsJsonObject();
            JsonArray tasks = new JsonArray();
            for (JsonElement task : goal.getAsJsonArray("tasks")) {
                if (keep.test(task.getAsJsonObject())) {
                    tasks.add(task);
                }
            }
            if (tasks.size() > 0) {
                goal.add("tasks", tasks);
                goal.add("ownerId", problem.get("ownerId"));
                goals.add(goal);
            }
        }
        if (goals.size() == 0) {
            return null;
        }
        JsonObject shown = problem.deepCopy();
        shown.add("_id", shown.remove("id"));
        shown.add("goals", goals);
        return shown;
    }

    private static boolean matches(RestRoutes.Request request, JsonObject task) {
        return in(query(request, "status[]"), Records.text(task, "status"))
                && in(query(request, "priority[]"), Records.text(task, "priority"))
                && in(query(request, "createdBy[]"), personId(task, "createdBy"))
                && in(query(request, "assignedTo[]"), personId(task, "assignedTo"))
                && in(query(request, "relatedPatient[]"), personId(task, "relatedPatient"));
    }

    private static boolean in(List<String> allowed, String value) {
        return allowed.isEmpty() || allowed.contains(value);
    }

    private static String first(RestRoutes.Request request, String name) {
        List<String> values = query(request, name);
        return values.isEmpty() ? null : values.get(0);
    }

    private static String personId(JsonObject task, String field) {
        JsonElement person = task.get(field);
        return person == null || !person.isJsonObject() ? null : Records.text(person.getAsJsonObject(), "_id");
    }

    /** The goals of the user's problems, for the goal picker. */
    RestRoutes.Reply goalList(RestRoutes.Request request) {
        JsonArray answer = new JsonArray();
        for (JsonObject problem : records.list("problems", record -> userId(request).equals(Records.text(record, "ownerId")))) {
            for (JsonElement element : problem.getAsJsonArray("goals")) {
                JsonObject goal = new JsonObject();
                goal.add("title", element.getAsJsonObject().get("goalLabel"));
                goal.add("goalId", element.getAsJsonObject().get("_id"));
                goal.addProperty("problemId", Records.text(problem, "id"));
                goal.add("userId", problem.get("ownerId"));
                answer.add(goal);
            }
        }
        return RestRoutes.ok(answer);
    }

    /** Providers ("np") or patients of the user's account whose name holds "search". */
    RestRoutes.Reply people(RestRoutes.Request request) {
        String search = String.valueOf(first(request, "search")).toLowerCase(Locale.US);
        String accountId = Records.text(request.user, "accountId");
        String collection = "patient".equals(first(request, "type")) ? "patients" : "users";
        JsonArray answer = new JsonArray();
        for (JsonObject person : records.list(collection, record -> accountId != null && accountId.equals(Records.text(record, "accountId"))
                && Records.text(record, "fullName").toLowerCase(Locale.US).contains(search))) {
            JsonObject found = new JsonObject();
            found.add("id", person.get("id"));
            found.add("fullName", person.get("fullName"));
            answer.add(found);
        }
        return RestRoutes.ok(answer);
    }

    // ---- adding

    /**
     * A new goal with its first task (titles and links as [{language, text}], people as ids),
     * in a new problem of the user; answers its problemId and goalId.
     */
    RestRoutes.Reply addGoal(RestRoutes.Request request) {
        JsonObject body = request.body;
        String goalLabel = firstText(body.get("title"));
        JsonObject taskBody = body.has("task") ? body.getAsJsonObject("task") : new JsonObject();
        if (goalLabel.isEmpty()) {
            return RestRoutes.fail(400, "Please add a goal.");
        }
        JsonObject task = newTask(request, firstText(taskBody.get("title")), taskBody,
                body.has("source") ? Records.text(body, "source") : "taskManager");
        if (task == null) {
            return RestRoutes.fail(400, "Please add a task and its assignee.");
        }
        task.addProperty("links", firstText(taskBody.get("links")));
        JsonObject goal = newGoal(goalLabel, firstText(body.get("links")), null);
        goal.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        goal.getAsJsonArray("tasks").add(task);
        JsonObject problem = newProblem(request, goal, personId(task, "relatedPatient"));
        JsonObject answer = new JsonObject();
        answer.addProperty("problemId", Records.text(problem, "id"));
        answer.add("goalId", goal.get("_id"));
        return RestRoutes.ok(answer);
    }

    /** A task added to a goal (label, people as {id, fullName}); answers the task. */
    RestRoutes.Reply addTask(RestRoutes.Request request) {
        JsonObject problem = records.byId("problems", request.path.get("problemId"));
        JsonObject goal = problem == null ? null : goal(problem, request.path.get("goalId"));
        if (goal == null) {
            return RestRoutes.fail(404, "No such goal.");
        }
        JsonObject task = newTask(request, Records.text(request.body, "taskLabel"), request.body, "taskManager");
        if (task == null) {
            return RestRoutes.fail(400, "Please add a task and its assignee.");
        }
        task.add("links", request.body.get("links"));
        goal.getAsJsonArray("tasks").add(task);
        records.update("problems", Records.text(problem, "id"), goals(problem));
        return RestRoutes.ok(task);
    }

    /**
     * Tasks from the chosen templates ("goals"), assigned to the user, for the patient named by
     * the path (plan of care) or by "relatedPatient" (task manager), in a new problem.
     */
    RestRoutes.Reply addFromTemplates(RestRoutes.Request request) {
        String patientId = request.path.containsKey("id") ? request.path.get("id") : Records.text(request.body, "relatedPatient");
        String source = request.path.containsKey("id") ? "planOfCare" : "taskManager";
        JsonArray chosen = request.body.has("goals") ? request.body.getAsJsonArray("goals") : new JsonArray();
        if (chosen.size() == 0) {
            return RestRoutes.fail(400, "Please choose a template.");
        }
        JsonObject problem = null;
        int added = 0;
        for (JsonElement element : chosen) {
            JsonObject template = records.byId("taskTemplates", Records.text(element.getAsJsonObject(), "_id"));
            if (template == null) {
                return RestRoutes.fail(404, "No such template.");
            }
            JsonObject goal = newGoal(Records.text(template, "goalLabel"), "", Records.text(template, "id"));
            for (JsonElement templateTask : template.getAsJsonArray("tasks")) {
                JsonObject people = templateTask.getAsJsonObject().deepCopy();
                people.addProperty("assignedTo", userId(request));
                people.addProperty("relatedPatient", patientId);
                goal.getAsJsonArray("tasks").add(newTask(request, Records.text(people, "taskLabel"), people, source));
                added++;
            }
            if (problem == null) {
                problem = newProblem(request, goal, patientId);
            } else {
                problem.getAsJsonArray("goals").add(goal);
                records.update("problems", Records.text(problem, "id"), goals(problem));
            }
        }
        return RestRoutes.ok(added + " tasks added.");
    }

    /** The templates: goals with their tasks. */
    RestRoutes.Reply templates(RestRoutes.Request request) {
        JsonArray goals = new JsonArray();
        for (JsonObject template : records.list("taskTemplates", record -> true)) {
            template.add("_id", template.remove("id"));
            goals.add(template);
        }
        JsonObject message = new JsonObject();
        message.add("goals", goals);
        return RestRoutes.ok(message);
    }

    /**
     * A task from its label and body (status, priority, dates, "assignedTo", "relatedPatient"
     * as ids or {id, fullName}); created by the user. Null without a label or an assignee.
     */
    private JsonObject newTask(RestRoutes.Request request, String label, JsonObject body, String source) {
        JsonObject assignee = person("users", idOf(body.get("assignedTo")));
        if (label == null || label.trim().isEmpty() || assignee == null) {
            return null;
        }
        JsonObject task = new JsonObject();
        task.addProperty("_id", UUID.randomUUID().toString());
        task.addProperty("taskLabel", label.trim());
        JsonArray title = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("language", "en");
        text.addProperty("text", label.trim());
        title.add(text);
        task.add("title", title);
        task.addProperty("taskType", body.has("taskType") ? Records.text(body, "taskType") : "provider");
        task.addProperty("status", body.has("status") ? Records.text(body, "status") : "open");
        task.addProperty("priority", Records.text(body, "priority"));
        task.addProperty("startDate", body.has("startDate") ? Records.text(body, "startDate") : now());
        task.addProperty("dueDate", Records.text(body, "dueDate"));
        task.addProperty("source", source);
        task.add("createdBy", person("users", userId(request)));
        task.add("assignedTo", assignee);
        task.add("relatedPatient", person("patients", idOf(body.get("relatedPatient"))));
        task.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        task.add("comments", new JsonArray());
        return task;
    }

    private static JsonObject newGoal(String label, String links, String templateId) {
        JsonObject goal = new JsonObject();
        goal.addProperty("_id", UUID.randomUUID().toString());
        goal.addProperty("goalLabel", label);
        goal.addProperty("links", links);
        goal.addProperty("goalTemplateId", templateId);
        goal.addProperty("startDate", now());
        goal.add("attachments", new JsonArray());
        goal.add("tasks", new JsonArray());
        return goal;
    }

    private JsonObject newProblem(RestRoutes.Request request, JsonObject goal, String patientId) {
        JsonObject problem = new JsonObject();
        problem.addProperty("ownerId", userId(request));
        problem.addProperty("patientId", patientId);
        problem.addProperty("title", "");
        JsonArray goals = new JsonArray();
        goals.add(goal);
        problem.add("goals", goals);
        return records.add("problems", problem);
    }

    // ---- changing

    /** Sets a task's status and completeDate; the status "delete" removes the task. */
    RestRoutes.Reply taskStatus(RestRoutes.Request request) {
        JsonObject[] found = task(request);
        if (found == null) {
            return RestRoutes.fail(404, "No such task.");
        }
        String status = Records.text(request.body, "status");
        if (!"open".equals(status) && !"complete".equals(status) && !"delete".equals(status)) {
            return RestRoutes.fail(400, "Unknown status " + status + ".");
        }
        if ("delete".equals(status)) {
            JsonArray tasks = found[1].getAsJsonArray("tasks");
            tasks.remove(found[2]);
        } else {
            found[2].addProperty("status", status);
            found[2].addProperty("completeDate", Records.text(request.body, "completeDate"));
        }
        records.update("problems", Records.text(found[0], "id"), goals(found[0]));
        return RestRoutes.ok("complete".equals(status) ? "Task completed." : "open".equals(status) ? "Task reopened." : "Task deleted.");
    }

    /** Changes a task: label, priority, dates, status, link, attachments and people. */
    RestRoutes.Reply updateTask(RestRoutes.Request request) {
        JsonObject[] found = task(request);
        if (found == null) {
            return RestRoutes.fail(404, "No such task.");
        }
        JsonObject changed = newTask(request, Records.text(request.body, "taskLabel"), request.body,
                Records.text(found[2], "source"));
        if (changed == null) {
            return RestRoutes.fail(400, "Please add a task and its assignee.");
        }
        for (String field : new String[]{"taskLabel", "title", "status", "priority", "startDate", "dueDate", "assignedTo",
                "relatedPatient", "attachments"}) {
            found[2].add(field, changed.get(field));
        }
        found[2].add("links", request.body.get("links"));
        records.update("problems", Records.text(found[0], "id"), goals(found[0]));
        return RestRoutes.ok(found[2]);
    }

    /** Changes a goal's label, link and attachments. */
    RestRoutes.Reply updateGoal(RestRoutes.Request request) {
        JsonObject problem = ownProblem(request);
        JsonObject goal = problem == null ? null : goal(problem, request.path.get("goalId"));
        if (goal == null) {
            return RestRoutes.fail(404, "No such goal.");
        }
        String label = Records.text(request.body, "goalLabel");
        if (label == null || label.trim().isEmpty()) {
            return RestRoutes.fail(400, "Please add a goal.");
        }
        goal.addProperty("goalLabel", label.trim());
        goal.add("links", request.body.get("links"));
        goal.add("attachments", request.body.has("attachments") ? request.body.get("attachments") : new JsonArray());
        records.update("problems", Records.text(problem, "id"), goals(problem));
        return RestRoutes.ok("Goal updated.");
    }

    /** Removes a goal with its tasks. */
    RestRoutes.Reply deleteGoal(RestRoutes.Request request) {
        JsonObject problem = ownProblem(request);
        JsonObject goal = problem == null ? null : goal(problem, request.path.get("goalId"));
        if (goal == null) {
            return RestRoutes.fail(404, "No such goal.");
        }
        problem.getAsJsonArray("goals").remove(goal);
        records.update("problems", Records.text(problem, "id"), goals(problem));
        return RestRoutes.ok("Goal deleted.");
    }

    // ---- comments and notes

    /** The comments of a task, oldest first. */
    RestRoutes.Reply taskComments(RestRoutes.Request request) {
        JsonObject[] found = task(request);
        return found == null ? RestRoutes.fail(404, "No such task.") : RestRoutes.ok(found[2].getAsJsonArray("comments"));
    }

    /** Adds a comment ("text") to a task. */
    RestRoutes.Reply addTaskComment(RestRoutes.Request request) {
        JsonObject[] found = task(request);
        String text = Records.text(request.body, "text");
        if (found == null) {
            return RestRoutes.fail(404, "No such task.");
        }
        if (text == null || text.trim().isEmpty()) {
            return RestRoutes.fail(400, "Please enter a note.");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("text", text.trim());
        comment.addProperty("createdBy", Records.text(request.user, "fullName"));
        comment.addProperty("created", now());
        found[2].getAsJsonArray("comments").add(comment);
        records.update("problems", Records.text(found[0], "id"), goals(found[0]));
        return RestRoutes.ok("Note added.");
    }

    /** Adds a note on the patient, answering the object named in the body (e.g. a task). */
    RestRoutes.Reply addPatientNote(RestRoutes.Request request) {
        String text = Records.text(request.body, "text");
        if (text == null || text.trim().isEmpty()) {
            return RestRoutes.fail(400, "Please enter a note.");
        }
        JsonObject note = new JsonObject();
        note.addProperty("patientId", request.path.get("id"));
        note.addProperty("text", text.trim());
        note.addProperty("inResponseToObject", Records.text(request.body, "inResponseToObject"));
        note.addProperty("inResponseToId", Records.text(request.body, "inResponseToId"));
        note.addProperty("createdBy", Records.text(request.user, "fullName"));
        note.addProperty("created", now());
        records.add("notes", note);
        return RestRoutes.ok("Note added.");
    }

    // ---- lookups

    /**
     * The problem, goal and task of the path (copies to change and save with {@link #goals}), if
     * the user owns the problem, created the task or is its assignee; null otherwise.
     */
    private JsonObject[] task(RestRoutes.Request request) {
        JsonObject problem = records.byId("problems", request.path.get("problemId"));
        JsonObject goal = problem == null ? null : goal(problem, request.path.get("goalId"));
        if (goal == null) {
            return null;
        }
        String me = userId(request);
        for (JsonElement element : goal.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (request.path.get("taskId").equals(Records.text(task, "_id")) && (me.equals(Records.text(problem, "ownerId"))
                    || me.equals(personId(task, "createdBy")) || me.equals(personId(task, "assignedTo")))) {
                return new JsonObject[]{problem, goal, task};
            }
        }
        return null;
    }

    /** The problem of the path if the user owns it. */
    private JsonObject ownProblem(RestRoutes.Request request) {
        JsonObject problem = records.byId("problems", request.path.get("problemId"));
        return problem != null && userId(request).equals(Records.text(problem, "ownerId")) ? problem : null;
    }

    private static JsonObject goal(JsonObject problem, String goalId) {
        for (JsonElement element : problem.getAsJsonArray("goals")) {
            if (goalId.equals(Records.text(element.getAsJsonObject(), "_id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject goals(JsonObject problem) {
        JsonObject fields = new JsonObject();
        fields.add("goals", problem.get("goals"));
        return fields;
    }

    /** {_id, fullName} of the user or patient with that id; null when there is none. */
    private JsonObject person(String collection, String id) {
        JsonObject record = records.byId(collection, id);
        if (record == null) {
            return null;
        }
        JsonObject person = new JsonObject();
        person.add("_id", record.get("id"));
        person.add("fullName", record.get("fullName"));
        return person;
    }

    /** The id of a person given as an id or as {id, fullName}. */
    private static String idOf(JsonElement person) {
        if (person == null || person.isJsonNull()) {
            return null;
        }
        return person.isJsonObject() ? Records.text(person.getAsJsonObject(), "id") : person.getAsString();
    }

    /** The first text of a [{language, text}] list; "" when there is none. */
    private static String firstText(JsonElement texts) {
        if (texts == null || !texts.isJsonArray() || texts.getAsJsonArray().size() == 0) {
            return "";
        }
        String text = Records.text(texts.getAsJsonArray().get(0).getAsJsonObject(), "text");
        return text == null ? "" : text.trim();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
