package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Claims (reimbursements) of the HR backend stand-in (for tests and local runs), from the rows
 * "reimbursements" (keyed like DataClaim: reimbursementID, employeeID, reimbursementCategoryID,
 * date, amount, note, kasbonID, activityID, filePath, isApproved, approverID, dateApproved, comment,
 * isCair, dateCair, userCair, methodCair, xendit [{id, status}]), "reimbursementCategories",
 * "employees", "organizations" and "activities".
 *
 * Lists answer DataClaim rows, newest date first, paged by page/size: /api/reimbursements/filter
 * holds the user's own claims, or with Grab=approval the claims they process (those of the
 * employees they approve; for a user of a "kasir" organization, as in the app, the approved
 * claims of the others), filtered by start/end, status and search (name, category, note);
 * /api/reimbursements/GetByEmployee holds one employee's claims. A kasbon (cash advance) is an
 * approved claim of category 6; a claim of category 7 settles the one its kasbonID names.
 * POST /api/Reimbursements stores a waiting claim of the user with its receipt; Approve decides a
 * waiting claim of someone else (an approval sets the amount, at most the one claimed); Cair records
 * the payout of an approved claim (again when its last transfer FAILED): the transfer of the
 * payment service (DisbursementApi) or cash when xenditID is "0". DELETE removes the user's own
 * waiting claim. A refusal answers errCode 1 with the reason.
 */
final class ClaimApi {

    /** The category of a kasbon; the app settles a kasbon with a claim of category 7. */
    private static final long KASBON_CATEGORY = 6;
    private static final String[] ROW_KEYS = {"reimbursementID", "employeeID", "reimbursementCategoryID", "date", "amount",
            "note", "kasbonID", "activityID", "filePath", "isApproved", "approverID", "dateApproved", "comment", "isCair",
            "dateCair", "userCair", "methodCair"};

    private ClaimApi() {
    }

    static void register() {
        Backend.route("GET", "/api/Reimbursements/Category", ClaimApi::categories);
        Backend.route("GET", "/api/reimbursements/filter", ClaimApi::filter);
        Backend.route("GET", "/api/reimbursements/GetByEmployee", req -> list(Backend.own("reimbursements", Backend.num(req.value("employeeId"))), req));
        Backend.route("GET", "/api/Reimbursements/GetKasbonByUser", ClaimApi::kasbons);
        Backend.route("GET", "/api/Activities/GetActivityByDate", ClaimApi::activities);
        Backend.route("GET", "/api/Reimbursements/GetLatestReimbursementByEmployeeID", ClaimApi::latest);
        Backend.route("GET", "/api/Reimbursements/{id}", ClaimApi::detail);
        Backend.route("POST", "/api/Reimbursements", ClaimApi::create);
        Backend.route("DELETE", "/api/Reimbursements/{id}", ClaimApi::delete);
        Backend.route("POST", "/api/Reimbursements/Approve", ClaimApi::approve);
        Backend.route("POST", "/api/Reimbursements/Cair", req -> DisbursementApi.cair(req, "reimbursements", "reimbursementID", "Klaim", ClaimApi::claim));
    }

    private static Object categories(Request req) {
        JsonArray categories = new JsonArray();
        for (JsonObject row : State.rows("reimbursementCategories")) categories.add(category(row));
        return Backend.ok("dataReimbursCategory", categories);
    }

    private static Object filter(Request req) {
        List<JsonObject> rows = DisbursementApi.listed(req, "reimbursements");
        return list(Backend.filter(rows, req, "date", row -> Backend.fullName(State.employee(Backend.num(row, "employeeID")))
                + " " + Backend.str(categoryOf(row), "name") + " " + Backend.str(row, "note")), req);
    }

    private static Object kasbons(Request req) {
        JsonArray kasbons = new JsonArray();
        for (JsonObject row : Backend.own("reimbursements", req.employeeID())) {
            if (Backend.num(row, "reimbursementCategoryID") != KASBON_CATEGORY || !Backend.status(row).equals("approved")) continue;
            JsonObject kasbon = new JsonObject();
            kasbon.add("reimbursementID", row.get("reimbursementID"));
            kasbon.add("amount", row.get("amount"));
            kasbon.add("note", row.get("note"));
            kasbons.add(kasbon);
        }
        return Backend.ok(kasbons);
    }

    /** The user's activities on the day "tanggal" (yyyy-MM-dd). */
    private static Object activities(Request req) {
        String day = String.valueOf(req.value("tanggal")).trim();
        JsonArray activities = new JsonArray();
        for (JsonObject row : State.rows("activities")) {
            if (Backend.num(row, "employeeID") != req.employeeID() || !String.valueOf(Backend.str(row, "date")).startsWith(day)) continue;
            JsonObject activity = new JsonObject();
            activity.add("activityID", row.get("activityID"));
            activity.add("description", row.get("description"));
            activities.add(activity);
        }
        return Backend.ok(activities);
    }

    /** The employee's latest approved claim; data null when there is none. */
    private static Object latest(Request req) {
        JsonObject latest = null;
        for (JsonObject row : Backend.own("reimbursements", Backend.num(req.value("employeeId")))) {
            if (Backend.status(row).equals("approved") && (latest == null || Backend.str(row, "date").compareTo(Backend.str(latest, "date")) > 0)) {
                latest = row;
            }
        }
        return Backend.ok(latest == null ? null : claim(latest));
    }

    private static Object detail(Request req) {
        JsonObject row = State.row("reimbursements", "reimbursementID", req.id());
        return row == null ? Backend.fail("Data tidak ditemukan") : Backend.ok(claim(row));
    }

    private static Object create(Request req) {
        JsonObject category = State.row("reimbursementCategories", "reimbursementCategoryID", Backend.num(req.value("ReimbursementCategoryID")));
        long amount = Backend.num(req.value("Amount"));
        String date = req.value("Date");
        if (category == null || amount <= 0 || Backend.isEmpty(date)) return Backend.fail("Kategori, tanggal dan jumlah harus diisi");
        Request.Upload receipt = req.file("reimbursementFile");
        JsonObject row = new JsonObject();
        row.addProperty("reimbursementID", State.nextId("reimbursements", "reimbursementID"));
        row.addProperty("employeeID", req.employeeID());
        row.add("reimbursementCategoryID", category.get("reimbursementCategoryID"));
        // the app sends the picked time without seconds: yyyy-MM-ddTHH:mm
        row.addProperty("date", Backend.format(Backend.time(date.trim().length() == 16 ? date.trim() + ":00" : date)));
        row.addProperty("amount", amount);
        row.addProperty("note", req.value("Note"));
        row.addProperty("kasbonID", Backend.num(req.value("KasbonID")));
        row.addProperty("activityID", Backend.num(req.value("ActivityID")));
        row.addProperty("filePath", receipt == null ? null : State.storeFile(receipt));
        DisbursementApi.storeWaiting("reimbursements", row);
        return Backend.ok(claim(row));
    }

    private static Object delete(Request req) {
        JsonObject row = State.row("reimbursements", "reimbursementID", req.id());
        if (row == null) return Backend.fail("Data tidak ditemukan");
        String refusal = "Hanya klaim sendiri yang masih menunggu yang dapat dihapus";
        return Backend.deleteWaiting(req, "reimbursements", row, refusal, refusal);
    }

    /** Parts id, isApprove ("1" approves, "0" rejects), comment and amount. */
    private static Object approve(Request req) {
        JsonObject row = State.row("reimbursements", "reimbursementID", Backend.num(req.value("id")));
        if (row == null) return Backend.fail("Data tidak ditemukan");
        if (Backend.num(row, "employeeID") == req.employeeID()) return Backend.fail("Klaim sendiri tidak dapat diproses");
        if (!Backend.status(row).equals("inreview")) return Backend.fail("Klaim sudah diproses");
        boolean approved = "1".equals(String.valueOf(req.value("isApprove")).trim());
        long amount = Backend.num(req.value("amount"));
        if (approved && (amount <= 0 || amount > Backend.num(row, "amount"))) return Backend.fail("Jumlah harus antara 1 dan jumlah yang diklaim");
        Backend.decide(req, row, approved);
        if (approved) row.addProperty("amount", amount);
        return Backend.ok(null);
    }

    /** One page of the claims, newest date first. */
    private static Object list(List<JsonObject> rows, Request req) {
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "date"))).reversed());
        JsonArray claims = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) claims.add(claim(row));
        return Backend.ok(claims);
    }

    /** The model DataClaim of a row. */
    private static JsonObject claim(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject claim = new JsonObject();
        for (String key : ROW_KEYS) claim.add(key, row.get(key));
        claim.add("xendit", row.has("xendit") ? row.get("xendit") : new JsonArray());
        claim.add("employee", Backend.pick(employee, Backend.EMPLOYEE_KEYS));
        claim.add("organization", organization == null ? null : organization.get("name"));
        claim.add("reimbursementCategory", category(categoryOf(row)));
        claim.add("approver", Backend.pick(State.user(Backend.str(row, "approverID")), Backend.APPROVER_KEYS));
        claim.add("employeeApprover", Backend.pick(State.employee(Backend.num(employee, "approverEmployeeID")), Backend.EMPLOYEE_KEYS));
        claim.add("bankAccountName", employee == null ? null : employee.get("bankAccountName"));
        claim.add("bankName", employee == null ? null : employee.get("bankName"));
        claim.add("bankNumber", employee == null ? null : employee.get("bankNumber"));
        return claim;
    }

    private static JsonObject categoryOf(JsonObject claim) {
        return State.row("reimbursementCategories", "reimbursementCategoryID", Backend.num(claim, "reimbursementCategoryID"));
    }

    private static JsonObject category(JsonObject row) {
        return Backend.pick(row, "reimbursementCategoryID", "name");
    }
}
