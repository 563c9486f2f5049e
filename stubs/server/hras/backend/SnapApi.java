package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The snap server of the HR backend stand-in (for tests and local runs; the app reaches it on
 * base_url_snap, without a token): photos dropped by a user, kept in the "snaps" rows of State
 * {snapID, email, fileName, filePath, date}, where email is the name the app sends (the part of the
 * user's e-mail before the "@") and filePath the stored photo's path under the base URL.
 *
 * POST api/Snap (multipart email, file foto) stores the photo under its file name and answers
 * ResponseCreateSnap {status "Success", result: message}; status "Failed" without email or foto.
 * GET api/Snap/GetListFile (email) answers ResponseSnap {status "Success", result: [{fileName,
 * filePath}]} with that name's photos, newest first; status "Failed" and no result without email.
 */
final class SnapApi {

    private SnapApi() {
    }

    static void register() {
        Backend.open("POST", "/api/Snap", SnapApi::create);
        Backend.open("GET", "/api/Snap/GetListFile", SnapApi::list);
    }

    private static Object create(Request req) {
        Request.Upload foto = req.file("foto");
        if (Backend.isEmpty(req.value("email")) || foto == null) return answer("Failed", "Foto dan email harus diisi");
        JsonObject row = new JsonObject();
        row.addProperty("snapID", State.nextId("snaps", "snapID"));
        row.addProperty("email", req.value("email").trim());
        row.addProperty("fileName", foto.mFileName);
        row.addProperty("filePath", State.storeFile(foto));
        row.addProperty("date", Backend.format(Backend.now()));
        State.rows("snaps").add(row);
        return answer("Success", "Snap berhasil diunggah");
    }

    private static Object list(Request req) {
        String email = req.value("email");
        if (Backend.isEmpty(email)) return answer("Failed", null);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : State.rows("snaps")) {
            if (email.trim().equalsIgnoreCase(Backend.str(row, "email"))) rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject row) -> Backend.num(row, "snapID")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.add("fileName", row.get("fileName"));
            item.add("filePath", row.get("filePath"));
            result.add(item);
        }
        return answer("Success", result);
    }

    private static JsonObject answer(String status, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("result", Backend.GSON.toJsonTree(result));
        return answer;
    }
}
