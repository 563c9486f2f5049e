package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reprimands (teguran / surat peringatan) of the HR backend stand-in (for tests and local runs),
 * and the plain employee list.
 *
 * Rows: "reprimands" {reprimandID, employeeID, reprimandCategoryID, issuerID (the issuing user's
 * "id"), date, note, filePath} and "reprimandCategories" {reprimandCategoryID, name, note}.
 * Answers carry the model DataReprimand: the row plus employeeName, organization and the nested
 * employee, issuer and reprimandCategory.
 *
 * GET /api/Reprimands/filter lists the signed-in employee's own reprimands, or with Grab=approval
 * those they issued; status is a category name (the app's category menu), start/end/search as in
 * Backend.filter, newest first, paged. GET /api/Reprimands/GetByEmployee lists one employee's
 * (employeeId). POST /api/reprimands needs canIssueReprimand and refuses a reprimand to oneself;
 * DELETE /api/Reprimands/{id} is for the issuer or a user with canIssueReprimand.
 */
final class ReprimandApi {

    private static final String[] ISSUER_KEYS = {"id", "employeeID", "firstName", "lastName", "nik", "email", "phone", "photoUrl",
            "role", "address", "dob", "gender", "isActive", "signinToMobile"};

    private ReprimandApi() {
    }

    static void register() {
        Backend.route("GET", "/api/employees", ReprimandApi::employees);
        Backend.route("GET", "/api/Reprimands/searchEmployee", ReprimandApi::searchEmployee);
        Backend.route("GET", "/api/reprimands/category", req -> Backend.ok(State.rows("reprimandCategories")));
        Backend.route("GET", "/api/Reprimands/filter", ReprimandApi::filter);
        Backend.route("GET", "/api/Reprimands/GetByEmployee", req -> list(req, number(req.value("employeeId")), null));
        Backend.route("GET", "/api/Reprimands/GetLatestReprimandByEmployeeID", ReprimandApi::latest);
        Backend.route("GET", "/api/reprimands/{id}", req -> Backend.ok(view(find(req.id()))));
        Backend.route("POST", "/api/reprimands", ReprimandApi::create);
        Backend.route("DELETE", "/api/Reprimands/{id}", ReprimandApi::delete);
    }

    /** The model DataEmploye of every active employee. */
    private static Object employees(Request req) {
        JsonArray employees = new JsonArray();
        for (JsonObject employee : State.rows("employees")) {
            if ("true".equals(Backend.str(employee, "isActive"))) employees.add(Backend.pick(employee, "employeeID", "firstName", "lastName"));
        }
        return Backend.ok(employees);
    }

    /** DataFetchEmployeeItem of the active employees whose name or NIK holds q. */
    private static Object searchEmployee(Request req) {
        String q = req.value("q") == null ? "" : req.value("q").trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject employee : State.rows("employees")) {
            String fullNameNik = Backend.fullName(employee) + " (" + Backend.str(employee, "nik") + ")";
            if (!"true".equals(Backend.str(employee, "isActive")) || !fullNameNik.toLowerCase().contains(q)) continue;
            JsonObject item = new JsonObject();
            item.add("employeeID", employee.get("employeeID"));
            item.addProperty("fullNameNik", fullNameNik);
            item.addProperty("organizationName", Backend.str(organization(employee), "name"));
            found.add(item);
        }
        return Backend.ok(found);
    }

    private static Object filter(Request req) {
        if ("approval".equalsIgnoreCase(req.value("Grab"))) return list(req, null, Backend.str(req.mUser, "id"));
        return list(req, req.employeeID(), null);
    }

    /** The reprimands of an employee or of an issuer, narrowed by the list filters, newest first, paged. */
    private static Object list(Request req, Long employeeID, String issuerID) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("reprimands")) {
            if (employeeID != null && Backend.num(row, "employeeID") != employeeID) continue;
            if (issuerID != null && !issuerID.equals(Backend.str(row, "issuerID"))) continue;
            String category = Backend.str(category(row), "name");
            if (!Backend.isEmpty(req.value("status")) && !req.value("status").trim().equalsIgnoreCase(category)) continue;
            rows.add(row);
        }
        rows = Backend.filter(rows, req, "date", row -> Backend.fullName(State.employee(Backend.num(row, "employeeID")))
                + " " + Backend.str(category(row), "name") + " " + Backend.str(row, "note"));
        rows.sort(Comparator.comparing((JsonObject row) -> Backend.str(row, "date")).thenComparing(row -> Backend.num(row, "reprimandID")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) data.add(view(row));
        return Backend.ok(data);
    }

    /** The employee's latest reprimand; data null when there is none. */
    private static Object latest(Request req) {
        long employeeID = number(req.value("employeeId"));
        JsonObject latest = null;
        for (JsonObject row : State.rows("reprimands")) {
            if (Backend.num(row, "employeeID") == employeeID
                    && (latest == null || Backend.str(row, "date").compareTo(Backend.str(latest, "date")) >= 0)) latest = row;
        }
        return Backend.ok(latest == null ? null : view(latest));
    }

    private static Object create(Request req) {
        JsonObject category = State.row("reprimandCategories", "reprimandCategoryID", number(req.value("ReprimandCategoryID")));
        JsonObject employee = State.employee(number(req.value("EmployeeID")));
        if (!canIssue(req.mUser)) return Backend.fail("Tidak ada hak akses memberi teguran");
        if (category == null) return Backend.fail("Kategori tidak ditemukan");
        if (employee == null) return Backend.fail("Pegawai tidak ditemukan");
        if (Backend.num(employee, "employeeID") == req.employeeID()) return Backend.fail("Tidak dapat memberi teguran kepada diri sendiri");
        JsonObject row = new JsonObject();
        row.addProperty("reprimandID", State.nextId("reprimands", "reprimandID"));
        row.add("employeeID", employee.get("employeeID"));
        row.add("reprimandCategoryID", category.get("reprimandCategoryID"));
        row.add("issuerID", req.mUser.get("id"));
        row.addProperty("date", Backend.format(Backend.isEmpty(req.value("Date")) ? Backend.now() : Backend.time(req.value("Date"))));
        row.addProperty("note", req.value("Note"));
        Request.Upload file = req.file("reprimandFile");
        row.addProperty("filePath", file == null ? null : State.storeFile(file));
        State.rows("reprimands").add(row);
        return Backend.ok(view(row));
    }

    private static Object delete(Request req) {
        JsonObject row = find(req.id());
        if (!canIssue(req.mUser) && !String.valueOf(Backend.str(req.mUser, "id")).equals(Backend.str(row, "issuerID"))) {
            return Backend.fail("Tidak ada hak akses menghapus teguran");
        }
        State.rows("reprimands").remove(row);
        return Backend.ok(null);
    }

    private static JsonObject find(long id) {
        return Backend.found("reprimands", "reprimandID", id, "Data tidak ditemukan");
    }

    /** The model DataReprimand of a row. */
    private static JsonObject view(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject view = row.deepCopy();
        view.addProperty("employeeName", employee == null ? null : Backend.fullName(employee));
        view.addProperty("organization", Backend.str(organization(employee), "name"));
        view.add("employee", Backend.pick(employee, Backend.EMPLOYEE_KEYS));
        view.add("issuer", Backend.pick(State.user(Backend.str(row, "issuerID")), ISSUER_KEYS));
        view.add("reprimandCategory", category(row));
        return view;
    }

    private static JsonObject category(JsonObject row) {
        return State.row("reprimandCategories", "reprimandCategoryID", Backend.num(row, "reprimandCategoryID"));
    }

    private static JsonObject organization(JsonObject employee) {
        return employee == null ? null : State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
    }

    private static boolean canIssue(JsonObject user) {
        JsonObject permissions = user.getAsJsonObject("permissions");
        return permissions != null && "true".equals(Backend.str(permissions, "canIssueReprimand"));
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
