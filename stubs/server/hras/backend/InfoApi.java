package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Birthdays, contracts ending, the holiday calendar, news and salaries of the HR backend stand-in
 * (for tests and local runs), every answer computed from the rows of State against the server's
 * clock (Backend.now()).
 *
 * GET /api/Employees/GetEmployeeBirthday: the active employees born in the current month, by day
 * of the month, as DataBirthday {employeeName, organization, company, dob}.
 * GET /api/Employees/GetEmployeeKontrak3MonthEnd: the active employees whose contractExpiredDate
 * falls from today to three months ahead, the soonest first, as DataContractExpired (the same
 * fields and contractExpiredDate).
 * GET /api/Employees/GetEmployeeHolidayCalendar (id = employeeID): every day of the current year
 * that is a "holidays" row {date, keterangan} or a working day of the employee's company (its
 * "workingHours" row for that weekday, dayOfWeek 1 = Monday), in date order, as DataHoliday
 * {tanggal, isHoliday, keterangan, jamMasuk, jamPulang}: a holiday has isHoliday true and its
 * keterangan, a working day isHoliday false, the day's name and its hours; days that are neither
 * are left out. An unknown employee is refused (errCode 1).
 * GET /api/articles/filter (page, size, search): the "articles" rows {articleID, date, title, news,
 * path} whose title or news holds search, newest first, one page of them (the Grab the app sends
 * keeps them all).
 * GET /api/Articles/{id}: one article as DataDetailNews; HTTP 404 when there is none.
 * GET /api/remunerations/filter (page, size, start, end, search): the signed-in employee's
 * "salaries" rows, newest first, within start/end on date, search matched in the employee's ID and
 * name, as DataGaji {employeeID, date, payroll {totalSalary}}.
 */
final class InfoApi {

    private InfoApi() {
    }

    static void register() {
        Backend.route("GET", "/api/Employees/GetEmployeeBirthday", InfoApi::birthdays);
        Backend.route("GET", "/api/Employees/GetEmployeeKontrak3MonthEnd", InfoApi::contracts);
        Backend.route("GET", "/api/Employees/GetEmployeeHolidayCalendar", InfoApi::holidays);
        Backend.route("GET", "/api/articles/filter", InfoApi::articles);
        Backend.route("GET", "/api/Articles/{id}", req -> Backend.ok(article(req.id())));
        Backend.route("GET", "/api/remunerations/filter", InfoApi::salaries);
    }

    /** The employee as a row of the birthday lists: name, organization, company and dob. */
    static JsonObject person(JsonObject employee) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject company = State.row("companies", "companyID", Backend.num(organization, "companyID"));
        JsonObject person = new JsonObject();
        person.add("dob", employee.get("dob"));
        person.addProperty("employeeName", Backend.fullName(employee));
        person.addProperty("organization", Backend.str(organization, "name"));
        person.addProperty("company", Backend.str(company, "name"));
        return person;
    }

    private static Object birthdays(Request req) {
        LocalDate today = Backend.now().toLocalDate();
        List<JsonObject> born = new ArrayList<>();
        for (JsonObject employee : State.rows("employees")) {
            String dob = Backend.str(employee, "dob");
            if (dob != null && "true".equals(Backend.str(employee, "isActive")) && Backend.time(dob).getMonth() == today.getMonth()) born.add(employee);
        }
        born.sort(Comparator.comparingInt(employee -> Backend.time(Backend.str(employee, "dob")).getDayOfMonth()));
        JsonArray data = new JsonArray();
        for (JsonObject employee : born) data.add(person(employee));
        return Backend.ok(data);
    }

    private static Object contracts(Request req) {
        String today = Backend.format(Backend.now().toLocalDate().atStartOfDay());
        String end = Backend.format(Backend.now().toLocalDate().plusMonths(3).atTime(23, 59, 59));
        List<JsonObject> ending = new ArrayList<>();
        for (JsonObject employee : State.rows("employees")) {
            String date = Backend.str(employee, "contractExpiredDate");
            if (date != null && "true".equals(Backend.str(employee, "isActive")) && date.compareTo(today) >= 0 && date.compareTo(end) <= 0) ending.add(employee);
        }
        ending.sort(Comparator.comparing(employee -> Backend.str(employee, "contractExpiredDate")));
        JsonArray data = new JsonArray();
        for (JsonObject employee : ending) {
            JsonObject row = person(employee);
            row.add("contractExpiredDate", employee.get("contractExpiredDate"));
            data.add(row);
        }
        return Backend.ok(data);
    }

    private static Object holidays(Request req) {
        String id = req.value("id");
        JsonObject employee = id == null || !id.trim().matches("\\d+") ? null : State.employee(Long.parseLong(id.trim()));
        if (employee == null) return Backend.fail("Data karyawan tidak ditemukan");
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        LocalDate first = Backend.now().toLocalDate().withDayOfYear(1);
        JsonArray data = new JsonArray();
        for (LocalDate day = first; day.getYear() == first.getYear(); day = day.plusDays(1)) {
            JsonObject holiday = holiday(day);
            JsonObject hours = holiday != null ? null : hours(Backend.num(organization, "companyID"), day);
            if (holiday == null && hours == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("tanggal", Backend.format(day.atStartOfDay()));
            entry.addProperty("isHoliday", holiday != null);
            entry.add("keterangan", holiday != null ? holiday.get("keterangan") : hours.get("day"));
            entry.add("jamMasuk", hours == null ? null : hours.get("jamMasuk"));
            entry.add("jamPulang", hours == null ? null : hours.get("jamPulang"));
            data.add(entry);
        }
        return Backend.ok(data);
    }

    /** The "workingHours" row of the company for that weekday; null on a day off. */
    private static JsonObject hours(long companyID, LocalDate day) {
        for (JsonObject row : State.rows("workingHours")) {
            if (Backend.num(row, "companyID") == companyID && Backend.num(row, "dayOfWeek") == day.getDayOfWeek().getValue()) return row;
        }
        return null;
    }

    /** The "holidays" row of that day; null when it is none. */
    private static JsonObject holiday(LocalDate day) {
        for (JsonObject row : State.rows("holidays")) {
            if (Backend.time(Backend.str(row, "date")).toLocalDate().equals(day)) return row;
        }
        return null;
    }

    private static Object articles(Request req) {
        List<JsonObject> articles = Backend.filter(State.rows("articles"), req, "date",
                row -> Backend.str(row, "title") + " " + Backend.str(row, "news"));
        articles.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "date"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(articles, req)) data.add(row.deepCopy());
        return Backend.ok(data);
    }

    private static JsonObject article(long id) {
        return Backend.found("articles", "articleID", id, "Berita tidak ditemukan").deepCopy();
    }

    private static Object salaries(Request req) {
        JsonObject me = req.mUser;
        List<JsonObject> salaries = Backend.filter(Backend.own("salaries", req.employeeID()), req, "date",
                row -> Backend.str(me, "employeeID") + " " + Backend.fullName(me));
        salaries.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "date"))).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : Backend.page(salaries, req)) {
            JsonObject payroll = new JsonObject();
            payroll.add("totalSalary", row.get("totalSalary"));
            JsonObject gaji = new JsonObject();
            gaji.add("employeeID", row.get("employeeID"));
            gaji.add("date", row.get("date"));
            gaji.add("payroll", payroll);
            data.add(gaji);
        }
        return Backend.ok(data);
    }
}
