package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks of the HR backend stand-in (for tests and local runs). A row of "taskHeaders" is one task
 * given by creatorID to employeeID (taskName, note, dueDate, dateCreated, isFinish); its lines are
 * the "taskDetails" rows with its taskHeaderID (taskName, isFinish and, once reported, note,
 * latitude, longitude, address, filePath, dateFinish). A dueDate in year 0001 means none.
 *
 * GET /api/TaskHeaders/TaskFilter: with Grab=approval every task (only the creator's own without
 * the canViewTask permission), else the tasks given to the user; status process / finish narrows
 * to open / finished tasks and mine to those the user created; start/end on dateCreated, search
 * in task name, note and assignee; newest first, paged.
 * GET /api/TaskHeaders/SearchEmployee?q=: active employees whose name or NIK holds q (EmployeeApi.search).
 * POST /api/TaskHeaders/PostAddTaskHeader: the model PostTask as JSON; the creator is the user.
 * Refused when the assignee is unknown, the name or a line is blank, or the due date has passed.
 * GET and DELETE /api/TaskHeaders/{id}: the task with its lines, creator and assignee; only the
 * creator deletes, and only while no line is finished.
 * POST /api/TaskHeaders/EditDetailHeaderTask: the assignee reports a line (TaskDetailID, Note,
 * Latitude, Longitude, Address, photo TaskDetaiFile); the line is finished, and the task too once
 * all its lines are.
 */
final class TaskApi {

    private static final String NO_DUE_DATE = "0001-01-01T00:00:00";

    private TaskApi() {
    }

    static void register() {
        Backend.route("GET", "/api/TaskHeaders/TaskFilter", TaskApi::filter);
        Backend.route("GET", "/api/TaskHeaders/SearchEmployee", EmployeeApi::search);
        Backend.route("POST", "/api/TaskHeaders/PostAddTaskHeader", TaskApi::create);
        Backend.route("GET", "/api/TaskHeaders/{id}", TaskApi::detail);
        Backend.route("DELETE", "/api/TaskHeaders/{id}", TaskApi::delete);
        Backend.route("POST", "/api/TaskHeaders/EditDetailHeaderTask", TaskApi::report);
    }

    private static Object filter(Request req) {
        long me = req.employeeID();
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        JsonObject permissions = req.mUser.getAsJsonObject("permissions");
        boolean viewAll = permissions != null && "true".equals(Backend.str(permissions, "canViewTask"));
        String status = String.valueOf(req.value("status")).toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject header : State.rows("taskHeaders")) {
            boolean finished = "true".equals(Backend.str(header, "isFinish"));
            boolean created = Backend.num(header, "creatorID") == me;
            if (approval ? !viewAll && !created : Backend.num(header, "employeeID") != me) continue;
            if (status.equals("process") && finished || status.equals("finish") && !finished
                    || status.equals("mine") && !created) continue;
            rows.add(header);
        }
        rows = Backend.filter(rows, req, "dateCreated", header -> Backend.str(header, "taskName") + " "
                + Backend.str(header, "note") + " " + Backend.fullName(State.employee(Backend.num(header, "employeeID"))));
        rows.sort((a, b) -> Backend.str(b, "dateCreated").compareTo(Backend.str(a, "dateCreated")));
        JsonArray data = new JsonArray();
        for (JsonObject header : Backend.page(rows, req)) data.add(dataTask(header));
        return Backend.ok(data);
    }

    private static Object create(Request req) {
        JsonObject body = req.json();
        JsonObject employee = State.employee(Backend.num(body, "employeeID"));
        String dueDate = Backend.str(body, "dueDate");
        JsonArray detail = body.has("detail") && body.get("detail").isJsonArray() ? body.getAsJsonArray("detail") : new JsonArray();
        if (employee == null) return Backend.fail("Pegawai tidak ditemukan");
        if (Backend.isEmpty(Backend.str(body, "taskName"))) return Backend.fail("Nama tugas harus diisi");
        if (detail.size() == 0) return Backend.fail("Minimal harus ada 1 item");
        for (JsonElement line : detail) {
            if (Backend.isEmpty(Backend.str(line.getAsJsonObject(), "string"))) return Backend.fail("Item tidak boleh kosong");
        }
        String due = Backend.isEmpty(dueDate) || dueDate.startsWith("0001") ? NO_DUE_DATE : Backend.format(Backend.time(dueDate));
        if (!due.equals(NO_DUE_DATE) && due.compareTo(Backend.format(Backend.now().toLocalDate().atStartOfDay())) < 0) {
            return Backend.fail("Tanggal jatuh tempo sudah lewat");
        }
        long id = State.nextId("taskHeaders", "taskHeaderID");
        JsonObject header = new JsonObject();
        header.addProperty("taskHeaderID", id);
        header.addProperty("taskName", Backend.str(body, "taskName").trim());
        header.addProperty("note", Backend.str(body, "note"));
        header.addProperty("creatorID", req.employeeID());
        header.add("employeeID", employee.get("employeeID"));
        header.addProperty("dueDate", due);
        header.addProperty("dateCreated", Backend.format(Backend.now()));
        header.addProperty("isFinish", false);
        State.rows("taskHeaders").add(header);
        for (JsonElement line : detail) {
            JsonObject row = new JsonObject();
            row.addProperty("taskDetailID", State.nextId("taskDetails", "taskDetailID"));
            row.addProperty("taskHeaderID", id);
            row.addProperty("taskName", Backend.str(line.getAsJsonObject(), "string").trim());
            row.addProperty("isFinish", false);
            for (String key : new String[]{"note", "latitude", "longitude", "address", "filePath", "dateFinish"}) row.add(key, null);
            State.rows("taskDetails").add(row);
        }
        return Backend.ok(null);
    }

    private static Object detail(Request req) {
        JsonObject header = State.row("taskHeaders", "taskHeaderID", req.id());
        if (header == null) return Backend.fail("Data tidak ditemukan");
        JsonObject employee = State.employee(Backend.num(header, "employeeID"));
        JsonObject task = new JsonObject();
        task.add("header", dataTask(header));
        JsonArray detail = new JsonArray();
        for (JsonObject line : lines(header)) detail.add(line);
        task.add("detail", detail);
        JsonArray creator = new JsonArray();
        creator.add(dataEmployee(State.employee(Backend.num(header, "creatorID"))));
        task.add("creator", creator);
        JsonArray employees = new JsonArray();
        employees.add(dataEmployee(employee));
        task.add("employees", employees);
        task.addProperty("organizations", organizationName(employee));
        JsonArray data = new JsonArray();
        data.add(task);
        return Backend.ok(data);
    }

    private static Object delete(Request req) {
        JsonObject header = State.row("taskHeaders", "taskHeaderID", req.id());
        if (header == null) return Backend.fail("Data tidak ditemukan");
        if (Backend.num(header, "creatorID") != req.employeeID()) return Backend.fail("Hanya pembuat tugas yang dapat menghapus");
        for (JsonObject line : lines(header)) {
            if ("true".equals(Backend.str(line, "isFinish"))) return Backend.fail("Tugas sudah dikerjakan");
        }
        State.rows("taskDetails").removeAll(lines(header));
        State.rows("taskHeaders").remove(header);
        return Backend.ok(null);
    }

    private static Object report(Request req) {
        JsonObject line;
        try {
            line = State.row("taskDetails", "taskDetailID", Long.parseLong(String.valueOf(req.value("TaskDetailID")).trim()));
        } catch (NumberFormatException e) {
            line = null;
        }
        JsonObject header = line == null ? null : State.row("taskHeaders", "taskHeaderID", Backend.num(line, "taskHeaderID"));
        if (header == null) return Backend.fail("Data tidak ditemukan");
        if (Backend.num(header, "employeeID") != req.employeeID()) return Backend.fail("Tugas ini bukan untuk Anda");
        if ("true".equals(Backend.str(line, "isFinish"))) return Backend.fail("Item sudah selesai");
        Request.Upload photo = req.file("TaskDetaiFile");
        line.addProperty("isFinish", true);
        line.addProperty("note", req.value("Note"));
        line.addProperty("latitude", req.value("Latitude"));
        line.addProperty("longitude", req.value("Longitude"));
        line.addProperty("address", req.value("Address"));
        line.addProperty("filePath", photo == null ? null : State.storeFile(photo));
        line.addProperty("dateFinish", Backend.format(Backend.now()));
        boolean finished = true;
        for (JsonObject other : lines(header)) finished &= "true".equals(Backend.str(other, "isFinish"));
        header.addProperty("isFinish", finished);
        return Backend.ok(null);
    }

    private static List<JsonObject> lines(JsonObject header) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : State.rows("taskDetails")) {
            if (Backend.num(line, "taskHeaderID") == Backend.num(header, "taskHeaderID")) lines.add(line);
        }
        return lines;
    }

    /** The model DataTask of a header row. */
    private static JsonObject dataTask(JsonObject header) {
        JsonObject task = header.deepCopy();
        task.addProperty("employeeName", Backend.fullName(State.employee(Backend.num(header, "employeeID"))));
        return task;
    }

    /** The model DataEmployee of an employee row (no password). */
    private static JsonObject dataEmployee(JsonObject employee) {
        JsonObject data = new JsonObject();
        for (String key : Backend.EMPLOYEE_KEYS) {
            data.add(key, employee.get(key));
        }
        JsonObject organization = new JsonObject();
        organization.addProperty("name", organizationName(employee));
        data.add("organization", organization);
        return data;
    }

    private static String organizationName(JsonObject employee) {
        return Backend.str(State.row("organizations", "organizationID", Backend.num(employee, "organizationID")), "name");
    }
}
