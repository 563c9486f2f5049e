package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Loans (pinjaman, p-bon) of the HR backend stand-in (for tests and local runs), from the rows
 * "loans" (keyed like DataLoan: loanID, employeeID, name, date, amount, installment, note,
 * isPbonMingguan, datePaid, loanStartDate, dateCreated, isApproved, approverID, dateApproved,
 * comment, isCair, dateCair, userCair, methodCair, xendit [{id, status}]) and "loanPayments" (what
 * was paid back: loanPaymentID, loanID, datePayment, amount, note, isPayroll), as the dashboard and
 * the employee summary read them: an approved loan's amount is lent, its payments are paid back.
 *
 * GET /api/loans/filter (page, size, start, end, status, search, Grab): the user's own loans, or
 * with Grab=approval those they process (of the employees they approve; for a user of a "kasir"
 * organization the approved loans of the others), filtered on date, status ("mine" keeps the
 * loans they decided) and search (name, loan name, note); newest first.
 * GET /api/Loans/GetLatestLoanByEmployeeID (employeeId): the employee's approved loans as
 * {totalPinjaman, totalPembayaran}; data null without one.
 * GET /api/Loans/{id}: ResponseDetailLoanWithDetail, the loan and, once approved, its payments: the
 * paid ones first (loanPayments by date), then the rest of the installments, the unpaid amount
 * spread evenly over them, due monthly from loanStartDate (installment k on start + k-1 months).
 * POST /api/Loans (multipart Name, Date, Amount, Installment, Note, IsPbonMingguan, EmployeeID,
 * DatePaid): a waiting loan of the user; refused without name, amount or installments, or while
 * another of their loans waits.
 * DELETE /api/Loans/{id}: the user's own waiting loan goes.
 * POST /api/Loans/Approve (multipart id, isApprove "1"/"0", comment, amount, installment,
 * loanStartDate): the employee's approver decides a waiting loan once; an approval sets the amount
 * (at most the one asked), the installments and the start date.
 * POST /api/Loans/Cair (JSON ResultDisbursementLoan: loanID, xenditID ("0" for cash), note...):
 * records the payout of an approved loan (again when its last transfer FAILED), by the transfer
 * of the payment service (DisbursementApi) or in cash. A refusal answers errCode 1 with the reason.
 */
final class LoanApi {

    private static final String[] ROW_KEYS = {"loanID", "employeeID", "name", "date", "amount", "installment", "note",
            "isPbonMingguan", "datePaid", "loanStartDate", "dateCreated", "isApproved", "dateApproved", "approverID",
            "comment", "isCair", "dateCair", "userCair", "methodCair"};

    private LoanApi() {
    }

    static void register() {
        Backend.route("GET", "/api/loans/filter", LoanApi::filter);
        Backend.route("GET", "/api/Loans/GetLatestLoanByEmployeeID", LoanApi::latest);
        Backend.route("GET", "/api/Loans/{id}", LoanApi::detail);
        Backend.route("POST", "/api/Loans", LoanApi::create);
        Backend.route("DELETE", "/api/Loans/{id}", LoanApi::delete);
        Backend.route("POST", "/api/Loans/Approve", LoanApi::approve);
        Backend.route("POST", "/api/Loans/Cair", req -> DisbursementApi.cair(req, "loans", "loanID", "Pinjaman", row -> null));
    }

    private static Object filter(Request req) {
        List<JsonObject> rows = DisbursementApi.listed(req, "loans");
        Backend.keepMine(rows, req);
        rows = Backend.filter(rows, req, "date", row -> Backend.fullName(State.employee(Backend.num(row, "employeeID")))
                + " " + Backend.str(row, "name") + " " + Backend.str(row, "note"));
        rows.sort(Comparator.comparing((JsonObject row) -> String.valueOf(Backend.str(row, "date"))).reversed());
        JsonArray loans = new JsonArray();
        for (JsonObject row : Backend.page(rows, req)) loans.add(loan(row));
        return Backend.ok(loans);
    }

    private static Object latest(Request req) {
        long employeeID = Backend.num(req.value("employeeId"));
        double lent = 0, paid = 0;
        boolean any = false;
        for (JsonObject row : State.rows("loans")) {
            if (Backend.num(row, "employeeID") != employeeID || !Backend.status(row).equals("approved")) continue;
            any = true;
            lent += Backend.dbl(row, "amount");
            for (JsonObject payment : payments(row)) paid += Backend.dbl(payment, "amount");
        }
        if (!any) return Backend.ok(null);
        JsonObject totals = new JsonObject();
        totals.addProperty("totalPinjaman", lent);
        totals.addProperty("totalPembayaran", paid);
        return Backend.ok(totals);
    }

    private static Object detail(Request req) {
        JsonObject row = State.row("loans", "loanID", req.id());
        if (row == null) return Backend.fail("Data tidak ditemukan");
        JsonObject answer = Backend.ok(loan(row));
        answer.add("payment", schedule(row));
        return answer;
    }

    /** The paid installments, then the ones still due; none before the loan is approved with a start date. */
    private static JsonArray schedule(JsonObject loan) {
        JsonArray items = new JsonArray();
        String start = Backend.str(loan, "loanStartDate");
        if (!Backend.status(loan).equals("approved") || start == null) return items;
        long installments = Math.max(1, Backend.num(loan, "installment"));
        long remaining = Backend.num(loan, "amount");
        List<JsonObject> paid = payments(loan);
        for (JsonObject payment : paid) {
            remaining -= Backend.num(payment, "amount");
            items.add(item(items.size() + 1, Backend.str(payment, "datePayment"), Backend.num(payment, "amount"), remaining,
                    Backend.str(payment, "note"), "true".equals(Backend.str(payment, "isPayroll"))));
        }
        LocalDateTime first = Backend.time(start);
        for (long k = paid.size() + 1, left = installments - paid.size(); left > 0 && remaining > 0; k++, left--) {
            long amount = left == 1 ? remaining : remaining / left;
            remaining -= amount;
            items.add(item(k, Backend.format(first.plusMonths(k - 1)), amount, remaining, "Belum dibayar", true));
        }
        return items;
    }

    private static JsonObject item(long installment, String date, long amount, long remaining, String note, boolean payroll) {
        JsonObject item = new JsonObject();
        item.addProperty("installmentPayout", installment);
        item.addProperty("datePayment", date);
        item.addProperty("amount", amount);
        item.addProperty("remainingLoan", remaining);
        item.addProperty("note", note);
        item.addProperty("isPayroll", payroll);
        return item;
    }

    /** The loan's payments, oldest first. */
    private static List<JsonObject> payments(JsonObject loan) {
        List<JsonObject> payments = new ArrayList<>();
        for (JsonObject payment : State.rows("loanPayments")) {
            if (Backend.num(payment, "loanID") == Backend.num(loan, "loanID")) payments.add(payment);
        }
        payments.sort(Comparator.comparing((JsonObject payment) -> String.valueOf(Backend.str(payment, "datePayment"))));
        return payments;
    }

    private static Object create(Request req) {
        String name = req.value("Name");
        long amount = Backend.num(req.value("Amount"));
        long installment = Backend.num(req.value("Installment"));
        if (Backend.isEmpty(name) || amount <= 0 || installment <= 0) return Backend.fail("Nama, jumlah dan cicilan harus diisi");
        for (JsonObject row : State.rows("loans")) {
            if (Backend.num(row, "employeeID") == req.employeeID() && Backend.status(row).equals("inreview")) {
                return Backend.fail("Masih ada pinjaman yang menunggu persetujuan");
            }
        }
        LocalDateTime now = Backend.now();
        JsonObject row = new JsonObject();
        row.addProperty("loanID", State.nextId("loans", "loanID"));
        row.addProperty("employeeID", req.employeeID());
        row.addProperty("name", name.trim());
        row.addProperty("date", Backend.format(Backend.isEmpty(req.value("Date")) ? now : Backend.time(req.value("Date"))));
        row.addProperty("amount", amount);
        row.addProperty("installment", installment);
        row.addProperty("note", req.value("Note"));
        row.addProperty("isPbonMingguan", "true".equalsIgnoreCase(String.valueOf(req.value("IsPbonMingguan")).trim()));
        row.addProperty("datePaid", Backend.isEmpty(req.value("DatePaid")) ? null : Backend.format(Backend.time(req.value("DatePaid"))));
        row.addProperty("dateCreated", Backend.format(now));
        row.add("loanStartDate", null);
        DisbursementApi.storeWaiting("loans", row);
        return Backend.ok(loan(row));
    }

    private static Object delete(Request req) {
        JsonObject row = State.row("loans", "loanID", req.id());
        if (row == null) return Backend.fail("Data tidak ditemukan");
        String refusal = "Hanya pinjaman sendiri yang masih menunggu yang dapat dihapus";
        return Backend.deleteWaiting(req, "loans", row, refusal, refusal);
    }

    private static Object approve(Request req) {
        JsonObject row = State.row("loans", "loanID", Backend.num(req.value("id")));
        if (row == null) return Backend.fail("Data tidak ditemukan");
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        if (Backend.num(employee, "approverEmployeeID") != req.employeeID()) return Backend.fail("Hanya atasan karyawan yang dapat memproses pinjaman");
        if (!Backend.status(row).equals("inreview")) return Backend.fail("Pinjaman sudah diproses");
        boolean approved = Backend.approves(req);
        if (approved) {
            long amount = Backend.num(req.value("amount"));
            long installment = Backend.num(req.value("installment"));
            String start = req.value("loanStartDate");
            if (amount <= 0 || amount > Backend.num(row, "amount")) return Backend.fail("Jumlah harus antara 1 dan jumlah yang diajukan");
            if (installment <= 0) return Backend.fail("Cicilan harus diisi");
            if (Backend.isEmpty(start)) return Backend.fail("Tanggal mulai cicilan harus diisi");
            row.addProperty("amount", amount);
            row.addProperty("installment", installment);
            row.addProperty("loanStartDate", Backend.format(Backend.time(start)));
        }
        Backend.decide(req, row, approved);
        return Backend.ok(null);
    }

    /** The model DataLoan of a row. */
    private static JsonObject loan(JsonObject row) {
        JsonObject employee = State.employee(Backend.num(row, "employeeID"));
        JsonObject organization = State.row("organizations", "organizationID", Backend.num(employee, "organizationID"));
        JsonObject loan = new JsonObject();
        for (String key : ROW_KEYS) loan.add(key, row.get(key));
        loan.add("xendit", row.has("xendit") ? row.get("xendit") : new JsonArray());
        loan.add("employee", Backend.pick(employee, Backend.EMPLOYEE_KEYS));
        loan.add("organization", organization == null ? null : organization.get("name"));
        loan.add("approver", Backend.pick(State.user(Backend.str(row, "approverID")), Backend.APPROVER_KEYS));
        for (String key : new String[]{"bankAccountName", "bankName", "bankNumber"}) loan.add(key, employee == null ? null : employee.get(key));
        return loan;
    }
}
