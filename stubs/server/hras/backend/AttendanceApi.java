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
 * Attendance of the HR backend stand-in (for tests and local runs): check in and out, the lists
 * by month and of today, one attendance, the office locations, and the employee figures the
 * attendance screens read.
 *
 * Rows of "attendances": {attendanceID, employeeID, dateTime, inOut "IN"/"OUT", latitude,
 * longitude, isLate, lateTimeInMinute, isMobileApp, note, isYesterday, isApproved}. A check-in
 * gets the server's time (Backend.now()); it is late by the minutes past jamMasuk of the
 * "workingHours" row of the employee's company for that weekday (dayOfWeek 1 = Monday). A day
 * without working hours answers HTTP 404 (the app shows "Jam kerja tidak ada").
 *
 * CheckAlreadyIN / CheckAlreadyOUT and the posts refuse with the app's own texts: an IN today
 * already ("Anda sudah absen masuk hari ini"), an OUT today already, no IN today before an OUT,
 * and an IN of an earlier day still without its OUT ("Anda belum absen keluar"), which the app
 * offers to close with IsYesterday=true. The checks answer errCode 0 with data {status "Success"}
 * or {status "Failed", result: text}; a refused post answers errCode 1 with that data, a
 * check-in errCode 0 with data {status null, result, dateTime, attendanceID}.
 *
 * GetAttendanceCalendar lists an employee's rows of the month of dateFilter (yyyy-MM-dd),
 * GetAttendanceCalendarLastMonth those of the month before it. GetAttendanceCalendarLateToday /
 * NotLateToday list the approved check-ins of the server's today of the employees whose
 * approver is employeeID, late or on time.
 */
final class AttendanceApi {

    private static final String ALREADY_IN = "Anda sudah absen masuk hari ini";
    private static final String ALREADY_OUT = "Anda sudah absen keluar hari ini";
    private static final String NOT_YET_IN = "Anda belum absen masuk hari ini";
    private static final String NOT_YET_OUT = "Anda belum absen keluar";

    private AttendanceApi() {
    }

    static void register() {
        Backend.route("GET", "/api/Attendances/CheckAlreadyIN", req -> check(req.employeeID(), "IN"));
        Backend.route("GET", "/api/Attendances/CheckAlreadyOUT", req -> check(req.employeeID(), "OUT"));
        Backend.route("POST", "/api/Attendances/PostAttendanceInOutWorkingPatternWeekly", req ->
                post(req, String.valueOf(req.value("InOut")).toUpperCase(), "true".equalsIgnoreCase(req.value("IsYesterday"))));
        // The fingerprint check-in sends no direction: the first of the day is IN, the next OUT.
        Backend.route("POST", "/api/attendances", req -> post(req, today(req.employeeID(), "IN") == null ? "IN" : "OUT", false));
        Backend.route("GET", "/api/attendances/GetAttendanceCalendar", req -> month(req, 0));
        Backend.route("GET", "/api/attendances/GetAttendanceCalendarLastMonth", req -> month(req, 1));
        Backend.route("GET", "/api/attendances/GetAttendanceCalendarLateToday", req -> onDay(req, true));
        Backend.route("GET", "/api/attendances/GetAttendanceCalendarNotLateToday", req -> onDay(req, false));
        Backend.route("GET", "/api/Attendances/{id}", AttendanceApi::detail);
        Backend.route("GET", "/api/Companies", AttendanceApi::companies);
        Backend.route("GET", "/api/Employees/GetEmployeeResign", AttendanceApi::resign);
    }

    private static List<JsonObject> own(long employeeID) {
        List<JsonObject> rows = Backend.own("attendances", employeeID);
        rows.sort(Comparator.comparing(row -> String.valueOf(Backend.str(row, "dateTime"))));
        return rows;
    }

    /** The employee's row of that direction on the server's today (not one closing an earlier day). */
    private static JsonObject today(long employeeID, String inOut) {
        String day = Backend.format(Backend.now()).substring(0, 10);
        for (JsonObject row : own(employeeID)) {
            if (String.valueOf(Backend.str(row, "dateTime")).startsWith(day) && inOut.equals(Backend.str(row, "inOut"))
                    && !"true".equals(Backend.str(row, "isYesterday"))) return row;
        }
        return null;
    }

    /** True while the employee's last row before today is an IN that no IsYesterday OUT closed. */
    private static boolean openYesterday(long employeeID) {
        String day = Backend.format(Backend.now()).substring(0, 10);
        boolean open = false;
        for (JsonObject row : own(employeeID)) {
            boolean earlier = String.valueOf(Backend.str(row, "dateTime")).compareTo(day) < 0;
            if (earlier) open = "IN".equals(Backend.str(row, "inOut"));
            else if (open && "true".equals(Backend.str(row, "isYesterday"))) open = false;
        }
        return open;
    }

    /** The reason a check of that direction is refused now; null when it is allowed. */
    private static String refusal(long employeeID, String inOut) {
        if (inOut.equals("IN")) {
            if (today(employeeID, "IN") != null) return ALREADY_IN;
            return openYesterday(employeeID) ? NOT_YET_OUT : null;
        }
        if (today(employeeID, "OUT") != null) return ALREADY_OUT;
        if (today(employeeID, "IN") != null) return null;
        return openYesterday(employeeID) ? NOT_YET_OUT : NOT_YET_IN;
    }

    private static Object check(long employeeID, String inOut) {
        String refusal = refusal(employeeID, inOut);
        return Backend.ok(refusal == null ? Backend.statusResult("Success", null) : Backend.statusResult("Failed", refusal));
    }

    private static Object post(Request req, String inOut, boolean isYesterday) {
        long me = req.employeeID();
        if (!inOut.equals("IN") && !inOut.equals("OUT")) throw new Backend.Failure(400, "InOut harus IN atau OUT");
        String refusal = isYesterday ? (inOut.equals("OUT") && openYesterday(me) ? null : ALREADY_OUT) : refusal(me, inOut);
        // The user who is asked to close yesterday may choose to check in today instead.
        if (NOT_YET_OUT.equals(refusal) && inOut.equals("IN")) refusal = null;
        if (refusal != null) return Backend.failResult(refusal);
        LocalDateTime now = Backend.now();
        JsonObject hours = isYesterday ? null : workingHour(me, now.toLocalDate());
        if (!isYesterday && hours == null) throw new Backend.Failure(404, "Jam kerja tidak ada");
        long late = inOut.equals("IN") ? Math.max(0, Duration.between(
                now.toLocalDate().atTime(LocalTime.parse(Backend.str(hours, "jamMasuk"))), now).toMinutes()) : 0;
        JsonObject row = new JsonObject();
        row.addProperty("attendanceID", State.nextId("attendances", "attendanceID"));
        row.addProperty("employeeID", me);
        row.addProperty("dateTime", Backend.format(now));
        row.addProperty("inOut", inOut);
        row.addProperty("latitude", Double.parseDouble(req.value("Latitude").trim()));
        row.addProperty("longitude", Double.parseDouble(req.value("Longitude").trim()));
        row.addProperty("isLate", late > 0);
        row.addProperty("lateTimeInMinute", late);
        row.addProperty("isMobileApp", true);
        row.add("note", null);
        row.addProperty("isYesterday", isYesterday);
        row.addProperty("isApproved", true);
        State.rows("attendances").add(row);
        JsonObject data = Backend.statusResult(null, "Absen " + inOut + " berhasil");
        data.add("dateTime", row.get("dateTime"));
        data.add("attendanceID", row.get("attendanceID"));
        return Backend.ok(data);
    }

    private static JsonObject company(JsonObject employee) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        return organization == null ? null : State.row("companies", "companyID", Backend.num(organization, "companyID"));
    }

    private static JsonObject workingHour(long employeeID, LocalDate day) {
        JsonObject company = company(State.employee(employeeID));
        for (JsonObject row : State.rows("workingHours")) {
            if (company != null && Backend.num(row, "companyID") == Backend.num(company, "companyID")
                    && Backend.num(row, "dayOfWeek") == day.getDayOfWeek().getValue()) return row;
        }
        return null;
    }

    /** The model DataAttendance of a row. */
    private static JsonObject attendance(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject data = new JsonObject();
        data.add("attendanceID", row.get("attendanceID"));
        data.addProperty("nama", Backend.fullName(employee));
        data.addProperty("employeeName", Backend.fullName(employee));
        data.addProperty("organization", Backend.str(organization, "name"));
        data.add("dateTime", row.get("dateTime"));
        data.add("inOut", row.get("inOut"));
        data.add("isApproved", row.get("isApproved"));
        data.add("isLate", row.get("isLate"));
        data.add("isMobileApp", row.get("isMobileApp"));
        data.addProperty("approver", approver(row));
        data.add("approverID", row.get("approverID"));
        data.add("lateTimeInMinute", row.get("lateTimeInMinute"));
        return data;
    }

    /** The name of the user whose "id" decided the row (also a correction request's); null for a row nobody decided. */
    static String approver(JsonObject row) {
        JsonObject user = State.user(Backend.str(row, "approverID"));
        return user == null ? null : Backend.fullName(user);
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) list.add(attendance(row));
        return list;
    }

    /** The employee's rows of the month of dateFilter (back monthsBefore months), newest first. */
    private static Object month(Request req, int monthsBefore) {
        String filter = req.value("dateFilter");
        LocalDate day = Backend.isEmpty(filter) ? Backend.now().toLocalDate() : Backend.time(filter).toLocalDate();
        String month = day.minusMonths(monthsBefore).toString().substring(0, 7);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : own(Long.parseLong(req.value("employeeID").trim()))) {
            if (String.valueOf(Backend.str(row, "dateTime")).startsWith(month)) rows.add(0, row);
        }
        return Backend.ok(list(Backend.page(rows, req)));
    }

    /** The approved check-ins of the server's today of the employees whose approver is employeeID. */
    private static Object onDay(Request req, boolean late) {
        String day = Backend.format(Backend.now()).substring(0, 10);
        long approver = Long.parseLong(req.value("employeeID").trim());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("attendances")) {
            JsonObject employee = State.employee(Backend.num(row, "employeeID"));
            if (Backend.num(employee, "approverEmployeeID") == approver && "IN".equals(Backend.str(row, "inOut"))
                    && String.valueOf(Backend.str(row, "dateTime")).startsWith(day) && Backend.status(row).equals("approved")
                    && late == "true".equals(Backend.str(row, "isLate"))) rows.add(row);
        }
        rows.sort(Comparator.comparing(row -> String.valueOf(Backend.str(row, "dateTime"))));
        return Backend.ok(list(Backend.page(rows, req)));
    }

    /** The model DataDetailRequestAttendance of one row, in a list of one. */
    private static Object detail(Request req) {
        JsonObject row = Backend.found("attendances", "attendanceID", req.id(), "Data tidak ditemukan");
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject person = new JsonObject();
        for (String key : Backend.EMPLOYEE_KEYS) {
            person.add(key, employee.get(key));
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"attendanceID", "dateTime", "inOut", "note", "latitude", "longitude", "isYesterday",
                "isApproved", "isLate", "isMobileApp", "lateTimeInMinute", "dateApproved", "comment"}) {
            data.add(key, row.get(key));
        }
        data.add("employee", person);
        data.add("organization", attendance(row).get("organization"));
        data.addProperty("approver", approver(row));
        JsonArray list = new JsonArray();
        list.add(data);
        return Backend.ok(list);
    }

    /** The model DataCompany of the signed-in employee's company. */
    private static Object companies(Request req) {
        JsonArray list = new JsonArray();
        JsonObject company = company(req.mUser);
        if (company != null) {
            JsonObject data = new JsonObject();
            data.add("name", company.get("name"));
            data.addProperty("latitude", Backend.str(company, "latitude"));
            data.addProperty("longitude", Backend.str(company, "longitude"));
            list.add(data);
        }
        return Backend.ok(list);
    }

    /** Whether the employee is still active, with the office position of their company. */
    private static Object resign(Request req) {
        JsonObject employee = State.employee(Long.parseLong(req.value("employeeid").trim()));
        if (employee == null) throw new Backend.Failure(404, "Data tidak ditemukan");
        JsonObject company = company(employee);
        JsonObject data = Backend.statusResult("Success", null);
        data.addProperty("isActive", "true".equals(Backend.str(employee, "isActive")));
        data.addProperty("latitude", Backend.str(company, "latitude"));
        data.addProperty("longitude", Backend.str(company, "longitude"));
        return Backend.ok(data);
    }

    private static JsonObject organization(JsonObject employee) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        if (organization == null) return null;
        JsonObject data = new JsonObject();
        data.add("name", organization.get("name"));
        return data;
    }

}
