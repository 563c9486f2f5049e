package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in of the payment service the app reaches on base_url_xendid (here the same server) to pay
 * out claims and loans, for tests and local runs; it moves no money.
 *
 * POST /disbursements takes the snake_case body of the model ResponseDisbursement {external_id
 * ("R_<claim id>" or "L_<loan id>"), amount, bank_code, account_holder_name, account_number,
 * description, email_to, email_cc} and records a row in "disbursements" with those keys, an id
 * "disb-<n>", the account's user_id, the description as disbursement_description and a status:
 * COMPLETED, or FAILED when the account number is not all digits (the bank refuses it). It answers
 * the row, and GET /disbursements/{id} answers it again. Both need HTTP Basic auth (the API key as
 * user name, as the app sends AppConstants.tokenXendid) and answer like the service does on a
 * refusal: 401 {error_code: INVALID_API_KEY, message} without it, 400 API_VALIDATION_ERROR for a
 * body missing one of external_id, a positive amount, bank_code, account_holder_name and
 * account_number, 404 DIRECT_DISBURSEMENT_NOT_FOUND_ERROR for an unknown id.
 *
 * storeWaiting(), cair() and listed() are the HR backend's side, for ClaimApi and LoanApi:
 * storeWaiting() stores a new claim or loan, cair() records its payout (POST
 * /api/Reimbursements/Cair, /api/Loans/Cair), listed() picks the rows a list shows.
 */
final class DisbursementApi {

    /** The user_id of the one account the stand-in serves. */
    private static final String ACCOUNT = "hras-account";
    private static final String[] REQUIRED = {"external_id", "bank_code", "account_holder_name", "account_number"};

    private DisbursementApi() {
    }

    static void register() {
        Backend.open("POST", "/disbursements", DisbursementApi::create);
        Backend.open("GET", "/disbursements/{id}", DisbursementApi::get);
    }

    /** The disbursement with this id; null when there is none. */
    private static JsonObject find(String id) {
        for (JsonObject row : State.rows("disbursements")) {
            if (String.valueOf(id).equals(Backend.str(row, "id"))) return row;
        }
        return null;
    }

    /**
     * Stores a new row (a claim, a loan) in the collection, waiting for a decision and not paid out:
     * the decision and payout fields null, isCair false, no transfers (xendit []).
     */
    static void storeWaiting(String collection, JsonObject row) {
        for (String key : new String[]{"isApproved", "approverID", "dateApproved", "comment", "dateCair", "userCair", "methodCair"}) {
            row.add(key, null);
        }
        row.addProperty("isCair", false);
        row.add("xendit", new JsonArray());
        State.rows(collection).add(row);
    }

    /**
     * Body ResultDisbursement(Loan): idKey (reimbursementID, loanID), xenditID ("0" for cash), status,
     * note... Records the payout of an approved row of the collection (again when its last transfer
     * FAILED): the transfer of this service or cash; label ("Klaim", "Pinjaman") names the row in the
     * refusals (errCode 1). Answers view(row) as data.
     */
    static Object cair(Request req, String collection, String idKey, String label, Function<JsonObject, JsonObject> view) {
        JsonObject body = req.json();
        JsonObject row = State.row(collection, idKey, Backend.num(body, idKey));
        if (row == null) return Backend.fail("Data tidak ditemukan");
        if (!Backend.status(row).equals("approved")) return Backend.fail(label + " belum disetujui");
        JsonArray transfers = row.has("xendit") && row.get("xendit").isJsonArray() ? row.getAsJsonArray("xendit") : new JsonArray();
        boolean failed = transfers.size() > 0 && "FAILED".equals(Backend.str(transfers.get(transfers.size() - 1).getAsJsonObject(), "status"));
        if ("true".equals(Backend.str(row, "isCair")) && !failed) return Backend.fail(label + " sudah dicairkan");
        String xenditID = Backend.str(body, "xenditID");
        boolean transfer = !Backend.isEmpty(xenditID) && !"0".equals(xenditID.trim());
        if (transfer) {
            JsonObject disbursement = find(xenditID);
            if (disbursement == null) return Backend.fail("Transfer tidak ditemukan");
            JsonObject item = new JsonObject();
            item.addProperty("id", xenditID);
            item.add("status", disbursement.get("status"));
            transfers.add(item);
        }
        row.add("xendit", transfers);
        row.addProperty("isCair", true);
        row.addProperty("dateCair", Backend.format(Backend.now()));
        row.addProperty("userCair", Backend.fullName(req.mUser));
        row.addProperty("methodCair", transfer ? "Transfer" : "Tunai");
        row.addProperty("noteCair", Backend.str(body, "note"));
        return Backend.ok(view.apply(row));
    }

    /**
     * The user's own rows of the collection (claims, loans), or with Grab=approval those they
     * process: of the employees they approve, or for a user of a "kasir" organization (the cashier,
     * who pays them out) the approved rows of the others.
     */
    static List<JsonObject> listed(Request req, String collection) {
        boolean approval = "approval".equalsIgnoreCase(req.value("Grab"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(collection)) {
            if (approval ? processes(req.mUser, row) : Backend.num(row, "employeeID") == req.employeeID()) rows.add(row);
        }
        return rows;
    }

    /** Whether the user processes the row: approves its employee, or pays it out as a cashier. */
    private static boolean processes(JsonObject user, JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        if (employee == null || Backend.num(employee, "employeeID") == Backend.num(user, "employeeID")) return false;
        if (cashier(user)) return Backend.status(row).equals("approved");
        return Backend.num(employee, "approverEmployeeID") == Backend.num(user, "employeeID");
    }

    private static boolean cashier(JsonObject user) {
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(user, "organizationID"));
        return String.valueOf(Backend.str(organization, "name")).toLowerCase().contains("kasir");
    }

    private static Object create(Request req) {
        authorize(req);
        JsonObject body = req.json();
        for (String key : REQUIRED) {
            if (Backend.isEmpty(Backend.str(body, key))) throw refusal(400, "API_VALIDATION_ERROR", key + " is required");
        }
        if (Backend.num(body, "amount") <= 0) throw refusal(400, "API_VALIDATION_ERROR", "amount must be greater than 0");
        JsonObject row = new JsonObject();
        row.addProperty("id", "disb-" + (State.rows("disbursements").size() + 1));
        row.addProperty("user_id", ACCOUNT);
        for (String key : REQUIRED) row.add(key, body.get(key));
        row.addProperty("amount", Backend.num(body, "amount"));
        row.add("disbursement_description", body.get("description"));
        row.addProperty("status", Backend.str(body, "account_number").trim().matches("\\d+") ? "COMPLETED" : "FAILED");
        row.add("email_to", body.get("email_to"));
        row.add("email_cc", body.get("email_cc"));
        State.rows("disbursements").add(row);
        return row;
    }

    private static Object get(Request req) {
        authorize(req);
        JsonObject row = find(req.value("id"));
        if (row == null) throw refusal(404, "DIRECT_DISBURSEMENT_NOT_FOUND_ERROR", "Disbursement not found");
        return row;
    }

    private static void authorize(Request req) {
        String auth = req.header("Authorization");
        if (auth == null || !auth.trim().toLowerCase().startsWith("basic ")) {
            throw refusal(401, "INVALID_API_KEY", "API key is not valid");
        }
    }

    private static Backend.Failure refusal(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("message", message);
        return new Backend.Failure(status, message, body);
    }
}
