package hras.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The in-memory data of the HR backend stand-in (for tests and local runs).
 *
 * seed.json beside this file holds one array per collection ("employees", "dayOffs", ...). Each
 * row is a flat JsonObject keyed like the app's models (employeeID, dayOffID, isApproved, dates
 * as yyyy-MM-dd'T'HH:mm:ss) that points to other rows by id; the area files build their answers
 * from these rows. A collection missing from the seed starts empty on first use, so a new area
 * only adds its rows to seed.json (or none). isApproved is null while a request waits, true when
 * approved and false when rejected. An employee's approverEmployeeID names who approves their
 * requests; a request's approverID holds the deciding user's "id".
 */
final class State {

    private static final String SEED = "seed.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, List<JsonObject>> mCollections = new HashMap<>();
    /** token -> employeeID of the user who signed in with it. */
    private static final Map<String, Long> mTokens = new HashMap<>();
    /** path under the base URL ("uploads/...") -> stored upload. */
    private static final Map<String, Request.Upload> mFiles = new HashMap<>();
    private static String mSeedText;
    /** The server's clock (server time, today's birthdays, lateness); reset() sets the system clock again. */
    static Clock mClock = Clock.systemDefaultZone();

    static {
        reset();
    }

    private State() {
    }

    /** Back to the seed: rows reloaded, tokens and uploads forgotten, the system clock again. */
    static synchronized void reset() {
        mCollections.clear();
        mTokens.clear();
        mFiles.clear();
        mClock = Clock.systemDefaultZone();
        JsonObject seed = Backend.GSON.fromJson(seedText(), JsonObject.class);
        for (Entry<String, JsonElement> collection : seed.entrySet()) {
            List<JsonObject> rows = rows(collection.getKey());
            for (JsonElement row : (JsonArray) collection.getValue()) rows.add(row.getAsJsonObject());
        }
        // Seeded uploads: each "files" row {path, contentType, base64} is served at its path.
        for (JsonObject file : rows("files")) {
            String path = Backend.str(file, "path");
            mFiles.put(path, new Request.Upload(path.substring(path.lastIndexOf('/') + 1), Backend.str(file, "contentType"),
                    Base64.getDecoder().decode(Backend.str(file, "base64"))));
        }
    }

    /** The live rows of a collection (created empty when unknown). */
    static List<JsonObject> rows(String collection) {
        List<JsonObject> rows = mCollections.get(collection);
        if (rows == null) {
            rows = new ArrayList<>();
            mCollections.put(collection, rows);
        }
        return rows;
    }

    /** The row whose idKey is id; null when there is none. */
    static JsonObject row(String collection, String idKey, long id) {
        for (JsonObject row : rows(collection)) {
            if (row.has(idKey) && !row.get(idKey).isJsonNull() && row.get(idKey).getAsLong() == id) return row;
        }
        return null;
    }

    /** The next free id of a collection: one past the largest idKey in it. */
    static long nextId(String collection, String idKey) {
        long max = 0;
        for (JsonObject row : rows(collection)) max = Math.max(max, Backend.num(row, idKey));
        return max + 1;
    }

    static JsonObject employee(long employeeID) {
        return row("employees", "employeeID", employeeID);
    }

    /** The employee row of the user with this "id" (a row's approverID or issuerID); null when there is none. */
    static JsonObject user(String id) {
        for (JsonObject row : rows("employees")) {
            if (id != null && id.equals(Backend.str(row, "id"))) return row;
        }
        return null;
    }

    static JsonObject employeeByEmail(String email) {
        for (JsonObject row : rows("employees")) {
            if (email != null && email.trim().equalsIgnoreCase(Backend.str(row, "email"))) return row;
        }
        return null;
    }

    /** A fresh random token (32 hex digits) for the employee. */
    static String newToken(long employeeID) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        mTokens.put(token.toString(), employeeID);
        return token.toString();
    }

    /** The employee row signed in with the token; null when the token is unknown. */
    static JsonObject userOf(String token) {
        Long employeeID = mTokens.get(token);
        return employeeID == null ? null : employee(employeeID);
    }

    /** Keeps an upload and returns the path (relative to the base URL) that serves it back. */
    static String storeFile(Request.Upload upload) {
        String name = upload.mFileName == null ? "file" : upload.mFileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "uploads/" + (mFiles.size() + 1) + "_" + name;
        mFiles.put(path, upload);
        return path;
    }

    static Request.Upload file(String path) {
        return mFiles.get(path);
    }

    private static String seedText() {
        if (mSeedText != null) return mSeedText;
        InputStream resource = State.class.getResourceAsStream(SEED);
        try (InputStream in = resource != null ? resource : new FileInputStream(new File("stubs/server/hras/backend", SEED))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            mSeedText = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return mSeedText;
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found on the class path nor in stubs/server/hras/backend", e);
        }
    }
}
