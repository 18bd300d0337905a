// Stand-in for the app's REST server (not served here): the routes of the health tracker, the
// patients' graphs and vital guidance, and the education menus, working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers of EducationWebServiceV2's, HealthTrackerWebservice's and VitalsWebservice2's routes.
 * Records: "educationMenus" (a tile: "app" for the top level, "parentId" below it; a leaf has the
 * "url" of its content), "healthTracker" (an answer of a patient: "type" symptom or general,
 * "question", "answer", "score" 0-4, optional "guidance"), "healthTrackerQuestions" (the
 * questions that can be asked, with their pick lists), "vitalReadings" (a reading of a patient:
 * "title" of its graph, "vital", optional "series", "value", "unit", optional "guidance") and
 * "directiveDashboard" (the tiles of the patient app's dashboard). Answers and readings are dated
 * "daysAgo" (days before today) at "time" (HH:mm, this machine's zone), so the seed stays current.
 */
class HealthEduRoutes {

    private static final DateTimeFormatter SERVER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Records records;

    HealthEduRoutes(Records records) {
        this.records = records;
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The local day of a dated record. */
    private static LocalDate day(JsonObject record) {
        return LocalDate.now().minusDays(record.get("daysAgo").getAsLong());
    }

    /** The record's time as a server date (UTC). */
    private static String serverDate(JsonObject record) {
        LocalDateTime time = LocalDateTime.of(day(record), LocalTime.parse(Records.text(record, "time")));
        return SERVER.format(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The patient asked about: "id" of the query when the user is a provider of the patient's
     * account, else the user; null when the provider may not see that patient.
     */
    private String patientId(RestRoutes.Request request) {
        String id = query(request, "id");
        if (id == null) {
            return Records.text(request.user, "id");
        }
        JsonObject patient = records.byId("patients", id);
        String account = Records.text(request.user, "accountId");
        return patient != null && account != null && account.equals(Records.text(patient, "accountId")) ? id : null;
    }

    // ---- EducationWebServiceV2

    /** The top tiles of the app named in "app". */
    RestRoutes.Reply educationTopMenu(RestRoutes.Request request) {
        String app = query(request, "app");
        return RestRoutes.ok(menu(records.list("educationMenus", record -> app != null && app.equals(Records.text(record, "app")))));
    }

    /** The tiles under the menu "id". */
    RestRoutes.Reply educationSubMenu(RestRoutes.Request request) {
        String id = request.path.get("id");
        if (records.byId("educationMenus", id) == null) {
            return RestRoutes.fail(404, "No such menu.");
        }
        return RestRoutes.ok(menu(records.list("educationMenus", record -> id.equals(Records.text(record, "parentId")))));
    }

    /** The tiles as the app reads them: a leaf leads to its content, any other to its sub-menu. */
    private static JsonArray menu(List<JsonObject> tiles) {
        JsonArray items = new JsonArray();
        for (JsonObject tile : tiles) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "caption", "type", "mediaType", "imageURL"}) {
                item.add(field, tile.get(field));
            }
            boolean leaf = tile.has("url");
            item.addProperty("leaf", leaf);
            item.addProperty("showOpenIcon", leaf);
            item.addProperty("subMenuRequestURL", leaf ? Records.text(tile, "url") : "education/menus/" + Records.text(tile, "id"));
            items.add(item);
        }
        return items;
    }

    // ---- HealthTrackerWebservice

    /**
     * The patient's health tracker on "date": the symptoms and general questions answered that
     * day, the guidance they gave, the answers of earlier days (newest first), whether the
     * patient's answers give guidance at all, and the questions that can be asked.
     */
    RestRoutes.Reply healthTrackerDay(RestRoutes.Request request) {
        String patientId = patientId(request);
        if (patientId == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(query(request, "date"));
        } catch (RuntimeException e) {
            return RestRoutes.fail(400, "The date is not a yyyy-MM-dd date.");
        }
        List<JsonObject> answers = records.list("healthTracker", record -> patientId.equals(Records.text(record, "patientId")));
        answers.sort((a, b) -> serverDate(b).compareTo(serverDate(a)));
        JsonObject day = new JsonObject();
        JsonArray symptoms = new JsonArray();
        JsonArray general = new JsonArray();
        JsonArray guidance = new JsonArray();
        JsonArray history = new JsonArray();
        boolean givesGuidance = false;
        for (JsonObject answer : answers) {
            givesGuidance |= answer.has("guidance");
            JsonObject shown = new JsonObject();
            for (String field : new String[]{"id", "question", "answer", "score", "guidance"}) {
                if (answer.has(field)) {
                    shown.add(field, answer.get(field));
                }
            }
            shown.addProperty("date", serverDate(answer));
            if (day(answer).isBefore(date)) {
                history.add(shown);
            } else if (day(answer).equals(date)) {
                ("symptom".equals(Records.text(answer, "type")) ? symptoms : general).add(shown);
                if (answer.has("guidance")) {
                    guidance.add(shown);
                }
            }
        }
        day.addProperty("guidance", givesGuidance);
        day.add("symptoms", symptoms);
        day.add("general", general);
        day.add("guidanceData", guidance);
        day.add("history", history);
        JsonArray questions = new JsonArray();
        records.list("healthTrackerQuestions", record -> true).forEach(questions::add);
        day.add("questions", questions);
        return RestRoutes.ok(day);
    }

    /** The readings of a graph: the patient's symptom scores by question, or vital readings. */
    private List<JsonObject> readings(RestRoutes.Request request, String patientId, String category) {
        LocalDate start = LocalDate.parse(query(request, "startDate"));
        LocalDate end = LocalDate.parse(query(request, "endDate"));
        List<JsonObject> found = new ArrayList<>();
        if ("healthtracker".equals(category)) {
            for (JsonObject answer : records.list("healthTracker", record -> patientId.equals(Records.text(record, "patientId"))
                    && "symptom".equals(Records.text(record, "type")))) {
                JsonObject reading = answer.deepCopy();
                reading.add("title", answer.get("question"));
                reading.add("vital", answer.get("question"));
                reading.add("value", answer.get("score"));
                reading.addProperty("unit", "");
                reading.remove("guidance");
                found.add(reading);
            }
        } else {
            found = records.list("vitalReadings", record -> patientId.equals(Records.text(record, "patientId")));
        }
        found.removeIf(reading -> day(reading).isBefore(start) || day(reading).isAfter(end));
        found.sort((a, b) -> serverDate(a).compareTo(serverDate(b)));
        return found;
    }

    /** A reading's data set: its series, or its graph's title when it has none. */
    private static String series(JsonObject reading) {
        return reading.has("series") ? Records.text(reading, "series") : Records.text(reading, "title");
    }

    /** The patient's graphs of "category" between "startDate" and "endDate", data sets oldest first. */
    RestRoutes.Reply graphList(RestRoutes.Request request) {
        String patientId = patientId(request);
        if (patientId == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        Map<String, JsonObject> graphs = new LinkedHashMap<>();
        for (JsonObject reading : readings(request, patientId, query(request, "category"))) {
            JsonObject graph = graphs.computeIfAbsent(Records.text(reading, "title"), title -> {
                JsonObject created = new JsonObject();
                created.addProperty("title", title);
                created.add("vital", reading.get("vital"));
                created.add("unit", reading.get("unit"));
                created.add("collections", new JsonObject());
                return created;
            });
            JsonObject collections = graph.getAsJsonObject("collections");
            if (!collections.has(series(reading))) {
                collections.add(series(reading), new JsonArray());
            }
            JsonObject value = new JsonObject();
            value.addProperty("date", serverDate(reading));
            value.add("value", reading.get("value"));
            value.addProperty("guidanceCount", reading.has("guidance") ? 1 : 0);
            collections.getAsJsonArray(series(reading)).add(value);
        }
        JsonArray list = new JsonArray();
        graphs.values().forEach(list::add);
        return RestRoutes.ok(list);
    }

    /**
     * The points of the patient's graph "title" by data set, keyed by date: a health tracker
     * graph is a severity (collection) chart whose table shows each answer.
     */
    RestRoutes.Reply graphDetails(RestRoutes.Request request) {
        String patientId = patientId(request);
        if (patientId == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        String title = query(request, "title");
        Map<String, JsonObject> sets = new LinkedHashMap<>();
        JsonObject details = new JsonObject();
        for (String category : new String[]{"healthtracker", "vital"}) {
            for (JsonObject reading : readings(request, patientId, category)) {
                if (!title.equals(Records.text(reading, "title"))) {
                    continue;
                }
                details.addProperty("graphCategory", category);
                details.addProperty("collectionChart", category.equals("healthtracker"));
                details.add("yaxisTitle", reading.get("unit"));
                JsonObject point = new JsonObject();
                point.addProperty("date", serverDate(reading));
                point.add("graphValue", reading.get("value"));
                point.addProperty("graphToolTip", Records.text(reading, "value") + " " + Records.text(reading, "unit"));
                point.add("tableViewTooltip", reading.has("answer") ? reading.get("answer") : reading.get("value"));
                sets.computeIfAbsent(series(reading), name -> new JsonObject()).add(serverDate(reading), point);
            }
        }
        if (sets.isEmpty()) {
            return RestRoutes.fail(404, "No such graph.");
        }
        JsonArray lists = new JsonArray();
        for (JsonObject points : sets.values()) {
            JsonObject set = new JsonObject();
            set.add("graphPointListMap", points);
            lists.add(set);
        }
        details.add("graphLists", lists);
        return RestRoutes.ok(details);
    }

    // ---- VitalsWebservice2

    /**
     * The readings of "vital" (e.g. "Weight", "BloodPressure_Systolic") between "startDate" and
     * "endDate" that gave guidance, with that guidance.
     */
    RestRoutes.Reply vitalGuidance(RestRoutes.Request request) {
        String patientId = patientId(request);
        if (patientId == null) {
            return RestRoutes.fail(404, "No such patient.");
        }
        String vital = query(request, "vital");
        JsonArray found = new JsonArray();
        for (JsonObject reading : readings(request, patientId, "vital")) {
            String name = reading.has("series") ? Records.text(reading, "vital") + "_" + Records.text(reading, "series")
                    : Records.text(reading, "vital");
            if (reading.has("guidance") && (name.equals(vital) || Records.text(reading, "vital").equals(vital))) {
                JsonObject shown = new JsonObject();
                shown.addProperty("vital", name);
                shown.addProperty("date", serverDate(reading));
                shown.add("value", reading.get("value"));
                shown.add("unit", reading.get("unit"));
                JsonObject guidance = new JsonObject();
                guidance.add("text", reading.get("guidance"));
                shown.add("guidance", guidance);
                found.add(shown);
            }
        }
        return RestRoutes.ok(found);
    }
}
