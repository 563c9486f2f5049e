package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Assets of the HR backend stand-in (for tests and local runs), kept in the "assets" rows of State
 * (assetID, employeeID of the creator, name, lastLocation, note, expiredDate, filePath,
 * dateCreated) and their hand-overs in "assetTrackings" (assetTrackingID, assetID, date,
 * originHolderID, destinationHolderID, isAccepted, note; comment once decided). An asset's first
 * tracking is its registration (origin = destination = creator, accepted); each hand-over adds one
 * waiting (isAccepted false) until the receiver accepts it, and a rejected one is dropped. The
 * holder is the destination of the latest accepted tracking. Lists are newest first.
 *
 * POST /api/Assets (multipart Name, LastLocation, Note, ExpiredDate, file File): registers an
 * asset held by the signed-in employee; refused without Name or LastLocation.
 * GET /api/Assets/filter (page, size, start, end, search; Grab is ignored): every asset, as
 * DataTrackingAset; refused without the canViewAsset permission. start/end are on dateCreated.
 * GET /api/Assets/Employee (page from 0, size, employeeId, startDate, endDate, search): the assets
 * the employee holds or is asked to accept, each as DataMyAssetList of its latest tracking.
 * GET /api/Assets/{id}: one asset with its trackings, oldest first, as DataDetailAsetGeneral.
 * GET /api/assets (page, size, start, end, search): every asset as DataAset (the older list).
 * GET /api/searchEmployee (q): active employees whose "name - nik" holds q, as DataFetchEmployeeItem
 * (EmployeeApi.search).
 * POST /api/Assets/Handover (multipart AssetID, DestinationHolderID, Note): the holder hands the
 * asset to another employee; refused while a hand-over waits.
 * POST /api/Assets/Approve (multipart id = assetID, isApprove "1"/"0" or "true"/"false", comment):
 * the receiver of the waiting hand-over accepts (the holder changes) or rejects it.
 * POST /api/Assets/EditExpiryDate (multipart id, expiryDate yyyy-MM-dd): the holder sets the expiry.
 */
final class AssetApi {

    private static final String[] ASSET_KEYS = {"assetID", "employeeID", "name", "lastLocation", "note", "expiredDate",
            "filePath", "dateCreated"};
    private static final String[] PERSON_KEYS = {"id", "employeeID", "firstName", "lastName", "nik", "email", "phone", "photoUrl"};

    private AssetApi() {
    }

    static void register() {
        Backend.route("POST", "/api/Assets", AssetApi::create);
        Backend.route("GET", "/api/Assets/filter", AssetApi::all);
        Backend.route("GET", "/api/Assets/Employee", AssetApi::mine);
        Backend.route("GET", "/api/Assets/{id}", req -> Backend.ok(detail(asset(req.id()))));
        Backend.route("GET", "/api/assets", AssetApi::older);
        Backend.route("GET", "/api/searchEmployee", EmployeeApi::search);
        Backend.route("POST", "/api/Assets/Handover", AssetApi::handover);
        Backend.route("POST", "/api/Assets/Approve", AssetApi::approve);
        Backend.route("POST", "/api/Assets/EditExpiryDate", AssetApi::editExpiry);
    }

    private static Object create(Request req) {
        if (Backend.isEmpty(req.value("Name")) || Backend.isEmpty(req.value("LastLocation"))) return Backend.fail("Data aset belum lengkap");
        JsonObject row = new JsonObject();
        row.addProperty("assetID", State.nextId("assets", "assetID"));
        row.addProperty("employeeID", req.employeeID());
        row.addProperty("name", req.value("Name").trim());
        row.addProperty("lastLocation", req.value("LastLocation").trim());
        row.addProperty("note", req.value("Note"));
        row.addProperty("expiredDate", Backend.isEmpty(req.value("ExpiredDate")) ? null : Backend.format(Backend.time(req.value("ExpiredDate"))));
        row.addProperty("filePath", req.file("File") == null ? null : State.storeFile(req.file("File")));
        row.addProperty("dateCreated", Backend.format(Backend.now()));
        State.rows("assets").add(row);
        tracking(row.get("assetID").getAsLong(), req.employeeID(), req.employeeID(), true, req.value("Note"));
        return Backend.ok(detail(row));
    }

    private static Object all(Request req) {
        if (!req.mUser.getAsJsonObject("permissions").get("canViewAsset").getAsBoolean()) return Backend.fail("Tidak ada hak akses");
        JsonArray data = new JsonArray();
        for (JsonObject row : sorted(Backend.filter(State.rows("assets"), req, "dateCreated", AssetApi::text), req)) data.add(detail(row));
        return Backend.ok(data);
    }

    private static Object mine(Request req) {
        long employeeID = Backend.isEmpty(req.value("employeeId")) ? req.employeeID() : Long.parseLong(req.value("employeeId").trim());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("assets")) {
            JsonObject latest = latest(row, false);
            if (holder(row) == employeeID || Backend.num(latest, "destinationHolderID") == employeeID) rows.add(row);
        }
        // MyAssetFragment counts its pages from 0
        if (!Backend.isEmpty(req.value("page"))) req.putPathValue("page", String.valueOf(Long.parseLong(req.value("page").trim()) + 1));
        JsonArray data = new JsonArray();
        for (JsonObject row : sorted(Backend.filter(rows, req, "dateCreated", AssetApi::text), req)) {
            JsonObject latest = latest(row, false);
            JsonObject item = pick(latest, new String[]{"assetTrackingID", "date", "isAccepted", "note"});
            JsonObject asset = pick(row, ASSET_KEYS);
            JsonObject creator = pick(State.employee(Backend.num(row, "employeeID")), PERSON_KEYS);
            asset.add("creatorID", creator.get("id"));
            asset.add("creator", creator);
            asset.addProperty("isDeleted", false);
            item.add("asset", asset);
            data.add(item);
        }
        return Backend.ok(data);
    }

    private static Object older(Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject row : sorted(Backend.filter(State.rows("assets"), req, "dateCreated", AssetApi::text), req)) {
            JsonObject asset = pick(row, ASSET_KEYS);
            asset.add("creatorID", State.employee(Backend.num(row, "employeeID")).get("id"));
            asset.addProperty("isDeleted", false);
            data.add(asset);
        }
        return Backend.ok(data);
    }

    private static Object handover(Request req) {
        JsonObject row = asset(number(req.value("AssetID")));
        long to = number(req.value("DestinationHolderID"));
        if (holder(row) != req.employeeID()) return Backend.fail("Aset tidak sedang Anda pegang");
        if (!latest(row, false).get("isAccepted").getAsBoolean()) return Backend.fail("Serah terima aset masih menunggu persetujuan");
        if (State.employee(to) == null || to == req.employeeID()) return Backend.fail("Pegawai penerima tidak valid");
        return Backend.ok(trackingData(tracking(Backend.num(row, "assetID"), req.employeeID(), to, false, req.value("Note"))));
    }

    private static Object approve(Request req) {
        JsonObject latest = latest(asset(number(req.value("id"))), false);
        if (latest.get("isAccepted").getAsBoolean() || Backend.num(latest, "destinationHolderID") != req.employeeID()) {
            return Backend.fail("Tidak ada serah terima aset yang menunggu persetujuan Anda");
        }
        if (Backend.approves(req)) {
            latest.addProperty("isAccepted", true);
            latest.addProperty("comment", req.value("comment"));
        } else {
            State.rows("assetTrackings").remove(latest);
        }
        return Backend.ok(null);
    }

    private static Object editExpiry(Request req) {
        JsonObject row = asset(number(req.value("id")));
        if (holder(row) != req.employeeID()) return Backend.fail("Aset tidak sedang Anda pegang");
        if (Backend.isEmpty(req.value("expiryDate"))) return Backend.fail("Tanggal kadaluarsa harus diisi");
        row.addProperty("expiredDate", Backend.format(Backend.time(req.value("expiryDate"))));
        return Backend.ok(null);
    }

    private static JsonObject tracking(long assetID, long from, long to, boolean accepted, String note) {
        JsonObject tracking = new JsonObject();
        tracking.addProperty("assetTrackingID", State.nextId("assetTrackings", "assetTrackingID"));
        tracking.addProperty("assetID", assetID);
        tracking.addProperty("date", Backend.format(Backend.now()));
        tracking.addProperty("originHolderID", from);
        tracking.addProperty("destinationHolderID", to);
        tracking.addProperty("isAccepted", accepted);
        tracking.addProperty("note", note);
        State.rows("assetTrackings").add(tracking);
        return tracking;
    }

    /** The asset's trackings, oldest first. */
    private static List<JsonObject> trackings(JsonObject asset) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject tracking : State.rows("assetTrackings")) {
            if (Backend.num(tracking, "assetID") == Backend.num(asset, "assetID")) rows.add(tracking);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> Backend.str(row, "date")).thenComparingLong(row -> Backend.num(row, "assetTrackingID")));
        return rows;
    }

    /** The latest tracking, or the latest accepted one. */
    private static JsonObject latest(JsonObject asset, boolean accepted) {
        JsonObject latest = null;
        for (JsonObject tracking : trackings(asset)) {
            if (!accepted || tracking.get("isAccepted").getAsBoolean()) latest = tracking;
        }
        return latest;
    }

    private static long holder(JsonObject asset) {
        return Backend.num(latest(asset, true), "destinationHolderID");
    }

    /** The models DataTrackingAset and DataDetailAsetGeneral of a row. */
    private static JsonObject detail(JsonObject row) {
        JsonObject data = pick(row, ASSET_KEYS);
        data.add("employee", pick(State.employee(Backend.num(row, "employeeID")), PERSON_KEYS));
        JsonArray trackings = new JsonArray();
        for (JsonObject tracking : trackings(row)) trackings.add(trackingData(tracking));
        data.add("assetTrackings", trackings);
        return data;
    }

    /** The models TrackingAsset and DataDetailAssetsAssetTracking of a tracking row. */
    private static JsonObject trackingData(JsonObject tracking) {
        JsonObject data = pick(tracking, new String[]{"assetTrackingID", "assetID", "date", "originHolderID", "destinationHolderID", "isAccepted", "note"});
        data.add("originHolder", pick(State.employee(Backend.num(tracking, "originHolderID")), PERSON_KEYS));
        data.add("destinationHolder", pick(State.employee(Backend.num(tracking, "destinationHolderID")), PERSON_KEYS));
        return data;
    }

    /** Newest first, paged. */
    private static List<JsonObject> sorted(List<JsonObject> rows, Request req) {
        rows.sort(Comparator.comparing((JsonObject row) -> Backend.str(row, "dateCreated")).thenComparingLong(row -> Backend.num(row, "assetID")).reversed());
        return Backend.page(rows, req);
    }

    private static JsonObject asset(long id) {
        return Backend.found("assets", "assetID", id, "Data aset tidak ditemukan");
    }

    private static JsonObject pick(JsonObject row, String[] keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) picked.add(key, row.get(key) == null ? null : row.get(key).deepCopy());
        return picked;
    }

    /** What the search matches: name, location, note and the creator's name. */
    private static String text(JsonObject row) {
        return Backend.str(row, "name") + " " + Backend.str(row, "lastLocation") + " " + Backend.str(row, "note") + " "
                + Backend.fullName(State.employee(Backend.num(row, "employeeID")));
    }

    private static long number(String text) {
        try {
            return Long.parseLong(String.valueOf(text).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
