// Stand-in for the app's REST server (not served here): the routes of patient management (the
// patient list, create and invite a patient, accounts, providers, affiliation codes, applications,
// programs of accounts), working on the records.
package com.selbevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handlers of PatientManagementWebService and DoctorPatientWebService.getProgramsFromAccounts.
 * Records: "accounts" (with their "members"), "patients" (of an "accountId", with a "doctorId";
 * "active" false for an inactive patient), "users" (the providers), "programs" (of an
 * "accountId"), "affiliationCodes" (of an "accountId"), "applications" and "invitations".
 */
class PatientRoutes {

    private static final int PAGE_SIZE = 10;

    private final Records records;

    PatientRoutes(Records records) {
        this.records = records;
    }

    private static String query(RestRoutes.Request request, String name) {
        List<String> values = request.query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** The ids of a query's JSON array, e.g. ["acc-1"]; empty when the parameter is empty. */
    private static List<String> ids(String json) {
        List<String> ids = new ArrayList<>();
        if (!json.isEmpty()) {
            JsonParser.parseString(json).getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    private static boolean has(JsonObject record, String field, String value) {
        if (!record.has(field) || !record.get(field).isJsonArray()) {
            return false;
        }
        for (JsonElement element : record.getAsJsonArray(field)) {
            if (element.isJsonPrimitive() && element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The ids of the accounts the user is a member of. */
    private List<String> accountIds(RestRoutes.Request request) {
        String me = Records.text(request.user, "id");
        List<String> ids = new ArrayList<>();
        records.list("accounts", account -> has(account, "members", me)).forEach(a -> ids.add(Records.text(a, "id")));
        return ids;
    }

    /** GET accounts: the user's accounts, id and name. */
    RestRoutes.Reply accounts(RestRoutes.Request request) {
        List<String> mine = accountIds(request);
        JsonArray list = new JsonArray();
        for (JsonObject account : records.list("accounts", a -> mine.contains(Records.text(a, "id")))) {
            JsonObject shown = new JsonObject();
            shown.addProperty("id", Records.text(account, "id"));
            shown.addProperty("name", Records.text(account, "name"));
            list.add(shown);
        }
        return RestRoutes.ok(list);
    }

    /** GET accounts/providers?accounts=[ids]: the members of those accounts, id and full name. */
    RestRoutes.Reply providers(RestRoutes.Request request) {
        List<String> members = new ArrayList<>();
        List<String> wanted = ids(query(request, "accounts"));
        for (JsonObject account : records.list("accounts", a -> wanted.contains(Records.text(a, "id")))) {
            account.getAsJsonArray("members").forEach(m -> members.add(m.getAsString()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject user : records.list("users", u -> members.contains(Records.text(u, "id")))) {
            JsonObject shown = new JsonObject();
            shown.addProperty("id", Records.text(user, "id"));
            shown.addProperty("fullName", Records.text(user, "fullName"));
            list.add(shown);
        }
        return RestRoutes.ok(list);
    }

    /** GET accounts/programs?accounts=[ids]: the programs of those accounts, with the account's name. */
    RestRoutes.Reply programs(RestRoutes.Request request) {
        List<String> wanted = ids(query(request, "accounts"));
        JsonArray list = new JsonArray();
        for (JsonObject program : records.list("programs", p -> wanted.contains(Records.text(p, "accountId")))) {
            JsonObject account = records.byId("accounts", Records.text(program, "accountId"));
            program.addProperty("accountName", account == null ? "" : Records.text(account, "name"));
            program.addProperty("selected", false);
            list.add(program);
        }
        return RestRoutes.ok(list);
    }

    /** GET affiliation-codes: the codes of the user's accounts. */
    RestRoutes.Reply affiliationCodes(RestRoutes.Request request) {
        List<String> mine = accountIds(request);
        JsonArray list = new JsonArray();
        records.list("affiliationCodes", c -> mine.contains(Records.text(c, "accountId"))).forEach(list::add);
        return RestRoutes.ok(list);
    }

    /** GET applications: the patient applications a patient can be invited to. */
    RestRoutes.Reply applications(RestRoutes.Request request) {
        JsonArray list = new JsonArray();
        records.list("applications", a -> true).forEach(list::add);
        return RestRoutes.ok(list);
    }

    /**
     * GET patients?page=&active=&programs=: a page (from 1) of the patients of the user's accounts
     * that are active (or inactive), in any of the programs given (all when none).
     */
    RestRoutes.Reply patients(RestRoutes.Request request) {
        List<String> mine = accountIds(request);
        boolean active = !"false".equals(query(request, "active"));
        List<String> programs = ids(query(request, "programs"));
        List<JsonObject> found = records.list("patients", p -> mine.contains(Records.text(p, "accountId"))
                && isActive(p) == active
                && (programs.isEmpty() || programs.stream().anyMatch(id -> has(p, "programs", id))));
        int page = query(request, "page").isEmpty() ? 1 : Integer.parseInt(query(request, "page"));
        int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());
        JsonArray shown = new JsonArray();
        found.subList(from, to).forEach(p -> shown.add(row(p)));
        JsonObject message = new JsonObject();
        message.addProperty("totalPageCount", String.valueOf(Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
        message.addProperty("totalPatientCount", String.valueOf(found.size()));
        message.addProperty("currentPage", String.valueOf(page));
        message.addProperty("pagePatientCount", String.valueOf(shown.size()));
        message.add("patients", shown);
        return RestRoutes.ok(message);
    }

    private static boolean isActive(JsonObject patient) {
        return !patient.has("active") || patient.get("active").getAsBoolean();
    }

    /** A patient as a list row: doctor's name, age, sex and programs filled in. */
    private JsonObject row(JsonObject patient) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Records.text(patient, "id"));
        row.addProperty("fullName", Records.text(patient, "fullName"));
        JsonObject doctor = records.byId("users", Records.text(patient, "doctorId"));
        row.addProperty("doctorName", doctor == null ? "" : Records.text(doctor, "fullName"));
        String birthDate = Records.text(patient, "birthDate");
        if (birthDate != null && !birthDate.isEmpty()) {
            row.addProperty("birthDate", birthDate);
            row.addProperty("age", String.valueOf(Period.between(LocalDate.parse(birthDate), LocalDate.now()).getYears()));
        }
        row.addProperty("sex", Records.text(patient, "gender"));
        row.addProperty("aor", Records.text(patient, "aor"));
        row.addProperty("imageURL", Records.text(patient, "imageURL"));
        row.addProperty("readmitRisk", Records.text(patient, "readmitRisk"));
        row.addProperty("active", isActive(patient));
        JsonArray programs = new JsonArray();
        if (patient.has("programs")) {
            for (JsonElement id : patient.getAsJsonArray("programs")) {
                JsonObject program = records.byId("programs", id.getAsString());
                if (program != null) {
                    programs.add(program);
                }
            }
        }
        row.add("programs", programs);
        return row;
    }

    /** The program ids of a body's "programs", an array of program objects as the picker gives them. */
    private static JsonArray programIds(JsonObject body) {
        JsonArray ids = new JsonArray();
        if (body.has("programs") && body.get("programs").isJsonArray()) {
            for (JsonElement program : body.getAsJsonArray("programs")) {
                ids.add(program.isJsonObject() ? program.getAsJsonObject().get("id") : program);
            }
        }
        return ids;
    }

    /** "1980-05-17T00:00:00.000Z" as "1980-05-17"; "" stays "". */
    private static String day(JsonObject body) {
        String date = body.has("birthDate") ? body.get("birthDate").getAsString() : "";
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    /** POST patients: a new patient of the provider's account, with that provider as doctor. */
    RestRoutes.Reply createPatient(RestRoutes.Request request) {
        JsonObject body = request.body;
        String providerId = body.has("provider") ? body.get("provider").getAsString() : "";
        JsonObject provider = records.byId("users", providerId);
        if (provider == null) {
            return RestRoutes.fail(400, "Choose the patient's provider.");
        }
        String userName = body.has("userName") ? body.get("userName").getAsString() : "";
        JsonObject patient = new JsonObject();
        patient.addProperty("id", "pat-" + UUID.randomUUID());
        String first = body.get("firstName").getAsString();
        String last = body.get("lastName").getAsString();
        patient.addProperty("fullName", first + " " + last);
        patient.addProperty("firstName", first);
        patient.addProperty("lastName", last);
        patient.addProperty("userName", userName);
        patient.addProperty("accountId", Records.text(provider, "accountId"));
        patient.addProperty("doctorId", providerId);
        patient.addProperty("gender", body.has("sex") ? body.get("sex").getAsString() : "");
        patient.addProperty("birthDate", day(body));
        patient.addProperty("imageURL", "");
        patient.add("primaryDisease", body.get("primaryDisease"));
        patient.add("secondaryDisease", body.has("secondaryDisease") ? body.get("secondaryDisease") : new JsonArray());
        patient.add("programs", programIds(body));
        patient.addProperty("active", true);
        return RestRoutes.ok(records.add("patients", patient));
    }

    /** POST patients/invitations: saves the invitation (status Pending). */
    RestRoutes.Reply invitePatient(RestRoutes.Request request) {
        JsonObject invitation = request.body.deepCopy();
        invitation.addProperty("id", "inv-" + UUID.randomUUID());
        invitation.add("programs", programIds(request.body));
        invitation.addProperty("birthDate", day(request.body));
        invitation.addProperty("invitedBy", Records.text(request.user, "id"));
        return RestRoutes.ok(records.add("invitations", invitation));
    }
}
