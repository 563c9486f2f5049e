package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Activity reports of the HR backend stand-in (for tests and local runs), kept in the "activities"
 * rows of State {activityID, employeeID, date, description, latitude, longitude, filePath}. Answers
 * carry the app's DataAktivitas: the row with employeeName and organization (names) filled in.
 *
 * Who sees whose activities: a user with the canViewActivity permission sees everyone's, another
 * user their own and those of the employees they approve.
 *
 * POST /api/Activities (multipart EmployeeID, Date, Description, Latitude, Longitude, file File): a
 * new report of the employee (the signed-in one when EmployeeID is missing), the photo stored and
 * its path kept in filePath; refused without a description or without a location (0, 0).
 * GET /api/Activities/filter (page, size, start, end, Grab, search): Grab "self" the user's own
 * reports, "approval" every report the user sees. start is the first day kept; end, as the
 * activity filters send it, the day after the last one. search matches the employee's name, the
 * organization and the description. Newest first, one page.
 * GET /api/Activities/FilterEmployee (page, size, employeeid, start, end): one employee's reports,
 * dated and paged the same way; refused for an employee the user does not see.
 * GET /api/activities/{id}: one report (HTTP 404 when unknown), refused as above.
 * GET /api/employees/filterActivity (page, size, Grab, search) answers ResponseDataEmployee: the
 * active employees whose reports the user sees, by employeeID; search matches the name, nik or
 * e-mail.
 */
final class ActivityApi {

    private ActivityApi() {
    }

    static void register() {
        Backend.route("POST", "/api/Activities", ActivityApi::create);
        Backend.route("GET", "/api/Activities/filter", ActivityApi::list);
        Backend.route("GET", "/api/Activities/FilterEmployee", ActivityApi::byEmployee);
        Backend.route("GET", "/api/activities/{id}", ActivityApi::detail);
        Backend.route("GET", "/api/employees/filterActivity", ActivityApi::employees);
    }

    private static Object create(Request req) {
        String employeeID = req.value("EmployeeID");
        JsonObject employee = State.employee(Backend.isEmpty(employeeID) ? req.employeeID() : Long.parseLong(employeeID.trim()));
        double latitude = number(req.value("Latitude"));
        double longitude = number(req.value("Longitude"));
        if (employee == null || Backend.isEmpty(req.value("Description"))) return Backend.fail("Keterangan aktivitas harus diisi");
        if (latitude == 0 && longitude == 0) return Backend.fail("Lokasi aktivitas tidak diketahui");
        JsonObject row = new JsonObject();
        row.addProperty("activityID", State.nextId("activities", "activityID"));
        row.add("employeeID", employee.get("employeeID"));
        row.addProperty("date", Backend.format(Backend.isEmpty(req.value("Date")) ? Backend.now() : Backend.time(req.value("Date"))));
        row.addProperty("description", req.value("Description").trim());
        row.addProperty("latitude", latitude);
        row.addProperty("longitude", longitude);
        row.addProperty("filePath", req.file("File") == null ? null : State.storeFile(req.file("File")));
        State.rows("activities").add(row);
        return Backend.ok(dataAktivitas(row));
    }

    private static Object list(Request req) {
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("activities")) {
            long employeeID = Backend.num(row, "employeeID");
            if (approval ? sees(req.mUser, State.employee(employeeID)) : employeeID == req.employeeID()) rows.add(row);
        }
        return answer(rows, req);
    }

    private static Object byEmployee(Request req) {
        JsonObject employee = State.employee((long) number(req.value("employeeid")));
        if (!sees(req.mUser, employee)) return Backend.fail("Tidak ada hak akses");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("activities")) {
            if (Backend.num(row, "employeeID") == Backend.num(employee, "employeeID")) rows.add(row);
        }
        return answer(rows, req);
    }

    private static Object detail(Request req) {
        JsonObject row = Backend.found("activities", "activityID", req.id(), "Data aktivitas tidak ditemukan");
        if (!sees(req.mUser, State.employee(Backend.num(row, "employeeID")))) return Backend.fail("Tidak ada hak akses");
        return Backend.ok(dataAktivitas(row));
    }

    private static Object employees(Request req) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject employee : State.rows("employees")) {
            if ("true".equals(Backend.str(employee, "isActive")) && sees(req.mUser, employee)) kept.add(employee);
        }
        kept.sort(Comparator.comparingLong(employee -> Backend.num(employee, "employeeID")));
        kept = Backend.filter(kept, req, null, row -> Backend.fullName(row) + " " + Backend.str(row, "nik") + " " + Backend.str(row, "email"));
        JsonArray data = new JsonArray();
        for (JsonObject employee : Backend.page(kept, req)) {
            JsonObject row = new JsonObject();
            for (String key : Backend.EMPLOYEE_KEYS) row.add(key, employee.get(key));
            JsonObject organization = new JsonObject();
            organization.addProperty("name", Backend.str(organization(employee), "name"));
            row.add("organization", organization);
            data.add(row);
        }
        return Backend.ok(data);
    }

    /** True when the user sees the employee's reports. */
    private static boolean sees(JsonObject user, JsonObject employee) {
        if (employee == null) return false;
        long userID = Backend.num(user, "employeeID");
        return "true".equals(Backend.str(user.getAsJsonObject("permissions"), "canViewActivity"))
                || Backend.num(employee, "employeeID") == userID || Backend.num(employee, "approverEmployeeID") == userID;
    }

    /** Dated before end (the day after the last one picked), then start and search; newest first, one page. */
    private static Object answer(List<JsonObject> rows, Request req) {
        String end = req.value("end");
        if (!Backend.isEmpty(end)) rows.removeIf(row -> Backend.str(row, "date").compareTo(Backend.format(Backend.time(end))) >= 0);
        rows = Backend.filter(rows, req, "date", ActivityApi::text);
        rows.sort(Comparator.comparing((JsonObject row) -> Backend.str(row, "date"))
                .thenComparingLong(row -> Backend.num(row, "activityID")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) data.add(dataAktivitas(row));
        return Backend.ok(data);
    }

    /** The model DataAktivitas of a row. */
    private static JsonObject dataAktivitas(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject data = row.deepCopy();
        data.addProperty("employeeName", Backend.fullName(employee));
        data.addProperty("organization", Backend.str(organization(employee), "name"));
        return data;
    }

    private static String text(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        return Backend.fullName(employee) + " " + Backend.str(organization(employee), "name") + " " + Backend.str(row, "description");
    }

    private static JsonObject organization(JsonObject employee) {
        return State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
    }

    private static double number(String text) {
        try {
            return Backend.isEmpty(text) ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
