package hras.backend;

import com.google.gson.JsonObject;

/**
 * Employees of the HR backend stand-in (for tests and local runs).
 *
 * GET /api/employees/{id} answers ResponseDataEmployeeID {errCode, errMessage, data} with the
 * employee row's profile fields, organization {name} (null without one) and sisaCuti: dayOffQuota
 * less the days of the approved day-offs starting in the server's current year, as text. An
 * unknown id is HTTP 404. photoUrl is a path under the base URL, as everywhere else.
 */
final class EmployeeApi {

    private static final String[] PROFILE_KEYS = {"address", "bankAccountName", "bankName", "bankNumber", "contractExpiredDate",
            "dob", "email", "employeeID", "firstName", "gender", "joinDate", "lastName", "nik", "notes", "phone", "photoUrl"};

    private EmployeeApi() {
    }

    static void register() {
        Backend.route("GET", "/api/employees/{id}", EmployeeApi::employee);
    }

    private static Object employee(Request req) {
        JsonObject employee = State.employee(req.id());
        if (employee == null) throw new Backend.Failure(404, "Data tidak ditemukan");
        JsonObject data = new JsonObject();
        for (String key : PROFILE_KEYS) {
            data.add(key, employee.get(key));
        }
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject name = null;
        if (organization != null) {
            name = new JsonObject();
            name.add("name", organization.get("name"));
        }
        data.add("organization", name);
        String year = Backend.format(Backend.now()).substring(0, 4);
        long left = Backend.num(employee, "dayOffQuota");
        for (JsonObject dayOff : State.rows("dayOffs")) {
            if (Backend.num(dayOff, "employeeID") == req.id() && Backend.status(dayOff).equals("approved")
                    && String.valueOf(Backend.str(dayOff, "start")).startsWith(year)) left -= Backend.num(dayOff, "howManyDays");
        }
        data.addProperty("sisaCuti", String.valueOf(left));
        return Backend.ok(data);
    }
}
