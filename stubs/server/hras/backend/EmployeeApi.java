package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Employees, their companies and organizations, and the tabs of an employee's profile, of the HR
 * backend stand-in (for tests and local runs).
 *
 * GET /api/employees/{id} answers ResponseDataEmployeeID {errCode, errMessage, data} with the
 * employee row's profile fields, organization {name} (null without one) and sisaCuti: dayOffQuota
 * less the days of the approved day-offs starting in the server's current year, as text. An
 * unknown id is HTTP 404. photoUrl is a path under the base URL, as everywhere else.
 *
 * GET /api/employees/filter (page, size, Grab, CompanyId, OrganizationId, search) answers
 * ResponseDataEmployee: the active employees, as DataEmployee rows with organization {name}, by
 * employeeID, one page of them. Grab "approval", which the callers send, keeps the employees the
 * signed-in user may view: everyone for a user with the canViewAttendance permission, else the ones
 * they approve. CompanyId / OrganizationId, when given and not 0, keep the employees of that
 * company / organization; search matches the name, nik or e-mail.
 * GET /api/Companies/GetCompany answers ResponseDataListCompanies [{companyID, companyName}];
 * GET /api/Companies/GetOrganization (CompanyId) ResponseDataListOrgz [{organizationID, name}] of
 * that company (none for an unknown one).
 *
 * GET /api/Employees/GetEmployeeInfo (employeeId) answers ResponseDataDetailEmployeeInfo: membership
 * [{organizationID, organization, company, isLeader}] of the employee's organization, generalRules
 * [{permission}] and workingHour [{day, jamMasuk, jamPulang}] of its company, orgRules
 * [{organization, permission}] of the organization.
 * GET /api/EmployeeEducations|EmployeeCertificates|EmployeeEmployments|EmployeeOrganizations|
 * EmployeeRelatives/Employee (page, size, employeeId) answer the employee's rows of
 * employeeEducations (with educationLevel {educationLevelID, name} and major {majorID, name}),
 * employeeCertificates, employeeEmployments, employeeOrganizations (newest dateStart first) and
 * employeeRelatives, one page of them.
 * GET /api/getlatestsummarybyemployeeid (employeeId) answers ResponseDataGetSummary with the
 * employee's totals over all their rows: dayOffs (days of approved day-offs), overtime (minutes of
 * approved overtime), reimbursement and loan (approved amounts), payout (paid back on those loans),
 * reprimand (count) and late (minutes late in the attendances).
 * An unknown employeeId is HTTP 404 on these.
 */
final class EmployeeApi {

    private static final String[] PROFILE_KEYS = {"address", "bankAccountName", "bankName", "bankNumber", "contractExpiredDate",
            "dob", "email", "employeeID", "firstName", "gender", "joinDate", "lastName", "nik", "notes", "phone", "photoUrl"};
    private static final String[] LIST_KEYS = {"address", "dob", "email", "employeeID", "firstName", "gender", "isActive",
            "isLeader", "joinDate", "lastName", "nik", "phone", "photoUrl", "religion"};

    private EmployeeApi() {
    }

    static void register() {
        Backend.route("GET", "/api/employees/{id}", EmployeeApi::employee);
        Backend.route("GET", "/api/employees/filter", EmployeeApi::filter);
        Backend.route("GET", "/api/Companies/GetCompany", EmployeeApi::companies);
        Backend.route("GET", "/api/Companies/GetOrganization", EmployeeApi::organizations);
        Backend.route("GET", "/api/Employees/GetEmployeeInfo", EmployeeApi::info);
        Backend.route("GET", "/api/EmployeeEducations/Employee", req -> history(req, "employeeEducations", "dateStart"));
        Backend.route("GET", "/api/EmployeeCertificates/Employee", req -> history(req, "employeeCertificates", "dateStart"));
        Backend.route("GET", "/api/EmployeeEmployments/Employee", req -> history(req, "employeeEmployments", "dateStart"));
        Backend.route("GET", "/api/EmployeeOrganizations/Employee", req -> history(req, "employeeOrganizations", "dateStart"));
        Backend.route("GET", "/api/EmployeeRelatives/Employee", req -> history(req, "employeeRelatives", null));
        Backend.route("GET", "/api/getlatestsummarybyemployeeid", EmployeeApi::summary);
    }

    private static Object employee(Request req) {
        JsonObject employee = State.employee(req.id());
        if (employee == null) throw new Backend.Failure(404, "Data tidak ditemukan");
        JsonObject data = new JsonObject();
        for (String key : PROFILE_KEYS) {
            data.add(key, employee.get(key));
        }
        data.add("organization", organizationName(employee, false));
        String year = Backend.format(Backend.now()).substring(0, 4);
        long left = Backend.num(employee, "dayOffQuota");
        for (JsonObject dayOff : State.rows("dayOffs")) {
            if (Backend.num(dayOff, "employeeID") == req.id() && Backend.status(dayOff).equals("approved")
                    && String.valueOf(Backend.str(dayOff, "start")).startsWith(year)) left -= Backend.num(dayOff, "howManyDays");
        }
        data.addProperty("sisaCuti", String.valueOf(left));
        return Backend.ok(data);
    }

    private static Object filter(Request req) {
        long me = req.employeeID();
        boolean viewAll = "true".equals(Backend.str(req.mUser.getAsJsonObject("permissions"), "canViewAttendance"));
        String companyID = req.value("CompanyId");
        String organizationID = req.value("OrganizationId");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject employee : State.rows("employees")) {
            if (!"true".equals(Backend.str(employee, "isActive"))) continue;
            if ("approval".equalsIgnoreCase(req.value("Grab")) && !viewAll && Backend.num(employee, "approverEmployeeID") != me) continue;
            JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
            if (chosen(organizationID) && Backend.num(organization, "organizationID") != Long.parseLong(organizationID.trim())) continue;
            if (chosen(companyID) && Backend.num(organization, "companyID") != Long.parseLong(companyID.trim())) continue;
            kept.add(employee);
        }
        kept.sort((a, b) -> Long.compare(Backend.num(a, "employeeID"), Backend.num(b, "employeeID")));
        kept = Backend.filter(kept, req, null, row -> Backend.fullName(row) + " " + Backend.str(row, "nik") + " " + Backend.str(row, "email"));
        JsonArray data = new JsonArray();
        for (JsonObject employee : Backend.page(kept, req)) {
            JsonObject row = new JsonObject();
            for (String key : LIST_KEYS) {
                row.add(key, employee.get(key));
            }
            row.add("organization", organizationName(employee, true));
            data.add(row);
        }
        return Backend.ok(data);
    }

    private static Object companies(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject company : State.rows("companies")) {
            JsonObject row = new JsonObject();
            row.add("companyID", company.get("companyID"));
            row.add("companyName", company.get("name"));
            data.add(row);
        }
        return Backend.ok(data);
    }

    private static Object organizations(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject organization : State.rows("organizations")) {
            if (!chosen(req.value("CompanyId")) || Backend.num(organization, "companyID") != Long.parseLong(req.value("CompanyId").trim())) continue;
            JsonObject row = new JsonObject();
            row.add("organizationID", organization.get("organizationID"));
            row.add("name", organization.get("name"));
            data.add(row);
        }
        return Backend.ok(data);
    }

    /**
     * DataFetchEmployeeItem of the active employees whose "name - nik" holds q: the employee pickers
     * of tasks (GET /api/TaskHeaders/SearchEmployee) and assets (GET /api/searchEmployee).
     */
    static Object search(Request req) {
        String q = String.valueOf(req.value("q")).trim().toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonObject employee : State.rows("employees")) {
            String fullNameNik = Backend.fullName(employee) + " - " + Backend.str(employee, "nik");
            if (!"true".equals(Backend.str(employee, "isActive")) || !fullNameNik.toLowerCase().contains(q)) continue;
            JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
            JsonObject item = new JsonObject();
            item.add("employeeID", employee.get("employeeID"));
            item.addProperty("fullNameNik", fullNameNik);
            item.addProperty("organizationName", Backend.str(organization, "name"));
            data.add(item);
        }
        return Backend.ok(data);
    }

    private static Object info(Request req) {
        JsonObject employee = viewed(req);
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        long companyID = Backend.num(organization, "companyID");
        JsonObject company = State.row("companies", "companyID", companyID);
        JsonArray membership = new JsonArray();
        if (organization != null) {
            JsonObject member = new JsonObject();
            member.add("organizationID", organization.get("organizationID"));
            member.add("organization", organization.get("name"));
            member.addProperty("company", Backend.str(company, "name"));
            member.addProperty("isLeader", "true".equals(Backend.str(employee, "isLeader")));
            membership.add(member);
        }
        JsonArray generalRules = new JsonArray();
        for (JsonObject rule : State.rows("generalRules")) {
            if (organization == null || Backend.num(rule, "companyID") != companyID) continue;
            JsonObject row = new JsonObject();
            row.add("permission", rule.get("permission"));
            generalRules.add(row);
        }
        JsonArray orgRules = new JsonArray();
        for (JsonObject rule : State.rows("organizationRules")) {
            if (organization == null || Backend.num(rule, "organizationID") != Backend.num(organization, "organizationID")) continue;
            JsonObject row = new JsonObject();
            row.add("organization", organization.get("name"));
            row.add("permission", rule.get("permission"));
            orgRules.add(row);
        }
        JsonArray workingHour = new JsonArray();
        for (JsonObject hour : State.rows("workingHours")) {
            if (organization == null || Backend.num(hour, "companyID") != companyID) continue;
            JsonObject row = new JsonObject();
            row.add("day", hour.get("day"));
            row.add("jamMasuk", hour.get("jamMasuk"));
            row.add("jamPulang", hour.get("jamPulang"));
            workingHour.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("membership", membership);
        data.add("generalRules", generalRules);
        data.add("orgRules", orgRules);
        data.add("workingHour", workingHour);
        return Backend.ok(data);
    }

    /** One page of the employee's rows of a profile tab's collection, newest dateKey first when given. */
    private static Object history(Request req, String collection, String dateKey) {
        long employeeID = Backend.num(viewed(req), "employeeID");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(collection)) {
            if (Backend.num(row, "employeeID") == employeeID) rows.add(row.deepCopy());
        }
        if (dateKey != null) rows.sort((a, b) -> String.valueOf(Backend.str(b, dateKey)).compareTo(String.valueOf(Backend.str(a, dateKey))));
        if (collection.equals("employeeEducations")) {
            for (JsonObject row : rows) {
                row.add("educationLevel", State.row("educationLevels", "educationLevelID", Backend.num(row, "educationLevelID")));
                row.add("major", State.row("majors", "majorID", Backend.num(row, "majorID")));
            }
        }
        return Backend.ok(Backend.page(rows, req));
    }

    private static Object summary(Request req) {
        long employeeID = Backend.num(viewed(req), "employeeID");
        long dayOffs = 0, overtime = 0;
        double reimbursement = 0, loan = 0, payout = 0, late = 0;
        Set<Long> loanIDs = new HashSet<>();
        for (JsonObject dayOff : Backend.own("dayOffs", employeeID)) {
            if (Backend.status(dayOff).equals("approved")) dayOffs += Backend.num(dayOff, "howManyDays");
        }
        for (JsonObject row : Backend.own("overtimes", employeeID)) {
            if (Backend.status(row).equals("approved")) overtime += Duration.between(
                    Backend.time(Backend.str(row, "dateStart")), Backend.time(Backend.str(row, "dateEnd"))).toMinutes();
        }
        for (JsonObject claim : Backend.own("reimbursements", employeeID)) {
            if (Backend.status(claim).equals("approved")) reimbursement += Backend.dbl(claim, "amount");
        }
        for (JsonObject row : Backend.own("loans", employeeID)) {
            if (!Backend.status(row).equals("approved")) continue;
            loan += Backend.dbl(row, "amount");
            loanIDs.add(Backend.num(row, "loanID"));
        }
        for (JsonObject payment : State.rows("loanPayments")) {
            if (loanIDs.contains(Backend.num(payment, "loanID"))) payout += Backend.dbl(payment, "amount");
        }
        for (JsonObject attendance : Backend.own("attendances", employeeID)) late += Backend.dbl(attendance, "lateTimeInMinute");
        JsonObject data = new JsonObject();
        data.addProperty("dayOffs", dayOffs);
        data.addProperty("overtime", overtime);
        data.addProperty("reimbursement", reimbursement);
        data.addProperty("loan", loan);
        data.addProperty("payout", payout);
        data.addProperty("reprimand", Backend.own("reprimands", employeeID).size());
        data.addProperty("late", late);
        return Backend.ok(data);
    }

    /** The employee named by the employeeId query value; HTTP 404 when there is none. */
    private static JsonObject viewed(Request req) {
        String id = req.value("employeeId");
        JsonObject employee = id == null || !id.trim().matches("\\d+") ? null : State.employee(Long.parseLong(id.trim()));
        if (employee == null) throw new Backend.Failure(404, "Data tidak ditemukan");
        return employee;
    }

    /** {name} of the employee's organization; without one null, or {name: null} when always. */
    private static JsonObject organizationName(JsonObject employee, boolean always) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        if (organization == null && !always) return null;
        JsonObject name = new JsonObject();
        name.add("name", organization == null ? null : organization.get("name"));
        return name;
    }

    /** A CompanyId / OrganizationId the app sends for a choice: not empty and not "0". */
    private static boolean chosen(String id) {
        return !Backend.isEmpty(id) && !id.trim().equals("0");
    }
}
