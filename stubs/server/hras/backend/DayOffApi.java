package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Day-off requests of the HR backend stand-in (for tests and local runs), kept in the "dayOffs"
 * rows of State (kinds in "dayOffKinds"). Answers carry the app's DataCuti: the row with its
 * employee, organization, kind (constanta) and deciding approver filled in.
 *
 * GET /api/DayOffs/Constanta: the kinds, as ResponseConstanta {dataConstanta}.
 * POST /api/DayOffs (multipart ConstantaID, EmployeeID, HowManyDays, Date, Note, file File): a
 * waiting request from Date over HowManyDays working days (the end is the day the count is
 * reached, weekends skipped); refused when the kind or date is missing, HowManyDays is below 1 or
 * the days of the year's approved and waiting requests would pass the employee's dayOffQuota.
 * GET /api/DayOffs/filter (page, size, start, end, status, search, Grab): the signed-in
 * employee's own requests, or with Grab=approval those of the employees they approve; status
 * "mine" keeps the requests they decided. Newest first.
 * GET /api/DayOffs/GetByEmployee (page, size, employeeId): one employee's requests, newest first.
 * GET /api/DayOffs/GetLatestDayoffByEmployeeID (employeeId): the latest approved request of this
 * year with howManyDays = the approved days of this year; data null when there is none.
 * GET /api/DayOffs/{id}, DELETE /api/Dayoffs/{id}: one request; only an own waiting request is
 * cancelled (the row goes).
 * POST /api/DayOffs/Approve (multipart id, isApprove "1"/"0" or "true"/"false", comment): the
 * employee's approver decides a waiting request once.
 */
final class DayOffApi {

    private static final String[] APPROVER_KEYS = {"address", "dob", "email", "employeeID", "firstName", "gender", "id",
            "isActive", "lastName", "nik", "permissions", "phone", "photoUrl", "role", "signinToMobile"};
    private static final String[] ROW_KEYS = {"dayOffID", "start", "end", "howManyDays", "note", "path", "isApproved",
            "approverID", "dateApproved", "comment", "dateCreated"};

    private DayOffApi() {
    }

    static void register() {
        Backend.route("GET", "/api/DayOffs/Constanta", DayOffApi::kinds);
        Backend.route("POST", "/api/DayOffs", DayOffApi::create);
        Backend.route("GET", "/api/DayOffs/filter", DayOffApi::list);
        Backend.route("GET", "/api/DayOffs/GetByEmployee", DayOffApi::byEmployee);
        Backend.route("GET", "/api/DayOffs/GetLatestDayoffByEmployeeID", DayOffApi::latest);
        Backend.route("GET", "/api/DayOffs/{id}", req -> Backend.ok(dataCuti(dayOff(req.id()))));
        Backend.route("DELETE", "/api/DayOffs/{id}", DayOffApi::delete);
        Backend.route("POST", "/api/DayOffs/Approve", DayOffApi::approve);
    }

    private static Object kinds(Request req) {
        JsonArray kinds = new JsonArray();
        for (JsonObject kind : State.rows("dayOffKinds")) kinds.add(kind.deepCopy());
        return Backend.ok("dataConstanta", kinds);
    }

    private static Object create(Request req) {
        JsonObject employee = State.employee(number(req.value("EmployeeID"), req.employeeID()));
        long days = number(req.value("HowManyDays"), 0);
        JsonObject kind = State.row("dayOffKinds", "constantaID", number(req.value("ConstantaID"), 0));
        if (employee == null || kind == null || Backend.isEmpty(req.value("Date"))) return Backend.fail("Data cuti belum lengkap");
        if (days < 1) return Backend.fail("Tanggal yang dipilih bukan hari kerja");
        LocalDate start = Backend.time(req.value("Date")).toLocalDate();
        long taken = 0;
        for (JsonObject row : Backend.own("dayOffs", Backend.num(employee, "employeeID"))) {
            if (!Backend.status(row).equals("rejected") && Backend.time(Backend.str(row, "start")).getYear() == start.getYear()) {
                taken += Backend.num(row, "howManyDays");
            }
        }
        if (taken + days > Backend.num(employee, "dayOffQuota")) return Backend.fail("Sisa cuti tidak mencukupi");
        LocalDate end = start;
        for (long counted = workday(start) ? 1 : 0; counted < days; ) {
            end = end.plusDays(1);
            if (workday(end)) counted++;
        }
        JsonObject row = new JsonObject();
        row.addProperty("dayOffID", State.nextId("dayOffs", "dayOffID"));
        row.add("employeeID", employee.get("employeeID"));
        row.add("constantaID", kind.get("constantaID"));
        row.addProperty("start", Backend.format(start.atStartOfDay()));
        row.addProperty("end", Backend.format(end.atStartOfDay()));
        row.addProperty("howManyDays", days);
        row.addProperty("note", req.value("Note"));
        row.addProperty("path", req.file("File") == null ? null : State.storeFile(req.file("File")));
        row.add("isApproved", null);
        row.add("approverID", null);
        row.add("dateApproved", null);
        row.add("comment", null);
        row.addProperty("dateCreated", Backend.format(Backend.now()));
        State.rows("dayOffs").add(row);
        return Backend.ok(dataCuti(row));
    }

    private static Object list(Request req) {
        long me = req.employeeID();
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("dayOffs")) {
            JsonObject employee = State.employee(Backend.num(row, "employeeID"));
            if (approval ? Backend.num(employee, "approverEmployeeID") == me : Backend.num(row, "employeeID") == me) rows.add(row);
        }
        Backend.keepMine(rows, req);
        return answer(Backend.filter(rows, req, "start", DayOffApi::text), req);
    }

    private static Object byEmployee(Request req) {
        return answer(Backend.own("dayOffs", number(req.value("employeeId"), 0)), req);
    }

    private static Object latest(Request req) {
        int year = Backend.now().getYear();
        JsonObject latest = null;
        long total = 0;
        for (JsonObject row : Backend.own("dayOffs", number(req.value("employeeId"), 0))) {
            if (!Backend.status(row).equals("approved") || Backend.time(Backend.str(row, "start")).getYear() != year) continue;
            total += Backend.num(row, "howManyDays");
            if (latest == null || Backend.str(row, "start").compareTo(Backend.str(latest, "start")) > 0) latest = row;
        }
        JsonObject data = latest == null ? null : dataCuti(latest);
        if (data != null) data.addProperty("howManyDays", total);
        return Backend.ok(data);
    }

    private static Object delete(Request req) {
        return Backend.deleteWaiting(req, "dayOffs", dayOff(req.id()), "Bukan pengajuan cuti Anda",
                "Cuti yang sudah diproses tidak dapat dibatalkan");
    }

    private static Object approve(Request req) {
        JsonObject row = dayOff(number(req.value("id"), 0));
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        if (Backend.num(employee, "approverEmployeeID") != req.employeeID()) return Backend.fail("Anda bukan atasan yang menyetujui cuti ini");
        if (!Backend.status(row).equals("inreview")) return Backend.fail("Cuti sudah diproses");
        Backend.decide(req, row, Backend.approves(req));
        return Backend.ok(dataCuti(row));
    }

    /** Newest first, paged, as ResponseCuti. */
    private static Object answer(List<JsonObject> rows, Request req) {
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "dateCreated")))
                .thenComparingLong(row -> Backend.num(row, "dayOffID")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) data.add(dataCuti(row));
        return Backend.ok(data);
    }

    private static JsonObject dayOff(long id) {
        return Backend.found("dayOffs", "dayOffID", id, "Data cuti tidak ditemukan");
    }

    /** The model DataCuti of a row. */
    private static JsonObject dataCuti(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject kind = State.row("dayOffKinds", "constantaID", Backend.num(row, "constantaID"));
        JsonObject approver = null;
        for (JsonObject candidate : State.rows("employees")) {
            if (candidate.get("id").equals(row.get("approverID"))) approver = pick(candidate, APPROVER_KEYS);
        }
        JsonObject data = pick(row, ROW_KEYS);
        data.add("employee", pick(employee, Backend.EMPLOYEE_KEYS));
        JsonObject name = new JsonObject();
        name.add("name", organization == null ? null : organization.get("name"));
        data.add("organization", name);
        data.add("constanta", kind == null ? null : kind.deepCopy());
        data.add("approver", approver);
        return data;
    }

    private static JsonObject pick(JsonObject row, String[] keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) picked.add(key, row.get(key) == null ? null : row.get(key).deepCopy());
        return picked;
    }

    /** What the search matches: the employee's name, the organization, the kind and the note. */
    private static String text(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject kind = State.row("dayOffKinds", "constantaID", Backend.num(row, "constantaID"));
        return Backend.fullName(employee) + " " + Backend.str(organization, "name") + " " + Backend.str(kind, "name")
                + " " + Backend.str(row, "note");
    }

    private static boolean workday(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static long number(String text, long otherwise) {
        try {
            return Backend.isEmpty(text) ? otherwise : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
