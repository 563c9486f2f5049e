package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Overtime (lembur) of the HR backend stand-in (for tests and local runs), on the rows of
 * "overtimes" {overtimeID, employeeID, dateStart, dateEnd, note, filePath, isApproved, approverID,
 * dateApproved, comment, dateCreated}; answers carry the model DataLembur (employee, approver and
 * the employee's designated approver as objects, organization as its name).
 *
 * POST /api/Overtimes (multipart DateStart, DateEnd as yyyy-MM-dd'T'HH:mm, Note, EmployeeID, file
 * OvertimeFile) stores a waiting request; refused without dates or note, when the end is not after
 * the start, or when it overlaps a request of the same employee that is not rejected.
 * GET /api/overtimes/filter: own requests, or with Grab=approval those of the employees the user
 * approves (status=mine: the ones the user decided); start/end/status/search filters, newest
 * first, paged. GET /api/overtimes/GetByEmployee: one employee's requests (with Grab=approval only
 * for the employee or their approver). GET /api/Overtimes/{id}; DELETE /api/Overtimes/{id} only by
 * the owner while waiting. GET /api/Overtimes/GetLatestOvertimeByEmployeeID: the employee's latest
 * request with howManyMinutes, the approved minutes in that request's month (data null without
 * requests). POST /api/Overtimes/Approve (multipart id, isApprove 1/0 or true/false, comment)
 * decides a waiting request of an employee the user approves.
 */
final class OvertimeApi {

    private static final String OVERTIMES = "overtimes";

    private OvertimeApi() {
    }

    static void register() {
        Backend.route("POST", "/api/Overtimes", OvertimeApi::create);
        Backend.route("GET", "/api/overtimes/filter", OvertimeApi::list);
        Backend.route("GET", "/api/overtimes/GetByEmployee", OvertimeApi::byEmployee);
        Backend.route("GET", "/api/Overtimes/GetLatestOvertimeByEmployeeID", OvertimeApi::latest);
        Backend.route("GET", "/api/Overtimes/{id}", req -> Backend.ok(lembur(find(req.id()))));
        Backend.route("DELETE", "/api/Overtimes/{id}", OvertimeApi::delete);
        Backend.route("POST", "/api/Overtimes/Approve", OvertimeApi::approve);
    }

    private static Object create(Request req) {
        String note = req.value("Note");
        if (Backend.isEmpty(req.value("DateStart")) || Backend.isEmpty(req.value("DateEnd")) || Backend.isEmpty(note)) {
            return Backend.fail("Tanggal mulai, tanggal selesai dan catatan harus diisi");
        }
        LocalDateTime start;
        LocalDateTime end;
        try {
            start = minutes(req.value("DateStart"));
            end = minutes(req.value("DateEnd"));
        } catch (RuntimeException e) {
            return Backend.fail("Format tanggal salah");
        }
        if (!end.isAfter(start)) return Backend.fail("Waktu selesai harus lebih besar dari waktu mulai");
        String sent = req.value("EmployeeID");
        long employeeID = Backend.isEmpty(sent) ? req.employeeID() : Long.parseLong(sent.trim());
        if (State.employee(employeeID) == null) return Backend.fail("Karyawan tidak ditemukan");
        for (JsonObject row : State.rows(OVERTIMES)) {
            if (Backend.num(row, "employeeID") != employeeID || Backend.status(row).equals("rejected")) continue;
            if (Backend.time(Backend.str(row, "dateStart")).isBefore(end) && Backend.time(Backend.str(row, "dateEnd")).isAfter(start)) {
                return Backend.fail("Sudah ada pengajuan lembur pada waktu tersebut");
            }
        }
        Request.Upload file = req.file("OvertimeFile");
        JsonObject row = new JsonObject();
        row.addProperty("overtimeID", State.nextId(OVERTIMES, "overtimeID"));
        row.addProperty("employeeID", employeeID);
        row.addProperty("dateStart", Backend.format(start));
        row.addProperty("dateEnd", Backend.format(end));
        row.addProperty("note", note.trim());
        row.addProperty("filePath", file == null ? null : State.storeFile(file));
        row.add("isApproved", null);
        row.add("approverID", null);
        row.add("dateApproved", null);
        row.add("comment", null);
        row.addProperty("dateCreated", Backend.format(Backend.now()));
        State.rows(OVERTIMES).add(row);
        return Backend.ok(lembur(row));
    }

    private static Object list(Request req) {
        long me = req.employeeID();
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        boolean mine = "mine".equalsIgnoreCase(req.value("status"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(OVERTIMES)) {
            if (!approval ? Backend.num(row, "employeeID") == me
                    : mine ? String.valueOf(Backend.str(req.mUser, "id")).equals(Backend.str(row, "approverID")) : approves(me, row)) {
                rows.add(row);
            }
        }
        return answer(Backend.filter(rows, req, "dateStart", row -> {
            JsonObject employee = State.employee(Backend.num(row, "employeeID"));
            return Backend.fullName(employee) + " " + Backend.str(row, "note") + " " + organization(employee);
        }), req);
    }

    private static Object byEmployee(Request req) {
        long employeeID = Backend.isEmpty(req.value("employeeId")) ? -1 : Long.parseLong(req.value("employeeId").trim());
        long me = req.employeeID();
        JsonObject employee = State.employee(employeeID);
        boolean allowed = !"approval".equalsIgnoreCase(req.value("Grab")) || employeeID == me
                || (employee != null && Backend.num(employee, "approverEmployeeID") == me);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(OVERTIMES)) {
            if (allowed && Backend.num(row, "employeeID") == employeeID) rows.add(row);
        }
        return answer(rows, req);
    }

    private static Object latest(Request req) {
        long employeeID = Backend.isEmpty(req.value("employeeId")) ? -1 : Long.parseLong(req.value("employeeId").trim());
        JsonObject last = null;
        for (JsonObject row : State.rows(OVERTIMES)) {
            if (Backend.num(row, "employeeID") == employeeID
                    && (last == null || Backend.str(row, "dateStart").compareTo(Backend.str(last, "dateStart")) > 0)) last = row;
        }
        if (last == null) return Backend.ok(null);
        String month = Backend.str(last, "dateStart").substring(0, 7);
        long minutes = 0;
        for (JsonObject row : State.rows(OVERTIMES)) {
            if (Backend.num(row, "employeeID") == employeeID && Backend.status(row).equals("approved")
                    && Backend.str(row, "dateStart").startsWith(month)) minutes += minutesOf(row);
        }
        JsonObject data = lembur(last);
        data.addProperty("howManyMinutes", minutes);
        return Backend.ok(data);
    }

    private static Object delete(Request req) {
        return Backend.deleteWaiting(req, OVERTIMES, find(req.id()), "Hanya pengaju yang dapat menghapus lembur ini",
                "Lembur yang sudah diproses tidak dapat dihapus");
    }

    private static Object approve(Request req) {
        String id = req.value("id");
        JsonObject row = find(Backend.isEmpty(id) ? -1 : Long.parseLong(id.trim()));
        if (!approves(req.employeeID(), row)) return Backend.fail("Anda tidak berhak memproses lembur ini");
        if (!Backend.status(row).equals("inreview")) return Backend.fail("Lembur sudah diproses");
        String decision = String.valueOf(req.value("isApprove")).trim();
        if (!decision.matches("(?i)1|0|true|false")) return Backend.fail("Keputusan tidak dikenal");
        Backend.decide(req, row, Backend.approves(req));
        return Backend.ok(lembur(row));
    }

    /** The row of that id, or a 404 answer. */
    private static JsonObject find(long id) {
        return Backend.found(OVERTIMES, "overtimeID", id, "Data lembur tidak ditemukan");
    }

    /** True when the row's employee has the user as their approver. */
    private static boolean approves(long me, JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        return employee != null && Backend.num(employee, "approverEmployeeID") == me && Backend.num(row, "employeeID") != me;
    }

    /** Newest first, one page, as DataLembur. */
    private static JsonObject answer(List<JsonObject> rows, Request req) {
        rows.sort(Comparator.comparing((JsonObject row) -> Backend.str(row, "dateStart")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) data.add(lembur(row));
        return Backend.ok(data);
    }

    /** The model DataLembur of a row. */
    private static JsonObject lembur(JsonObject row) {
        JsonObject data = row.deepCopy();
        data.remove("dateCreated");
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        data.add("employee", Backend.pick(employee, Backend.EMPLOYEE_KEYS));
        data.add("employeeApprover", Backend.pick(State.employee(Backend.num(employee, "approverEmployeeID")), Backend.EMPLOYEE_KEYS));
        data.add("approver", Backend.pick(State.user(Backend.str(row, "approverID")), Backend.APPROVER_KEYS));
        data.addProperty("organization", organization(employee));
        return data;
    }

    private static String organization(JsonObject employee) {
        return Backend.str(State.row("organizations", "organizationID", Backend.num(employee, "organizationID")), "name");
    }

    /** yyyy-MM-dd'T'HH:mm (as the app sends it) or with seconds. */
    private static LocalDateTime minutes(String text) {
        String t = text.trim();
        return Backend.time(t.length() == 16 ? t + ":00" : t);
    }

    private static long minutesOf(JsonObject row) {
        return Duration.between(Backend.time(Backend.str(row, "dateStart")), Backend.time(Backend.str(row, "dateEnd"))).toMinutes();
    }
}
