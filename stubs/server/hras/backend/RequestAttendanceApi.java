package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Attendance correction requests of the HR backend stand-in (for tests and local runs); the
 * detail of any attendance row, GET /api/Attendances/{id}, is AttendanceApi's.
 *
 * A request is a row of "attendances" with isRequest true and isMobileApp false, dated when it is
 * sent (isYesterday true: it corrects the day before), with the selfie's path in photoUrl and
 * isApproved null while it waits. The approver of the requester (approverEmployeeID) approves or
 * rejects it; an approved request is then that day's attendance like any check-in row.
 *
 * POST /api/Attendances/RequestAttendance (multipart InOut, Note, Latitude, Longitude, IsYesterday,
 * file File) answers ResponseGeneralRequestAttendance {errCode, data: {status, result}}: status
 * null when stored, "Failed" with the reason in result when refused.
 * GET /api/Attendances/RequestAttendanceFilter (page, size, start, end, status, Grab, search): the
 * user's own requests, or with Grab=approval those the user approves (status "mine": those the
 * user decided); end is the day after the last one shown. Newest first.
 * DELETE /api/Attendances/DeleteRequestAttendance/{id}: the user's own waiting request.
 * GET /api/Attendances/RequestAttendanceByDate (id, isYesterday): the requester's attendances on
 * the request's day (the day before with isYesterday true).
 * POST /api/Attendances/Approve (multipart id, isApprove "1"/"0" or "true"/"false", comment).
 */
final class RequestAttendanceApi {

    private static final String ATTENDANCES = "attendances";

    private RequestAttendanceApi() {
    }

    static void register() {
        Backend.route("POST", "/api/Attendances/RequestAttendance", RequestAttendanceApi::create);
        Backend.route("GET", "/api/Attendances/RequestAttendanceFilter", RequestAttendanceApi::list);
        Backend.route("GET", "/api/Attendances/RequestAttendanceByDate", RequestAttendanceApi::byDate);
        Backend.route("DELETE", "/api/Attendances/DeleteRequestAttendance/{id}", RequestAttendanceApi::delete);
        Backend.route("POST", "/api/Attendances/Approve", RequestAttendanceApi::approve);
    }

    private static Object create(Request req) {
        String inOut = "OUT".equalsIgnoreCase(req.value("InOut")) ? "OUT" : "IN";
        boolean yesterday = Boolean.parseBoolean(req.value("IsYesterday"));
        LocalDateTime now = Backend.now();
        String day = Backend.format(yesterday ? now.minusDays(1) : now).substring(0, 10);
        for (JsonObject row : mine(req.employeeID())) {
            if (inOut.equals(Backend.str(row, "inOut")) && day.equals(day(row)) && !"rejected".equals(Backend.status(row))) {
                return Backend.ok(Backend.statusResult("Failed", "Permintaan absen " + (inOut.equals("IN") ? "masuk" : "pulang")
                        + " untuk hari itu sudah ada"));
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("attendanceID", State.nextId(ATTENDANCES, "attendanceID"));
        row.addProperty("employeeID", req.employeeID());
        row.addProperty("dateTime", Backend.format(now));
        row.addProperty("inOut", inOut);
        row.addProperty("latitude", Double.parseDouble(req.value("Latitude")));
        row.addProperty("longitude", Double.parseDouble(req.value("Longitude")));
        long late = inOut.equals("IN") && !yesterday ? late(req.mUser, now) : 0;
        row.addProperty("isLate", late > 0);
        row.addProperty("lateTimeInMinute", late);
        row.addProperty("isMobileApp", false);
        row.addProperty("note", req.value("Note"));
        row.addProperty("isYesterday", yesterday);
        row.add("isApproved", null);
        row.addProperty("isRequest", true);
        Request.Upload photo = req.file("File");
        row.addProperty("photoUrl", photo == null ? null : State.storeFile(photo));
        row.add("approverID", null);
        row.add("dateApproved", null);
        row.add("comment", null);
        State.rows(ATTENDANCES).add(row);
        return Backend.ok(Backend.statusResult(null, "Permintaan absen terkirim"));
    }

    private static Object list(Request req) {
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(ATTENDANCES)) {
            if (!isRequest(row)) continue;
            JsonObject employee = State.employee(Backend.num(row, "employeeID"));
            if (approval ? Backend.num(employee, "approverEmployeeID") != req.employeeID() : Backend.num(row, "employeeID") != req.employeeID()) continue;
            rows.add(row);
        }
        Backend.keepMine(rows, req);
        rows = Backend.filter(rows, req, "dateTime", row -> {
            JsonObject employee = State.employee(Backend.num(row, "employeeID"));
            return Backend.fullName(employee) + " " + Backend.str(employee, "nik") + " " + Backend.str(row, "inOut") + " " + Backend.str(row, "note");
        });
        String end = req.value("end");
        if (!Backend.isEmpty(end) && end.trim().length() == 10) rows.removeIf(row -> String.valueOf(Backend.str(row, "dateTime")).compareTo(end.trim()) >= 0);
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "dateTime"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) data.add(item(row));
        return Backend.ok(data);
    }

    private static Object delete(Request req) {
        JsonObject row = State.row(ATTENDANCES, "attendanceID", req.id());
        if (row == null || !isRequest(row)) return Backend.fail("Data tidak ditemukan");
        return Backend.deleteWaiting(req, ATTENDANCES, row, "Data tidak ditemukan", "Permintaan yang sudah diproses tidak bisa dihapus");
    }

    private static Object byDate(Request req) {
        JsonObject request = State.row(ATTENDANCES, "attendanceID", Long.parseLong(req.value("id").trim()));
        if (request == null) return Backend.fail("Data tidak ditemukan");
        LocalDate date = Backend.time(Backend.str(request, "dateTime")).toLocalDate();
        String day = (Boolean.parseBoolean(req.value("isYesterday")) ? date.minusDays(1) : date).toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(ATTENDANCES)) {
            if (Backend.num(row, "employeeID") == Backend.num(request, "employeeID") && String.valueOf(Backend.str(row, "dateTime")).startsWith(day)) rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "dateTime"))));
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject summary = new JsonObject();
            summary.add("dateTime", row.get("dateTime"));
            summary.add("inOut", row.get("inOut"));
            summary.add("isApproved", row.get("isApproved"));
            summary.addProperty("isMobileApp", "true".equals(Backend.str(row, "isMobileApp")));
            summary.addProperty("approver", AttendanceApi.approver(row));
            data.add(summary);
        }
        return Backend.ok(data);
    }

    private static Object approve(Request req) {
        JsonObject row = State.row(ATTENDANCES, "attendanceID", Long.parseLong(req.value("id").trim()));
        if (row == null || !isRequest(row)) return Backend.fail("Data tidak ditemukan");
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        if (Backend.num(employee, "approverEmployeeID") != req.employeeID()) return Backend.fail("Anda bukan atasan karyawan ini");
        if (!"inreview".equals(Backend.status(row))) return Backend.fail("Permintaan sudah diproses");
        Backend.decide(req, row, Backend.approves(req));
        return Backend.ok(null);
    }

    /** DataRequestAttendance of a row: the requester, their organization and the decision. */
    private static JsonObject item(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject person = new JsonObject();
        for (String key : Backend.EMPLOYEE_KEYS) {
            person.add(key, employee == null ? null : employee.get(key));
        }
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject item = new JsonObject();
        item.add("attendanceID", row.get("attendanceID"));
        item.add("employee", person);
        item.addProperty("organization", Backend.str(organization, "name"));
        item.add("dateTime", row.get("dateTime"));
        item.add("inOut", row.get("inOut"));
        item.add("note", row.get("note"));
        item.addProperty("isYesterday", "true".equals(Backend.str(row, "isYesterday")));
        item.add("isApproved", row.get("isApproved"));
        item.addProperty("isLate", "true".equals(Backend.str(row, "isLate")));
        item.addProperty("isMobileApp", "true".equals(Backend.str(row, "isMobileApp")));
        item.addProperty("lateTimeInMinute", Backend.dbl(row, "lateTimeInMinute"));
        item.addProperty("approver", AttendanceApi.approver(row));
        item.add("dateApproved", row.get("dateApproved"));
        item.add("comment", row.get("comment"));
        return item;
    }

    private static List<JsonObject> mine(long employeeID) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(ATTENDANCES)) {
            if (isRequest(row) && Backend.num(row, "employeeID") == employeeID) rows.add(row);
        }
        return rows;
    }

    private static boolean isRequest(JsonObject row) {
        return "true".equals(Backend.str(row, "isRequest"));
    }

    /** The day a request corrects: its date, or the day before when isYesterday. */
    private static String day(JsonObject row) {
        LocalDateTime time = Backend.time(Backend.str(row, "dateTime"));
        return Backend.format("true".equals(Backend.str(row, "isYesterday")) ? time.minusDays(1) : time).substring(0, 10);
    }

    /** Minutes after the start of the employee's working day at that time (0 on a day off). */
    private static long late(JsonObject employee, LocalDateTime time) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        for (JsonObject hours : State.rows("workingHours")) {
            if (Backend.num(hours, "companyID") != Backend.num(organization, "companyID")
                    || Backend.num(hours, "dayOfWeek") != time.getDayOfWeek().getValue()) continue;
            return Math.max(0, Duration.between(LocalTime.parse(Backend.str(hours, "jamMasuk")), time.toLocalTime()).toMinutes());
        }
        return 0;
    }
}
