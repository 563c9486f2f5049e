package hras.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in of the app's HR backend, for tests and local runs: an HTTP server on the JDK's
 * com.sun.net.httpserver answering the app's /api calls (and the snap and payment services, which
 * the app reaches on the same base_url) from the in-memory data of {@link State}, seeded from
 * seed.json. Every answer is computed from that data and the request.
 *
 * Tests: Backend.ensureStarted() starts it once per class loader on port 18080 (the app's
 * base_url; -Dbackend.port=N for another), Backend.reset() puts the seed back (call it before each
 * test), Backend.tokenFor(email) signs a seeded user in and returns the token to store in the
 * app's token pref.
 *
 * By hand: mvn -q -o test-compile, then
 *   java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar hras.backend.Backend [port]
 * and e.g. curl -d '{"email":"staf@example.com","password":"staf123"}' localhost:18080/api/Login
 *
 * Conventions: paths match case-insensitively and {name} segments become request values; literal
 * segments win over {name} ones (/api/DayOffs/filter before /api/DayOffs/{id}). route() needs the
 * token the login returned in the Authorization header (bare or after "Bearer "), else 401;
 * open() needs none. Answers are the models' envelope {errCode: 0, errMessage, data} (ok/fail);
 * a handler throws Failure for another HTTP status. Dates are yyyy-MM-dd'T'HH:mm:ss.
 *
 * A new area: write XxxApi.java with a static register() calling route()/open(), and add its
 * register() to registerAreas() below.
 */
public final class Backend {

    /** One endpoint: returns a JsonObject (sent as JSON) or an upload (sent as the file). */
    interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** An answer with another HTTP status; its message becomes errMessage, or body is sent instead of the envelope. */
    static final class Failure extends RuntimeException {
        final int mStatus;
        final JsonObject mBody;

        Failure(int status, String message) {
            this(status, message, null);
        }

        Failure(int status, String message, JsonObject body) {
            super(message);
            mStatus = status;
            mBody = body;
        }
    }

    private static final class Route {
        final String mMethod;
        final String[] mSegments;
        final boolean mOpen;
        final Handler mHandler;

        Route(String method, String pattern, boolean open, Handler handler) {
            mMethod = method;
            mSegments = segments(pattern);
            mOpen = open;
            mHandler = handler;
        }
    }

    static final int PORT = 18080;
    /** R.string.count_paging: the page size when a paged call sends no size. */
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** The fields of an employee inside the models' answers (employee, employeeApprover, creator...). */
    static final String[] EMPLOYEE_KEYS = {"employeeID", "firstName", "lastName", "nik", "email", "phone", "photoUrl"};
    /** The fields of the user who decided a claim, loan or overtime request (the models' approver). */
    static final String[] APPROVER_KEYS = {"address", "dob", "email", "employeeID", "firstName", "gender", "id",
            "isActive", "lastName", "nik", "phone", "photoUrl", "role", "signinToMobile"};

    private static final List<Route> mRoutes = new ArrayList<>();
    private static HttpServer mServer;

    static {
        registerAreas();
    }

    private Backend() {
    }

    /** Every area's routes; a new area file adds its register() here. */
    private static void registerAreas() {
        open("GET", "/uploads/{name}", Backend::upload);
        AccountApi.register();
        DashboardApi.register();
        EmployeeApi.register();
        DayOffApi.register();
        ClaimApi.register();
        DisbursementApi.register();
        ReprimandApi.register();
        AssetApi.register();
        TaskApi.register();
        OvertimeApi.register();
        LoanApi.register();
        AttendanceApi.register();
        RequestAttendanceApi.register();
        ActivityApi.register();
        SnapApi.register();
        InfoApi.register();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", PORT);
        start(port);
        System.out.println("HR backend stand-in on http://localhost:" + port + "/");
    }

    /** Starts the server unless this class loader already did. */
    public static synchronized void ensureStarted() {
        if (mServer != null) return;
        try {
            start(Integer.getInteger("backend.port", PORT));
        } catch (IOException e) {
            throw new UncheckedIOException("the backend stand-in could not start", e);
        }
    }

    /** Back to the seed data; tokens and uploads are forgotten. */
    public static void reset() {
        State.reset();
    }

    /** For tests: the server's clock (server time, date windows) until the next reset(). */
    public static void setClock(Clock clock) {
        synchronized (State.class) {
            State.mClock = clock;
        }
    }

    /** For tests: the server's clock stands still at this time until reset(). */
    public static void setClock(LocalDateTime time) {
        setClock(Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()));
    }

    /** Signs the seeded user with this e-mail in and returns a fresh token. */
    public static String tokenFor(String email) {
        synchronized (State.class) {
            return State.newToken(num(State.employeeByEmail(email), "employeeID"));
        }
    }

    /** For tests: the rows a collection holds now, as JSON text (one string a row). */
    public static List<String> rows(String collection) {
        synchronized (State.class) {
            List<String> rows = new ArrayList<>();
            for (JsonObject row : State.rows(collection)) rows.add(row.toString());
            return rows;
        }
    }

    /** For tests: adds a row, given as JSON text, to a collection. */
    public static void addRow(String collection, String json) {
        synchronized (State.class) {
            State.rows(collection).add(GSON.fromJson(json, JsonObject.class));
        }
    }

    private static synchronized void start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        mServer = server;
    }

    /** An endpoint that needs a signed-in user. */
    static void route(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, false, handler));
    }

    /** An endpoint without a token (login, snap service, uploads). */
    static void open(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, true, handler));
    }

    /** {errCode: 0, errMessage: "Success", data}. */
    static JsonObject ok(Object data) {
        return ok("data", data);
    }

    /** The success envelope with the payload under another key (dataLuar, dataConstanta...). */
    static JsonObject ok(String key, Object data) {
        JsonObject answer = envelope(0, "Success");
        answer.add(key, data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return answer;
    }

    /** {errCode: 1, errMessage: message, data: null}, sent with HTTP 200. */
    static JsonObject fail(String message) {
        JsonObject answer = envelope(1, message);
        answer.add("data", null);
        return answer;
    }

    /** DataStatusResult {status, result}, the data of the account, check-in and attendance request answers. */
    static JsonObject statusResult(String status, String result) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("result", result);
        return data;
    }

    /** errCode 1 with the reason, still carrying data {status: "Failed", result: reason}: the app reads data.status either way. */
    static JsonObject failResult(String reason) {
        JsonObject answer = fail(reason);
        answer.add("data", statusResult("Failed", reason));
        return answer;
    }

    /** One page of the list: "page" is 1-based, "size" defaults to PAGE_SIZE; all without page. */
    static <T> List<T> page(List<T> list, Request req) {
        String page = req.value("page");
        if (isEmpty(page)) return list;
        String size = req.value("size");
        int count = isEmpty(size) ? PAGE_SIZE : Integer.parseInt(size.trim());
        int from = Math.max(0, (Integer.parseInt(page.trim()) - 1) * count);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    /** The row of the collection whose idKey is id; HTTP 404 with notFound when there is none. */
    static JsonObject found(String collection, String idKey, long id, String notFound) {
        JsonObject row = State.row(collection, idKey, id);
        if (row == null) throw new Failure(404, notFound);
        return row;
    }

    /** The employee's rows of a collection. */
    static List<JsonObject> own(String collection, long employeeID) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows(collection)) {
            if (num(row, "employeeID") == employeeID) rows.add(row);
        }
        return rows;
    }

    /**
     * The rows matching the list filters the app sends: start/end (or startDate/endDate; a bare
     * date covers the whole day) on dateKey, status inreview/approved/rejected (other statuses are
     * the caller's) and search, matched case-insensitively within text(row) when text is given.
     */
    static List<JsonObject> filter(List<JsonObject> rows, Request req, String dateKey, Function<JsonObject, String> text) {
        String start = isEmpty(req.value("start")) ? req.value("startDate") : req.value("start");
        String end = isEmpty(req.value("end")) ? req.value("endDate") : req.value("end");
        String status = req.value("status");
        String search = req.value("search");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject row : rows) {
            String date = str(row, dateKey);
            if (!isEmpty(start) && (date == null || date.compareTo(format(time(start))) < 0)) continue;
            if (!isEmpty(end) && (date == null || date.compareTo(end.trim().length() == 10 ? end.trim() + "T23:59:59" : format(time(end))) > 0)) continue;
            if (status != null && status.matches("(?i)inreview|approved|rejected") && !status.equalsIgnoreCase(status(row))) continue;
            if (!isEmpty(search) && text != null && !String.valueOf(text.apply(row)).toLowerCase().contains(search.trim().toLowerCase())) continue;
            kept.add(row);
        }
        return kept;
    }

    /** Status "mine" (an approver's list filter): keeps only the rows the user decided. */
    static void keepMine(List<JsonObject> rows, Request req) {
        if ("mine".equalsIgnoreCase(req.value("status"))) rows.removeIf(row -> !String.valueOf(str(req.mUser, "id")).equals(str(row, "approverID")));
    }

    /** "inreview" while isApproved is null, then "approved" or "rejected". */
    static String status(JsonObject row) {
        JsonElement approved = row.get("isApproved");
        if (approved == null || approved.isJsonNull()) return "inreview";
        return approved.getAsBoolean() ? "approved" : "rejected";
    }

    /** The decision an Approve call sends in isApprove: "1" or "true" (any case) approves, else it rejects. */
    static boolean approves(Request req) {
        String decision = String.valueOf(req.value("isApprove")).trim();
        return decision.equals("1") || decision.equalsIgnoreCase("true");
    }

    /** Records the user's decision on a request row: isApproved, approverID (the user's "id"), dateApproved and comment. */
    static void decide(Request req, JsonObject row, boolean approved) {
        row.addProperty("isApproved", approved);
        row.add("approverID", req.mUser.get("id"));
        row.addProperty("dateApproved", format(now()));
        row.addProperty("comment", req.value("comment"));
    }

    /**
     * DELETE of a request: removes the row, the user's own waiting one, from the collection;
     * otherwise errCode 1 with notOwn (someone else's row) or decided (already decided).
     */
    static JsonObject deleteWaiting(Request req, String collection, JsonObject row, String notOwn, String decided) {
        if (num(row, "employeeID") != req.employeeID()) return fail(notOwn);
        if (!status(row).equals("inreview")) return fail(decided);
        State.rows(collection).remove(row);
        return ok(null);
    }

    static LocalDateTime now() {
        return LocalDateTime.now(State.mClock).withNano(0);
    }

    static String format(LocalDateTime time) {
        return time.format(DATE_TIME);
    }

    /** Parses yyyy-MM-dd, yyyy-MM-dd HH:mm:ss or yyyy-MM-dd'T'HH:mm:ss[.fff]. */
    static LocalDateTime time(String text) {
        String t = text.trim().replace(' ', 'T');
        return LocalDateTime.parse(t.length() == 10 ? t + "T00:00:00" : t.substring(0, 19), DATE_TIME);
    }

    /** The row's value as text; null when absent or null. */
    static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The row's value as a number; 0 when absent or null. */
    static long num(JsonObject row, String key) {
        return (long) dbl(row, key);
    }

    /** A number part or query value; 0 when absent or empty. */
    static long num(String value) {
        return isEmpty(value) ? 0 : Long.parseLong(value.trim());
    }

    static double dbl(JsonObject row, String key) {
        String value = str(row, key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    /** Those keys of the row (the same values, not copies); null without a row. */
    static JsonObject pick(JsonObject row, String... keys) {
        if (row == null) return null;
        JsonObject picked = new JsonObject();
        for (String key : keys) picked.add(key, row.get(key));
        return picked;
    }

    static String fullName(JsonObject employee) {
        String last = str(employee, "lastName");
        return str(employee, "firstName") + (isEmpty(last) ? "" : " " + last);
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Object upload(Request req) {
        Request.Upload upload = State.file("uploads/" + req.value("name"));
        if (upload == null) throw new Failure(404, "File tidak ditemukan");
        return upload;
    }

    private static JsonObject envelope(long errCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", errCode);
        answer.addProperty("errMessage", message);
        return answer;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request req = new Request(exchange);
            Route route = match(req);
            if (route == null) throw new Failure(404, "Tidak ditemukan: " + req.mMethod + " " + req.mPath);
            synchronized (State.class) {
                if (!route.mOpen) {
                    String token = exchange.getRequestHeaders().getFirst("Authorization");
                    req.mUser = token == null ? null : State.userOf(token.replaceFirst("(?i)^Bearer\\s+", "").trim());
                    if (req.mUser == null) throw new Failure(401, "Unauthorized");
                }
                answer = route.mHandler.handle(req);
            }
        } catch (Failure failure) {
            status = failure.mStatus;
            answer = failure.mBody != null ? failure.mBody : envelope(failure.mStatus, failure.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = envelope(500, e.toString());
        }
        byte[] bytes;
        if (answer instanceof Request.Upload) {
            exchange.getResponseHeaders().set("Content-Type", ((Request.Upload) answer).mContentType);
            bytes = ((Request.Upload) answer).mBytes;
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route with the most literal segments matching the request; its {name} values go into req. */
    private static Route match(Request req) {
        String[] path = segments(req.mPath);
        Route best = null;
        int bestLiterals = -1;
        for (Route route : mRoutes) {
            if (!route.mMethod.equalsIgnoreCase(req.mMethod) || route.mSegments.length != path.length) continue;
            int literals = 0;
            boolean matches = true;
            for (int i = 0; i < path.length && matches; i++) {
                if (route.mSegments[i].startsWith("{")) continue;
                matches = route.mSegments[i].equalsIgnoreCase(path[i]);
                literals++;
            }
            if (matches && literals > bestLiterals) {
                best = route;
                bestLiterals = literals;
            }
        }
        if (best != null) {
            for (int i = 0; i < path.length; i++) {
                String segment = best.mSegments[i];
                if (segment.startsWith("{")) req.putPathValue(segment.substring(1, segment.length() - 1), path[i]);
            }
        }
        return best;
    }

    private static String[] segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return segments.toArray(new String[0]);
    }
}
