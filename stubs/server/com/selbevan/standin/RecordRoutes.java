// Stand-in for the app's REST server (not served here): the routes of the patient record (profile,
// PDF summary, vitals, vital alert rules, programs, lookups, calendar), working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Handlers of the record's routes (MedicalSummaryWebServices, MyProfileWebService,
 * VitalAlertWebservice). Records: "patients" (with "race", "language", "programs" (ids),
 * "secondaryDisease" and "activeVitals"), "programs" (of an "accountId"), "lookups" (by id:
 * its "values"), "vitalTypes", "vitalReadings" (latest by "daysAgo"), "vitalThresholds" (the
 * rules of a "patientId" or an "accountId" for a "vital"), "calendarEvents" (of a "patientId")
 * and "calendarTypes". A provider sees the patients of the own account.
 */
class RecordRoutes {

    private static final DateTimeFormatter SERVER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Records records;

    RecordRoutes(Records records) {
        this.records = records;
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** The patient of the path's "id" when it is of the user's account, else null. */
    private JsonObject patient(RestRoutes.Request request) {
        JsonObject patient = records.byId("patients", request.path.get("id"));
        String account = Records.text(request.user, "accountId");
        return patient != null && account != null && account.equals(Records.text(patient, "accountId")) ? patient : null;
    }

    private static RestRoutes.Reply noPatient() {
        return RestRoutes.fail(404, "No such patient.");
    }

    private static List<String> texts(JsonObject record, String field) {
        List<String> list = new ArrayList<>();
        if (record.has(field)) {
            record.getAsJsonArray(field).forEach(value -> list.add(value.getAsString()));
        }
        return list;
    }

    // ---- profile

    /** The patient with the names of the patient's programs (each selected). */
    RestRoutes.Reply profile(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonArray programs = new JsonArray();
        for (String id : texts(patient, "programs")) {
            JsonObject program = records.byId("programs", id);
            if (program != null) {
                program.addProperty("selected", true);
                programs.add(program);
            }
        }
        patient.add("programs", programs);
        return RestRoutes.ok(patient);
    }

    /** Saves the body's field (race, language, secondaryDisease) on the patient. */
    private RestRoutes.Reply saveList(RestRoutes.Request request, String field) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        if (!request.body.has(field) || !request.body.get(field).isJsonArray()) {
            return RestRoutes.fail(400, "Please send the " + field + " as a list.");
        }
        JsonObject fields = new JsonObject();
        fields.add(field, request.body.get(field));
        records.update("patients", Records.text(patient, "id"), fields);
        return RestRoutes.ok("Saved.");
    }

    RestRoutes.Reply saveRace(RestRoutes.Request request) {
        return saveList(request, "race");
    }

    RestRoutes.Reply saveLanguage(RestRoutes.Request request) {
        return saveList(request, "language");
    }

    RestRoutes.Reply saveSecondaryDisease(RestRoutes.Request request) {
        return saveList(request, "secondaryDisease");
    }

    /** Keeps the programs the body marks selected. */
    RestRoutes.Reply savePrograms(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonArray chosen = new JsonArray();
        for (JsonElement program : request.body.getAsJsonArray("programs")) {
            JsonObject item = program.getAsJsonObject();
            if (item.has("selected") && item.get("selected").getAsBoolean()) {
                chosen.add(item.get("id"));
            }
        }
        JsonObject fields = new JsonObject();
        fields.add("programs", chosen);
        records.update("patients", Records.text(patient, "id"), fields);
        return RestRoutes.ok("Programs saved.");
    }

    /** The programs of the user's account, none selected. */
    RestRoutes.Reply programs(RestRoutes.Request request) {
        String account = Records.text(request.user, "accountId");
        JsonArray list = new JsonArray();
        for (JsonObject program : records.list("programs", record -> account != null && account.equals(Records.text(record, "accountId")))) {
            program.addProperty("selected", false);
            list.add(program);
        }
        return RestRoutes.ok(list);
    }

    RestRoutes.Reply lookup(RestRoutes.Request request) {
        JsonObject lookup = records.byId("lookups", request.path.get("type"));
        return lookup == null ? RestRoutes.fail(404, "No such list.") : RestRoutes.ok(lookup.get("values"));
    }

    // ---- vitals

    /** The reading's time as a server date (UTC); "daysAgo" days before today at "time". */
    private static String readingDate(JsonObject reading) {
        LocalDateTime time = LocalDateTime.of(LocalDate.now().minusDays(reading.get("daysAgo").getAsLong()),
                LocalTime.parse(Records.text(reading, "time")));
        return SERVER.format(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Every vital type with the patient's latest reading of it (blood pressure as
     * systolic/diastolic), its date ("rawDate", none when never recorded) and whether the patient
     * records it ("active").
     */
    private JsonArray vitals(JsonObject patient) {
        List<String> active = texts(patient, "activeVitals");
        JsonArray list = new JsonArray();
        for (JsonObject type : records.list("vitalTypes", record -> true)) {
            String vital = Records.text(type, "vital");
            List<JsonObject> readings = records.list("vitalReadings", reading -> vital.equals(Records.text(reading, "vital"))
                    && Records.text(patient, "id").equals(Records.text(reading, "patientId")));
            readings.sort(Comparator.comparing(RecordRoutes::readingDate));
            if (!readings.isEmpty()) {
                String latest = readingDate(readings.get(readings.size() - 1));
                List<String> values = new ArrayList<>();
                for (String series : new String[]{"Systolic", "Diastolic", null}) {
                    readings.stream().filter(reading -> latest.equals(readingDate(reading))
                            && (series == null ? !reading.has("series") : series.equals(Records.text(reading, "series"))))
                            .forEach(reading -> values.add(reading.get("value").getAsString()));
                }
                type.addProperty("value", String.join("/", values));
                type.addProperty("rawDate", latest);
            }
            type.addProperty("active", active.contains(vital));
            list.add(type);
        }
        return list;
    }

    RestRoutes.Reply patientVitals(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        return patient == null ? noPatient() : RestRoutes.ok(vitals(patient));
    }

    /** Sets the vitals the patient records (the body's "vitals" keys). */
    RestRoutes.Reply saveActiveVitals(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonObject fields = new JsonObject();
        fields.add("activeVitals", request.body.getAsJsonArray("vitals"));
        records.update("patients", Records.text(patient, "id"), fields);
        return RestRoutes.ok("Vitals saved.");
    }

    /** A one-page PDF of the patient's summary, as a data URL. */
    RestRoutes.Reply pdfSummary(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        List<String> lines = new ArrayList<>();
        lines.add("Patient summary: " + Records.text(patient, "fullName"));
        lines.add("Born " + Records.text(patient, "birthDate") + ", " + Records.text(patient, "gender"));
        lines.add("Primary disease: " + Records.text(patient, "primaryDisease"));
        lines.add("Other diseases: " + String.join(", ", texts(patient, "secondaryDisease")));
        for (JsonElement vital : vitals(patient)) {
            JsonObject item = vital.getAsJsonObject();
            if (item.has("rawDate")) {
                lines.add(Records.text(item, "name") + ": " + Records.text(item, "value") + " " + Records.text(item, "unit"));
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 40 800 Td 14 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R"
                + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>endobj\n"
                + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\ntrailer<</Root 1 0 R>>\n%%EOF";
        JsonObject answer = new JsonObject();
        answer.addProperty("fileName", "summary-" + Records.text(patient, "id") + ".pdf");
        answer.addProperty("url", "data:application/pdf;base64,"
                + Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1)));
        return RestRoutes.ok(answer);
    }

    // ---- vital alert rules

    private JsonObject rules(String owner, String ownerId, String vital) {
        return records.find("vitalThresholds", record -> ownerId != null && ownerId.equals(Records.text(record, owner))
                && vital.equals(Records.text(record, "vital")));
    }

    /** The patient's rules for the vital: alerts on and no rules while none are saved. */
    RestRoutes.Reply thresholds(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonObject saved = rules("patientId", Records.text(patient, "id"), request.path.get("vital"));
        JsonObject answer = new JsonObject();
        answer.addProperty("sendAlerts", saved == null || saved.get("sendAlerts").getAsBoolean());
        answer.add("alerts", saved == null ? new JsonArray() : saved.get("alerts"));
        return RestRoutes.ok(answer);
    }

    /** The rules the patient's account sets for the vital. */
    RestRoutes.Reply accountThresholds(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonObject saved = rules("accountId", Records.text(patient, "accountId"), request.path.get("vital"));
        return saved == null ? RestRoutes.fail(404, "The account has no rules for this vital.") : RestRoutes.ok(saved);
    }

    /**
     * Saves the patient's rules for the vital; a range whose lower limit is not below its upper
     * one is refused. New rules get an "_id".
     */
    RestRoutes.Reply saveThresholds(RestRoutes.Request request) {
        JsonObject patient = patient(request);
        if (patient == null) {
            return noPatient();
        }
        JsonArray alerts = request.body.has("alerts") ? request.body.getAsJsonArray("alerts") : new JsonArray();
        for (JsonElement alert : alerts) {
            for (String kind : new String[]{"thresholds", "expressions"}) {
                JsonObject rules = alert.getAsJsonObject();
                for (JsonElement rule : rules.has(kind) ? rules.getAsJsonArray(kind) : new JsonArray()) {
                    JsonObject item = rule.getAsJsonObject();
                    if (kind.equals("thresholds") && item.get("lower").getAsDouble() >= item.get("upper").getAsDouble()) {
                        return RestRoutes.fail(400, "The lower limit must be below the upper limit.");
                    }
                    if (!item.has("_id")) {
                        item.addProperty("_id", UUID.randomUUID().toString());
                    }
                }
            }
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("sendAlerts", !request.body.has("sendAlerts") || request.body.get("sendAlerts").getAsBoolean());
        fields.add("alerts", alerts);
        JsonObject saved = rules("patientId", Records.text(patient, "id"), request.path.get("vital"));
        if (saved == null) {
            fields.addProperty("patientId", Records.text(patient, "id"));
            fields.addProperty("vital", request.path.get("vital"));
            records.add("vitalThresholds", fields);
        } else {
            records.update("vitalThresholds", Records.text(saved, "id"), fields);
        }
        return RestRoutes.ok("Alert rules saved.");
    }

    // ---- calendar

    /** Events of the query's patient (of the user's account), or of all the user's patients. */
    private List<JsonObject> events(RestRoutes.Request request) {
        String patientId = query(request, "patientId");
        String userId = Records.text(request.user, "id");
        String account = Records.text(request.user, "accountId");
        List<JsonObject> events = records.list("calendarEvents", event -> {
            JsonObject patient = records.byId("patients", Records.text(event, "patientId"));
            return patient != null && (patientId.isEmpty() ? userId.equals(Records.text(patient, "doctorId"))
                    : patientId.equals(Records.text(patient, "id")) && account != null
                    && account.equals(Records.text(patient, "accountId")));
        });
        events.sort(Comparator.comparing(event -> Records.text(event, "start")));
        return events;
    }

    /** The events of the query's month (yyyy-MM), in order. */
    RestRoutes.Reply monthEvents(RestRoutes.Request request) {
        String month = query(request, "month");
        JsonArray list = new JsonArray();
        events(request).stream().filter(event -> Records.text(event, "start").startsWith(month)).forEach(list::add);
        return RestRoutes.ok(list);
    }

    /** The events from now on, soonest first. */
    RestRoutes.Reply upcomingEvents(RestRoutes.Request request) {
        String now = SERVER.format(java.time.Instant.now());
        JsonArray list = new JsonArray();
        events(request).stream().filter(event -> Records.text(event, "start").compareTo(now) >= 0).forEach(list::add);
        return RestRoutes.ok(list);
    }

    RestRoutes.Reply calendarTypes(RestRoutes.Request request) {
        JsonArray list = new JsonArray();
        records.list("calendarTypes", record -> true).forEach(list::add);
        return RestRoutes.ok(list);
    }
}
