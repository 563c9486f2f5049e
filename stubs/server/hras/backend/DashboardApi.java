package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.ToLongFunction;

/**
 * The home screen of the HR backend stand-in (for tests and local runs): GET /api/Dashboards
 * answers ResponseDashboard {errCode, errMessage, dataLuar: {dataDalam}} for the signed-in
 * employee, every figure computed from the rows of State:
 * cuti / lembur: own day-off / overtime requests counted by status (disetujui, menunggu, ditolak),
 * total = days of the approved day-offs / minutes of the approved overtimes;
 * surat: own reprimands, total = their count, surat = the latest one's category;
 * gaji: the latest own salary row (remunerationNominalID = its total, notifikasi = a text);
 * pengajuan: amounts of the approved own claims (klaim) and loans (pinjaman) and what was paid back
 * on those loans (pembayaran);
 * news: title and text of the latest article (null without articles);
 * employees: the active employees whose birthday is today;
 * totalTerlambat: own late minutes in the attendances of the current month.
 */
final class DashboardApi {

    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("id"));

    private DashboardApi() {
    }

    static void register() {
        Backend.route("GET", "/api/Dashboards", DashboardApi::dashboard);
    }

    private static Object dashboard(Request req) {
        long me = req.employeeID();
        JsonObject dalam = new JsonObject();
        dalam.add("cuti", byStatus(Backend.own("dayOffs", me), row -> Backend.num(row, "howManyDays")));
        dalam.add("lembur", byStatus(Backend.own("overtimes", me), row -> Duration.between(
                Backend.time(Backend.str(row, "dateStart")), Backend.time(Backend.str(row, "dateEnd"))).toMinutes()));
        dalam.add("surat", surat(Backend.own("reprimands", me)));
        dalam.add("gaji", gaji(latest(Backend.own("salaries", me), "date")));
        dalam.add("pengajuan", pengajuan(me));
        JsonObject article = latest(State.rows("articles"), "date");
        JsonObject news = null;
        if (article != null) {
            news = new JsonObject();
            news.add("title", article.get("title"));
            news.add("news", article.get("news"));
        }
        dalam.add("news", news);
        dalam.add("employees", birthdays());
        dalam.addProperty("totalTerlambat", late(me));
        JsonObject luar = new JsonObject();
        luar.add("dataDalam", dalam);
        return Backend.ok("dataLuar", luar);
    }

    private static JsonObject latest(List<JsonObject> rows, String dateKey) {
        JsonObject latest = null;
        for (JsonObject row : rows) {
            if (latest == null || String.valueOf(Backend.str(row, dateKey)).compareTo(String.valueOf(Backend.str(latest, dateKey))) > 0) latest = row;
        }
        return latest;
    }

    /** Cuti / Lembur: counts by status and the total of the approved requests' amounts. */
    private static JsonObject byStatus(List<JsonObject> requests, ToLongFunction<JsonObject> amount) {
        long approved = 0, waiting = 0, rejected = 0, total = 0;
        for (JsonObject row : requests) {
            String status = Backend.status(row);
            if (status.equals("approved")) {
                approved++;
                total += amount.applyAsLong(row);
            } else if (status.equals("inreview")) {
                waiting++;
            } else {
                rejected++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("disetujui", approved);
        counts.addProperty("menunggu", waiting);
        counts.addProperty("ditolak", rejected);
        counts.addProperty("total", total);
        return counts;
    }

    private static JsonObject surat(List<JsonObject> reprimands) {
        JsonObject last = latest(reprimands, "date");
        JsonObject category = last == null ? null
                : State.row("reprimandCategories", "reprimandCategoryID", Backend.num(last, "reprimandCategoryID"));
        JsonObject surat = new JsonObject();
        surat.addProperty("surat", category != null ? Backend.str(category, "name") : "Tidak ada surat peringatan");
        surat.addProperty("total", reprimands.size());
        return surat;
    }

    private static JsonObject gaji(JsonObject salary) {
        JsonObject gaji = new JsonObject();
        gaji.addProperty("notifikasi", salary == null ? "Belum ada data gaji"
                : "Gaji " + Backend.time(Backend.str(salary, "date")).format(MONTH) + " sudah dibayarkan");
        gaji.addProperty("remunerationNominalID", Math.round(Backend.dbl(salary, "totalSalary")));
        return gaji;
    }

    private static JsonObject pengajuan(long me) {
        double claims = 0, loans = 0, paid = 0;
        for (JsonObject claim : Backend.own("reimbursements", me)) {
            if (Backend.status(claim).equals("approved")) claims += Backend.dbl(claim, "amount");
        }
        Set<Long> loanIDs = new HashSet<>();
        for (JsonObject loan : Backend.own("loans", me)) {
            if (!Backend.status(loan).equals("approved")) continue;
            loans += Backend.dbl(loan, "amount");
            loanIDs.add(Backend.num(loan, "loanID"));
        }
        for (JsonObject payment : State.rows("loanPayments")) {
            if (loanIDs.contains(Backend.num(payment, "loanID"))) paid += Backend.dbl(payment, "amount");
        }
        JsonObject pengajuan = new JsonObject();
        pengajuan.addProperty("klaim", claims);
        pengajuan.addProperty("pembayaran", paid);
        pengajuan.addProperty("pinjaman", loans);
        return pengajuan;
    }

    private static JsonArray birthdays() {
        LocalDate today = Backend.now().toLocalDate();
        JsonArray birthdays = new JsonArray();
        for (JsonObject employee : State.rows("employees")) {
            String dob = Backend.str(employee, "dob");
            if (dob == null || !"true".equals(Backend.str(employee, "isActive"))) continue;
            LocalDate born = Backend.time(dob).toLocalDate();
            if (born.getMonth() != today.getMonth() || born.getDayOfMonth() != today.getDayOfMonth()) continue;
            birthdays.add(InfoApi.person(employee));
        }
        return birthdays;
    }

    private static double late(long me) {
        String month = Backend.format(Backend.now()).substring(0, 7);
        double minutes = 0;
        for (JsonObject attendance : Backend.own("attendances", me)) {
            if (String.valueOf(Backend.str(attendance, "dateTime")).startsWith(month)) minutes += Backend.dbl(attendance, "lateTimeInMinute");
        }
        return minutes;
    }
}
